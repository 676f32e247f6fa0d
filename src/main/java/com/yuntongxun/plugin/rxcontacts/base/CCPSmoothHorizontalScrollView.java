/*
 * Horizontal scroller for the department tabs; its constructor turns on smooth scrolling and hides
 * the scroll bar.
 */
package com.yuntongxun.plugin.rxcontacts.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * Scrolls the department tabs sideways, smoothly.
 */
public class CCPSmoothHorizontalScrollView extends HorizontalScrollView {

    public CCPSmoothHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSmoothScrollingEnabled(true);
        setHorizontalScrollBarEnabled(false);
    }
}
