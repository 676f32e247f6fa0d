/*
 * A CCPTextView that only forwards its three constructors, so it inherits setEmojiText's handling
 * of null text.
 */
package com.yuntongxun.plugin.emoji;

import android.content.Context;
import android.util.AttributeSet;

/**
 * TextView for names and titles that may hold emoji.
 */
public class EmojiconTextView extends CCPTextView {

    public EmojiconTextView(Context context) {
        super(context);
    }

    public EmojiconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiconTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
