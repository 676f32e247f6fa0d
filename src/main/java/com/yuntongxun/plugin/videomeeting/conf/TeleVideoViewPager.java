/*
 * A ViewPager that only pages on swipe when setCanScroll(true) has been called; by default touch
 * paging is off, and the page can still be changed in code, for example with setCurrentItem.
 */
package com.yuntongxun.plugin.videomeeting.conf;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose paging by touch can be switched on and off.
 */
public class TeleVideoViewPager extends ViewPager {

    private boolean mCanScroll = false;


    public TeleVideoViewPager(Context context) {
        super(context);
    }

    public TeleVideoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public void setCanScroll(boolean canScroll) {
        mCanScroll = canScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Returning false for both the touch and the intercept call keeps the pager from taking
        // the gesture, so child views still get it.
        if(!mCanScroll) {
            return false;
        }
        return super.onTouchEvent(e);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if(!mCanScroll) {
            return false;
        }
        return super.onInterceptTouchEvent(event);
    }
}
