/*
 * A horizontal bar that builds its content by inflating the page-index layout into itself when
 * constructed from XML. It registers as a click listener, but its onClick does nothing.
 */
package com.yuntongxun.wbss.main.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.yuntongxun.wbss.R;

public class TobBarView extends LinearLayout implements View.OnClickListener {
    private View view;
    private Context mContext;

    public TobBarView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        mContext = context;
        view = LayoutInflater.from(mContext).inflate(R.layout.layout_page_index, this, true);
    }

    @Override
    public void onClick(View view) {

    }
}
