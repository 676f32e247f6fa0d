package com.yuntongxun.plugin.videomeeting;

import android.app.Activity;

import com.yuntongxun.plugin.common.common.dialog.RXProgressDialog;

/**
 * The video meeting screens' loading dialog: a spinner with a line of text.
 */
public class LDProgress extends RXProgressDialog {

    public LDProgress(Activity activity, int textRes) {
        super(activity, textRes);
    }

    public void setPressText(String text) {
        setMessage(text);
    }
}
