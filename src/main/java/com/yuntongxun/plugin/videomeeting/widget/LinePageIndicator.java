/*
 * Draws one short horizontal line per page of the attached ViewPager, white for the current page
 * and gray for the rest, and passes the pager's page callbacks on to an optional listener.
 * setViewPager registers this view with the pager, so onPageSelected then updates mCurrentPage and
 * redraws. setCurrentItem moves the pager and the indicator directly. Nothing is drawn until a
 * pager whose adapter has pages is attached.
 */
package com.yuntongxun.plugin.videomeeting.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of short lines under a ViewPager, one a page, the current one lit; the pager's page
 * events are passed on to the listener set here.
 */
public class LinePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    /**
     * Index of the lit line; it is not clamped, so a value outside 0..count-1 lights no line.
     */
    private int mCurrentPage;

    public LinePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Line thickness is 3 dp in pixels: at density 2 the stroke is 6 px.
        mPaint.setStrokeWidth(getResources().getDisplayMetrics().density * 3);
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        // Registering here is what lets page changes reach onPageSelected and the relayed
        // callbacks.
        mViewPager.addOnPageChangeListener(this);
        invalidate();
    }

    public void setCurrentItem(int item) {
        if (mViewPager != null) {
            mViewPager.setCurrentItem(item);
        }
        mCurrentPage = item;
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = mViewPager == null || mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
        if (count == 0) {
            return;
        }
        // The width is split into 2*count+1 equal slots, with lines in the odd slots and gaps in
        // the even ones: 3 pages on a 700 px view give 100 px lines at 100–200, 300–400 and
        // 500–600.
        float line = getWidth() / (2f * count + 1);
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            mPaint.setColor(i == mCurrentPage ? Color.WHITE : Color.GRAY);
            float x = line * (2 * i + 1);
            canvas.drawLine(x, y, x + line, y, mPaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Updated before the listener is called, so the redraw already shows the new page.
        mCurrentPage = position;
        invalidate();
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
