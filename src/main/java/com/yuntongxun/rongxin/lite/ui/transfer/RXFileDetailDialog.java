/*
 * Activity that loads the page named by the "com.yuntongxun.rongxin_rawUrl" extra into a WebView,
 * shown inside a button-less RXAlertDialog. onNewIntent dismisses the current dialog and runs init
 * again with the new intent's address.
 */
package com.yuntongxun.rongxin.lite.ui.transfer;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;

import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;
import com.yuntongxun.rongxin.lite.R;

public class RXFileDetailDialog extends Activity {

    private RXAlertDialog mAlertDialog;
    private WebView mWebView;
    private String Url;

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

        // No dismiss listener is set in this class, so this dismiss by itself does not finish the
        // activity before init builds the replacement dialog.
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
            mAlertDialog = null;
        }
        init();
    }

    private void init() {

        Intent intent = getIntent();
        // The extra is passed to loadUrl as is, without any check for null or empty.
        Url = intent.getStringExtra("com.yuntongxun.rongxin_rawUrl");
        RXAlertDialog.Builder builder = new RXAlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.ytx_retransmit_web_detail_layout, null);
        mWebView = (WebView) view.findViewById(R.id.webview);
        mWebView.loadUrl(Url);

        ImageView backIv = (ImageView) view.findViewById(R.id.back_iv);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAlertDialog != null && mAlertDialog.isShowing()) {
                    mAlertDialog.dismiss();
                    finish();
                }
            }
        });

        // finish() runs from the back button and when the dialog is cancelled.
        builder.setSubCustomView(view)
                .setShowButton(false)
                .setIsHasPadding(false);

        mAlertDialog = builder.create();
        // The cancel listener is set on the created dialog rather than through the builder.
        mAlertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
        mAlertDialog.show();
    }

}
