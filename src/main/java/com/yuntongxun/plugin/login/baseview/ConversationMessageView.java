/*
 * Builds a sample chat bubble: one TextView inside this layout carries the android:text given in
 * XML, is coloured as an own or a received message by the layout's horizontal gravity, and is
 * sized from the app font scale stored in preferences. The size is set only in the constructor, so
 * after the stored scale changes a caller must call updateFontSize() again.
 */
package com.yuntongxun.plugin.login.baseview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yuntongxun.plugin.common.common.utils.ECPreferenceSettings;
import com.yuntongxun.plugin.common.common.utils.ECPreferences;

/**
 * A sample chat message (android:text), on the side android:gravity gives, whose text follows
 * the app's font size.
 */
public class ConversationMessageView extends LinearLayout {

    /** The message text size at font scale 1, in sp. */
    private static final float TEXT_SIZE_SP = 16;

    private final TextView mContentView;

    public ConversationMessageView(Context context) {
        this(context, null);
    }

    public ConversationMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only android.R.attr.text is requested, so it sits at index 0; getText gives null when
        // the attribute is absent, which leaves the bubble empty.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        CharSequence text = a.getText(0);
        a.recycle();
        // Gravity is read after super() has applied android:gravity; right, and end (whose masked
        // bits are the same), mark an own message with white text on blue, anything else black on
        // white.
        boolean self = (getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT;
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        mContentView = new TextView(context);
        mContentView.setText(text);
        mContentView.setPadding(padding, padding, padding, padding);
        mContentView.setTextColor(self ? Color.WHITE : Color.BLACK);
        mContentView.setBackgroundColor(self ? 0xFF2A7FD4 : Color.WHITE);
        addView(mContentView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        updateFontSize();
    }

    /** Sizes the text by the stored app font size. */
    public void updateFontSize() {
        // With no stored value the scale is 1.0; a stored 1.25 gives 16 × 1.25 = 20.
        float scale = ECPreferences.getSharedPreferences().getFloat(ECPreferenceSettings.APP_FONT_SIZE.getId(), 1.0f);
        mContentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TEXT_SIZE_SP * scale);
    }
}
