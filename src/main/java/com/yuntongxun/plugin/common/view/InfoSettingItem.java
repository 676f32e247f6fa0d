/*
 * A horizontal, vertically centred row that inflates its title and value views into itself and
 * fills them from the info_title and info_text attributes. Later setter calls replace either text.
 */
package com.yuntongxun.plugin.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yuntongxun.plugin.common.R;

/**
 * A profile row: a title on the left and its value beside it. Attributes: info_title, info_text.
 */
public class InfoSettingItem extends LinearLayout {

    private final TextView mTitleView;
    private final TextView mCheckTextView;

    public InfoSettingItem(Context context) {
        this(context, null);
    }

    public InfoSettingItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = getResources().getDimensionPixelSize(R.dimen.common_dialog_padding);
        // Horizontal padding is the dialog padding and vertical padding is half of it, so 16 gives
        // 16, 8, 16, 8.
        setPadding(padding, padding / 2, padding, padding / 2);
        // Inflated straight into this row, so the views can be found by id below.
        LayoutInflater.from(context).inflate(R.layout.common_info_setting_item, this, true);
        mTitleView = (TextView) findViewById(R.id.info_item_title);
        mCheckTextView = (TextView) findViewById(R.id.info_item_text);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.InfoSettingItem);
        mTitleView.setText(a.getString(R.styleable.InfoSettingItem_info_title));
        // An attribute left out yields null, which leaves that text empty.
        mCheckTextView.setText(a.getString(R.styleable.InfoSettingItem_info_text));
        // The TypedArray must be recycled once it has been read.
        a.recycle();
    }

    public void setTitleText(int resId) {
        mTitleView.setText(resId);
    }

    public void setCheckText(CharSequence text) {
        mCheckTextView.setText(text);
    }

    /**
     * Hands callers the value view itself, for changes beyond its text.
     */
    public TextView getCheckTextView() {
        return mCheckTextView;
    }
}
