/*
 * Shows or hides the clear icon again after every text change and focus change, and treats a
 * release over the icon's strip at the right edge as a request to empty the field. Only the right
 * compound drawable slot is replaced; the left, top and bottom drawables are kept.
 */
package com.yuntongxun.plugin.common.common.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.yuntongxun.plugin.common.R;

/**
 * An EditText with a clear button at its right end while it holds text and has focus.
 */
public class CCPClearEditText extends EditText {

    private Drawable mClearDrawable;

    public CCPClearEditText(Context context) {
        this(context, null);
    }

    public CCPClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public CCPClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mClearDrawable = ContextCompat.getDrawable(context, R.drawable.common_edit_clear);
        // Bounds must be set by hand because setCompoundDrawables draws a drawable at its own
        // bounds, and without them the icon would have no size.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateClearIcon();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Text from XML attributes is set inside the super constructor, before this watcher
        // exists, so the icon state is worked out once here.
        updateClearIcon();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    private void updateClearIcon() {
        Drawable[] drawables = getCompoundDrawables();
        // The icon needs both focus and at least one character, so an unfocused field holding text
        // shows no icon.
        boolean show = isFocused() && length() > 0;
        setCompoundDrawables(drawables[0], drawables[1], show ? mClearDrawable : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // The hit strip runs from the icon's left edge to the view's right edge. Example:
            // width 600, right padding 20, icon 48 wide gives left = 532, so a release at x >= 532
            // clears the field.
            int left = getWidth() - getPaddingRight() - mClearDrawable.getIntrinsicWidth();
            if (event.getX() >= left) {
                // Emptying the text fires onTextChanged, which hides the icon again; returning
                // true keeps the default handling of this release from running.
                setText("");
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
