package com.yuntongxun.plugin.voicemeeting;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The tip line at the top of a meeting screen (who joined, left, was removed).
 */
public class InterPhoneBannerView extends TextView {

    public InterPhoneBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTips(String tips) {
        setText(tips);
    }

    public void setTips(int resId) {
        setText(resId);
    }
}
