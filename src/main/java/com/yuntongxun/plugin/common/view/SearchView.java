/*
 * A horizontal layout that builds one single-line clearable text field in code and relays each
 * text change of that field to one optional listener.
 */
package com.yuntongxun.plugin.common.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.yuntongxun.plugin.common.R;
import com.yuntongxun.plugin.common.common.base.CCPClearEditText;

/**
 * A search box inside a screen: a clearable input line that reports each change of its text.
 */
public class SearchView extends LinearLayout {

    private final CCPClearEditText mEditText;
    private OnSearchTextChangeListener mListener;

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mEditText = new CCPClearEditText(context);
        mEditText.setSingleLine(true);
        mEditText.setHint(R.string.common_search_hint);
        // Added with MATCH_PARENT width so the field spans the whole bar.
        addView(mEditText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The listener may be unset or set later; changes made while no listener is set
                // are not reported.
                if (mListener != null) {
                    // Passes the TextWatcher arguments unchanged: the new text, where the change
                    // starts, how many characters it replaced and how many it added.
                    mListener.onSearchTextChange(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void setOnSearchTextChangeListener(OnSearchTextChangeListener listener) {
        // Only one listener is kept; a new one replaces the old, and null stops the reports.
        mListener = listener;
    }

    public interface OnSearchTextChangeListener {
        void onSearchTextChange(CharSequence text, int start, int before, int count);
    }
}
