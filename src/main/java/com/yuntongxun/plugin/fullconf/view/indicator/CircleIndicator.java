/*
 * Draws one oval dot per ViewPager page and restyles the dots whenever the pager reports a page
 * selection. setViewPager must be called first, because creating the dots reads the page count and
 * current item from the stored pager. It also rebuilds the dots, so updateViewpager just calls it
 * again.
 */
package com.yuntongxun.plugin.fullconf.view.indicator;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * ViewPager 的页码圆点: 一页一个点, 当前页为白色
 */
public class CircleIndicator extends LinearLayout {

    private ViewPager viewPager;

    /**
     * A single listener instance is kept for the whole life of the view, so it can be removed and
     * added again by reference.
     */
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            select(position);
        }
    };

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // Removing before adding stops repeated setViewPager calls from registering the listener
        // twice and restyling twice on each page change.
        viewPager.removeOnPageChangeListener(pageListener);
        viewPager.addOnPageChangeListener(pageListener);
        createDots();
    }

    /** 页数变化后重建圆点 */
    public void updateViewpager(ViewPager viewPager) {
        setViewPager(viewPager);
    }

    private void createDots() {
        removeAllViews();
        int count = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        // The dot size is 6 dp in pixels; for example, density 2 gives 12 px dots with a 6 px
        // margin on each side.
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams lp = new LayoutParams(size, size);
            lp.leftMargin = lp.rightMargin = size / 2;
            addView(dot, lp);
        }
        select(viewPager.getCurrentItem());
    }

    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            // The selected dot is opaque white and the others are half-transparent white; a
            // position with no matching dot leaves every dot dimmed.
            dot.setColor(i == position ? 0xFFFFFFFF : 0x80FFFFFF);
            getChildAt(i).setBackground(dot);
        }
    }
}
