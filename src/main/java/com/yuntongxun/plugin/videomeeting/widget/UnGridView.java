/*
 * Subclasses GridView only to track whether a measure pass has run without a layout pass after it;
 * callers read that state through isOnMeasure.
 */
package com.yuntongxun.plugin.videomeeting.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class UnGridView extends GridView {



    /**
     * Starts false, becomes true on each measure and false again on each layout.
     */
    boolean isOnMeasure = false;
    public UnGridView(Context context) {
        super(context);

    }

    public UnGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UnGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 标记当前处于测量阶段
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Set before the superclass measures, so it is already true during any adapter calls made
        // while measuring.
        isOnMeasure = true;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        isOnMeasure = false;
        super.onLayout(changed, l, t, r, b);
    }

    public boolean isOnMeasure() {
        return isOnMeasure;
    }
}
