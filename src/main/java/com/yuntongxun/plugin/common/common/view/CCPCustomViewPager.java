/*
 * Gates both touch interception and touch handling on one flag. With sliding off, the pager
 * neither takes touches from its children nor reacts to drags.
 */
package com.yuntongxun.plugin.common.common.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be turned off (pages then change only through setCurrentItem).
 */
public class CCPCustomViewPager extends ViewPager {

    private boolean mSlideEnabled = true;

    public CCPCustomViewPager(Context context) {
        super(context);
    }

    public CCPCustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSlideEnabled(boolean enabled) {
        mSlideEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false lets touches go on to the child views instead of the pager.
        return mSlideEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When sliding is off, touches that reach the pager itself are not consumed.
        return mSlideEnabled && super.onTouchEvent(ev);
    }
}
