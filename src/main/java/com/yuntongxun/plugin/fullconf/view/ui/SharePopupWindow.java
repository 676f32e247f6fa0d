/*
 * Shows a full-width popup, as tall as its content, that offers three share choices and hands each
 * tap back to the caller.
 */
package com.yuntongxun.plugin.fullconf.view.ui;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.yuntongxun.plugin.R;

/**
 * 会议邀请的分享方式: 微信、短信、邮件
 */
public class SharePopupWindow extends PopupWindow {

    public SharePopupWindow(Activity context, final View.OnClickListener listener) {
        super(context.getLayoutInflater().inflate(R.layout.conf_share_popup_window, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before forwarding, so the popup is already closed when the caller's
                // own handling runs.
                dismiss();
                listener.onClick(v);
            }
        };
        // All three choices share one listener, so the caller tells them apart by the clicked
        // view's id.
        for (int id : new int[]{R.id.wechat_view, R.id.sms_view, R.id.mail_view}) {
            getContentView().findViewById(id).setOnClickListener(click);
        }
    }
}
