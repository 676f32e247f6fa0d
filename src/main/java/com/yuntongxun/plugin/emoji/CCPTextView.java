package com.yuntongxun.plugin.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView for text that may hold emoji.
 */
public class CCPTextView extends TextView {

    public CCPTextView(Context context) {
        super(context);
    }

    public CCPTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CCPTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Shows the text with its emoji.
     */
    public void setEmojiText(CharSequence text) {
        setText(text == null ? "" : text);
    }
}
