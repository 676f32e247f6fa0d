/*
 * A vertical row that inflates its content from the common_setting_item layout, looks up the
 * title, detail, new-mark, arrow, check and divider views once, and fills them from XML
 * attributes. After that, its public methods only switch those views' text, visibility, enabled or
 * checked state. Callers drive the row through these methods rather than through the layout.
 */
package com.yuntongxun.plugin.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yuntongxun.plugin.common.R;

/**
 * A settings row: title, optional detail text, and an accessory (arrow or on/off check) on the
 * right. Attributes: setting_title, setting_detail, setting_accessoryType, setting_showDivider.
 */
public class SettingItem extends LinearLayout {

    /**
     * These values match what setting_accessoryType is read as; the arrow is the default.
     */
    public static final int ACCESSORY_TYPE_ARROW = 1;
    public static final int ACCESSORY_TYPE_CHECK = 2;

    private final TextView mTitleView;
    private final TextView mDetailView;
    private final View mNewView;
    private final View mArrowView;
    private final CheckedTextView mCheckedTextView;
    private final View mDivider;

    public SettingItem(Context context) {
        this(context, null);
    }

    public SettingItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundResource(R.color.common_setting_bg);
        // Attaching to this view first is needed, since the findViewById calls below search among
        // the inflated children.
        LayoutInflater.from(context).inflate(R.layout.common_setting_item, this, true);
        mTitleView = (TextView) findViewById(R.id.setting_item_title);
        mDetailView = (TextView) findViewById(R.id.setting_item_detail);
        mNewView = findViewById(R.id.setting_item_new);
        mArrowView = findViewById(R.id.setting_item_arrow);
        mCheckedTextView = (CheckedTextView) findViewById(R.id.setting_item_check);
        mDivider = findViewById(R.id.setting_item_divider);

        // attrs is null when the row is built in code; then every read below falls back to its
        // default.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SettingItem);
        mTitleView.setText(a.getString(R.styleable.SettingItem_setting_title));
        mDetailView.setText(a.getString(R.styleable.SettingItem_setting_detail));
        // Without the attribute the row shows the arrow and, below, the divider.
        setAccessoryType(a.getInt(R.styleable.SettingItem_setting_accessoryType, ACCESSORY_TYPE_ARROW));
        showDivider(a.getBoolean(R.styleable.SettingItem_setting_showDivider, true));
        // The TypedArray must be recycled after the last read.
        a.recycle();
    }

    /**
     * ACCESSORY_TYPE_ARROW, ACCESSORY_TYPE_CHECK, any other value shows none.
     */
    public void setAccessoryType(int type) {
        mArrowView.setVisibility(type == ACCESSORY_TYPE_ARROW ? VISIBLE : GONE);
        mCheckedTextView.setVisibility(type == ACCESSORY_TYPE_CHECK ? VISIBLE : GONE);
    }

    /**
     * Exposes the check view itself, e.g. for a click listener or text; the methods below cover
     * its checked state.
     */
    public CheckedTextView getCheckedTextView() {
        return mCheckedTextView;
    }

    public void setChecked(boolean checked) {
        mCheckedTextView.setChecked(checked);
    }

    public boolean isChecked() {
        return mCheckedTextView.isChecked();
    }

    public void toggle() {
        // Flips the checked state of the check view whether or not it is visible.
        mCheckedTextView.toggle();
    }

    public void showDivider(boolean show) {
        mDivider.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * The red dot that marks something new, such as an app update.
     */
    public void setNewUpdateVisibility(boolean visible) {
        mNewView.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Besides the row itself, only the title and the check follow the enabled state; the
        // detail and arrow keep their look.
        super.setEnabled(enabled);
        mTitleView.setEnabled(enabled);
        mCheckedTextView.setEnabled(enabled);
    }
}
