/*
 * Passes each letter picked on the column to one settable listener, or drops it when none is set.
 */
package com.yuntongxun.plugin.common.ui.base;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A letter column that reports the picked letter to a listener.
 */
public class VerticalScrollOffcialBar extends VerticalScrollBar {

    /**
     * Replaced by each setOnLettersTouchListener call and null until the first one.
     */
    private OnLettersTouchListener mListener;

    public VerticalScrollOffcialBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnLettersTouchListener(OnLettersTouchListener listener) {
        mListener = listener;
    }

    @Override
    protected void onLetterTouched(String letter) {
        if (mListener != null) {
            mListener.onLetter(letter);
        }
    }

    public interface OnLettersTouchListener {
        void onLetter(String letter);
    }
}
