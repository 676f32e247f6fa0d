/*
 * A CCPEditText that only forwards its three constructors and adds no behaviour of its own.
 */
package com.yuntongxun.plugin.emoji;

import android.content.Context;
import android.util.AttributeSet;

/**
 * EditText for text that may hold emoji.
 */
public class EmojiconEditText extends CCPEditText {

    public EmojiconEditText(Context context) {
        super(context);
    }

    public EmojiconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiconEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
