/*
 * A custom LinearLayout that inflates a reminder banner into itself and lets callers set the
 * banner text and toggle it. Callers fill the message with setMultiLoginRemind and then call show
 * or hide. These two calls change only the inner banner's visibility, not the visibility of this
 * view itself.
 */
package com.yuntongxun.plugin.im.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yuntongxun.plugin.im.R;

public class LoginRemindView extends LinearLayout {
    private View multiLoginInfoLayout;
    private TextView remindTv;

    public LoginRemindView(Context context) {
        this(context, null);
    }

    public LoginRemindView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoginRemindView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Both inflating constructors call this. The one-argument constructor reaches it through the
     * two-argument one, so the layout is inflated once per instance.
     */
    private void init() {
        View.inflate(getContext(), R.layout.ytx_pc_remind, this);
        multiLoginInfoLayout = findViewById(R.id.multiLoginInfoLayout);
        remindTv = (TextView) findViewById(R.id.remindTv);
    }

    /**
     * msg is substituted into one of two format strings: the mute variant when isMuteInCall is
     * true, the plain one otherwise.
     */
    public void setMultiLoginRemind(String msg, boolean isMuteInCall) {
        String tip;
        if (isMuteInCall) {
            tip = getContext().getString(R.string.ytx_multi_mute_login_info, msg);
        } else {
            tip = getContext().getString(R.string.ytx_multi_login_info, msg);
        }
        remindTv.setText(tip);
    }

    public void show() {
        multiLoginInfoLayout.setVisibility(VISIBLE);
    }

    public void hide() {
        multiLoginInfoLayout.setVisibility(GONE);
    }
}
