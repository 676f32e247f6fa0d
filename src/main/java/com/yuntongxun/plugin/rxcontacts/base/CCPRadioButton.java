package com.yuntongxun.plugin.rxcontacts.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * A tab of the department path: its name, checked when it is the department shown.
 */
public class CCPRadioButton extends RadioButton {

    public CCPRadioButton(Context context, AttributeSet attrs, int style) {
        super(context, attrs, 0, style);
        setButtonDrawable(null);
    }

    public void setViewText(CharSequence text) {
        setText(text);
    }
}
