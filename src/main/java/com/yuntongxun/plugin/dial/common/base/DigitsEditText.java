/*
 * Provides a number field that keeps the soft keyboard away and reports its text changes to
 * accessibility as one-character steps. The keyboard is hidden again whenever the field changes
 * focus, is touched or is laid out. The two-argument constructor also turns off suggestions and
 * keyboard-on-focus.
 */
package com.yuntongxun.plugin.dial.common.base;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.accessibility.AccessibilityEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.lang.reflect.Method;

public class DigitsEditText extends EditText{

    public DigitsEditText(Context context) {
        super(context);
    }

    /**
     * Only this constructor, the one layout inflation uses, applies these settings; the other two
     * keep the defaults.
     */
    public DigitsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            try {
                // The method is looked up by reflection; if the lookup or the call fails, the
                // exception is printed and the default keyboard-on-focus behaviour stays.
                Method method = EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class);
                method.setAccessible(true);
                method.invoke(this, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public DigitsEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        doKeyboardShowHide();
    }
    private void doKeyboardShowHide() {
        // Hides the keyboard only when the input method is currently serving this view.
        InputMethodManager imm= (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null != imm) {
            if (imm.isActive(this)) {
                imm.hideSoftInputFromWindow(getApplicationWindowToken(), 0);
            }
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        doKeyboardShowHide();
        return super.onTouchEvent(event);
    }

    @Override
    public void sendAccessibilityEventUnchecked(AccessibilityEvent event) {
        // Each text change is rewritten as one character added at the end of the old text, or one
        // removed from its end. For example, before text "1234" with 2 added and 1 removed is
        // reported as 1 added at index 4; a removal from "1234" is reported at index 3.
        int eventType = event.getEventType();
        if (eventType == AccessibilityEvent.TYPE_VIEW_TEXT_CHANGED) {
            int added = event.getAddedCount();
            int removed = event.getRemovedCount();

            int fromIndex = event.getBeforeText().length();

            if (added > removed) {
                event.setRemovedCount(0);
                event.setAddedCount(1);
                event.setFromIndex(fromIndex);
            } else if (removed > added) {
                event.setRemovedCount(1);
                event.setAddedCount(0);
                event.setFromIndex(fromIndex - 1);
            } else {
                // Equal added and removed counts send no event; focus events are dropped as well.
                return;
            }
        } else if (eventType == AccessibilityEvent.TYPE_VIEW_FOCUSED) {
            return;
        }
        super.sendAccessibilityEventUnchecked(event);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        doKeyboardShowHide();
        super.onLayout(changed, left, top, right, bottom);
    }
}
