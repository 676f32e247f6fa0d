/*
 * An EditText that caches the InputConnection from its most recent onCreateInputConnection call,
 * so outside code can send key events through it.
 */
package com.yuntongxun.plugin.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

/**
 * EditText that keeps its input connection, so that an emoji panel can send keys through it.
 */
public class CCPEditText extends EditText {

    private InputConnection mInputConnection;

    public CCPEditText(Context context) {
        super(context);
    }

    public CCPEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CCPEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        mInputConnection = super.onCreateInputConnection(outAttrs);
        return mInputConnection;
    }

    /**
     * If the keyboard has never attached yet, this creates a connection with a blank EditorInfo,
     * so callers get one before the view is ever focused.
     */
    public InputConnection getInputConnection() {
        if (mInputConnection == null) {
            onCreateInputConnection(new EditorInfo());
        }
        return mInputConnection;
    }
}
