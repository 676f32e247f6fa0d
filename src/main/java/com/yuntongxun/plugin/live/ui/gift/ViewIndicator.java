/*
 * Draws one small dot per gift page in a centred row and marks one of them as current.
 * setIndicatorViewNum rebuilds the row whenever the page count changes, and setCurrentIndex then
 * follows page changes by toggling each dot's selected state, which the dot drawable shows.
 */
package com.yuntongxun.plugin.live.ui.gift;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.yuntongxun.plugin.common.common.utils.DensityUtil;
import com.yuntongxun.plugin.live.R;

/**
 * 礼物分页指示器: one dot a page, the current page's dot selected.
 */
public class ViewIndicator extends LinearLayout {

    public ViewIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    /**
     * Clears the old dots first, so a repeated call never adds to them. Each dot is 6dp square
     * with 3dp of margin on each side, so 3 pages take 3 × 12 = 36dp. A count of 0 leaves the row
     * empty.
     */
    public void setIndicatorViewNum(int num) {
        removeAllViews();
        int size = DensityUtil.dip2px(6);
        for (int i = 0; i < num; i++) {
            View dot = new View(getContext());
            dot.setBackgroundResource(R.drawable.ytx_live_indicator_dot);
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            addView(dot, params);
        }
        // A rebuilt row always starts on the first page.
        setCurrentIndex(0);
    }

    /**
     * Selects only the dot at index; an index outside 0..count-1 leaves no dot selected.
     */
    public void setCurrentIndex(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
    }
}
