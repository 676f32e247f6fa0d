/*
 * Activity whose only job is to show a forwarded message's details inside an RXAlertDialog; it
 * closes itself when that dialog is dismissed. init reads the RXMessage from the "rxMessage"
 * extra. It fills a text view for text messages or an image view for image messages, and adds
 * decoded rich text for RICH_IMAGE messages. onNewIntent dismisses the current dialog and rebuilds
 * it from the new intent, so one dialog is shown at a time.
 */
package com.yuntongxun.rongxin.lite.ui.transfer;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECImageMessageBody;
import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;
import com.yuntongxun.plugin.common.common.utils.Base64;
import com.yuntongxun.plugin.common.common.utils.UserData;
import com.yuntongxun.plugin.emoji.CCPTextView;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.rongxin.lite.R;

public class RXDetailDialog extends Activity {

    private RXAlertDialog mAlertDialog;
    private CCPTextView mPreviewView;
    private ImageView imageView;

    static void build(final Context context, RXAlertDialog.Builder builder) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        init();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);

        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
            mAlertDialog = null;
        }
        init();
    }

    private void init() {

        Intent intent = getIntent();
        RXMessage rxMessage = (RXMessage) intent.getParcelableExtra("rxMessage");
        RXAlertDialog.Builder builder = new RXAlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.ytx_retransmit_detail_layout, null);
        mPreviewView = (CCPTextView) view.findViewById(R.id.ytx_textview);
        imageView = (ImageView) view.findViewById(R.id.ytx_imagview);
        // Message types other than TXT and IMAGE leave both views as they were inflated.
        if (rxMessage.getType() == ECMessage.Type.TXT) {
            String text = rxMessage.getText();
            mPreviewView.setText(text);
            imageView.setVisibility(View.GONE);
        } else if (rxMessage.getType() == ECMessage.Type.IMAGE) {
            ECImageMessageBody body = (ECImageMessageBody) rxMessage.getBody();
            String path = body.getLocalUrl();
            // The image is loaded from the local file path of the image body, not from a remote
            // url.
            Glide.with(this).load(path).asBitmap().into(imageView);
            imageView.setVisibility(View.VISIBLE);

            // For RICH_IMAGE messages, the Rich_text value from the user data is Base64-decoded
            // and shown in the text view next to the image. If decoding fails, the error is
            // printed and the text stays empty.
            if (rxMessage.getMessageType() == UserData.messagType.RICH_IMAGE) {
                String richText = UserData.getInstance().getResultByKey(rxMessage.getUserData(), "Rich_text");
                if (!TextUtils.isEmpty(richText)) {
                    try {
                        String text = new String(Base64.decode(richText));
                        mPreviewView.setText(text);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

        }

        ImageView backIv = (ImageView) view.findViewById(R.id.back_iv);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon acts only while the dialog is showing. It dismisses the dialog and
                // then finishes the activity.
                if (mAlertDialog != null && mAlertDialog.isShowing()) {
                    mAlertDialog.dismiss();
                    finish();
                }
            }
        });

        // The height of 1000 is in pixels, since LayoutParams sizes are pixel values.
        builder.setSubCustomView(view)
                .setShowButton(false)
                .setIsHasPadding(false)
                .setLayoutParam(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1000))
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // The identity check stops a dialog dismissed from onNewIntent from
                        // finishing the activity, because by then mAlertDialog has been cleared or
                        // replaced by the rebuilt dialog.
                        if (dialog == mAlertDialog) {
                            finish();
                        }
                    }
                });

        mAlertDialog = builder.create();
        mAlertDialog.show();
    }

}
