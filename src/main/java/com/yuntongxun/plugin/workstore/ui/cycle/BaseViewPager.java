/*
 * While scrollable is false, both touch callbacks return false, so the pager neither pages nor
 * steals drags from its children; it starts true, which keeps plain ViewPager behaviour.
 */
package com.yuntongxun.plugin.workstore.ui.cycle;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be switched off (the carousel turns off its parent's).
 */
public class BaseViewPager extends ViewPager {

    private boolean scrollable = true;

    public BaseViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The && short-circuits, so when swiping is off the base class never sees the event.
        return scrollable && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrollable && super.onInterceptTouchEvent(ev);
    }
}
