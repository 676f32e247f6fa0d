package com.yuntongxun.plugin.common.ui.base;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The letter column of an alphabetic list: A to Z and "#" until the list sets the letters it has.
 */
public class AlphabetScrollOffcialBar extends VerticalScrollOffcialBar {

    public AlphabetScrollOffcialBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLetters = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#".split("(?!^)");
    }

    public void setLetters(String[] letters) {
        mLetters = letters == null ? new String[0] : letters;
        invalidate();
    }
}
