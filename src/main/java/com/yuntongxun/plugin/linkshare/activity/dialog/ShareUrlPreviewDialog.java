/*
 * Shows a confirm dialog previewing a link before it is shared and reports the user's choice to a
 * listener. The constructor inflates the preview layout and fills in the picture, title and
 * description. It then shows an RXAlertDialog whose OK and cancel buttons call onPreviewOperate
 * and cancelPreviewOperate.
 */
package com.yuntongxun.plugin.linkshare.activity.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;
import com.yuntongxun.plugin.common.common.utils.DemoUtils;
import com.yuntongxun.plugin.linkshare.R;

/** Shows the link as it will be shared (picture, title, description); shown as it is made. */
public class ShareUrlPreviewDialog {

    public interface OnPreviewOperateListener {
        void onPreviewOperate();

        void cancelPreviewOperate();
    }

    public ShareUrlPreviewDialog(Context context, String imagePath, String title, String desc,
                                 final OnPreviewOperateListener listener) {
        // The layout is inflated without a parent because the dialog takes it as its sub view.
        View view = LayoutInflater.from(context).inflate(R.layout.ytx_share_url_preview, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.share_preview_iv);
        // The picture is used only when the path is non-empty and the file decodes to a bitmap. A
        // missing or unreadable file shows the app's launcher icon instead.
        if (!TextUtils.isEmpty(imagePath) && BitmapFactory.decodeFile(imagePath) != null) {
            imageView.setImageBitmap(BitmapFactory.decodeFile(imagePath));
        } else {
            imageView.setImageResource(DemoUtils.getLauncherIcon(context));
        }
        ((TextView) view.findViewById(R.id.share_preview_title)).setText(title);
        ((TextView) view.findViewById(R.id.share_preview_desc)).setText(desc);
        // Both buttons call the listener directly, so it must not be null.
        new RXAlertDialog.Builder(context)
                .setTitle(R.string.str_share_preview)
                .setSubView(view)
                .setPositiveButton(R.string.app_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onPreviewOperate();
                    }
                })
                .setNegativeButton(R.string.common_dialog_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.cancelPreviewOperate();
                    }
                })
                .create().show();
    }
}
