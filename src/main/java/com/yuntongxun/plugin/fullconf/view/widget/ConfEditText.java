/*
 * A plain EditText subclass that adds nothing of its own and is built only from layout attributes.
 */
package com.yuntongxun.plugin.fullconf.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 会议名称输入框
 */
public class ConfEditText extends EditText {

    public ConfEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
