/*
 * Thin wrapper on RXProgressDialog: it is built with a string resource, and setPressText can later
 * replace the message with plain text.
 */
package com.yuntongxun.plugin.fullconf.view.ui;

import android.content.Context;

import com.yuntongxun.plugin.common.common.dialog.RXProgressDialog;

/**
 * 等待进度框
 */
public class LDProgress extends RXProgressDialog {

    public LDProgress(Context context, int textRes) {
        super(context, textRes);
    }

    public void setPressText(String text) {
        setMessage(text);
    }
}
