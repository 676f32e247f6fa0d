/*
 * Adds one text view for system notice rows; this class never assigns it.
 */
package com.yuntongxun.plugin.im.ui.chatting.holder;

import android.widget.TextView;

/**
 * 系统通知行
 */
public class SystemViewHolder extends BaseHolder {

    public TextView mSystemView;

    public SystemViewHolder(int type) {
        super(type);
    }
}
