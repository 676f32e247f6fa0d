/*
 * Grid layout whose scrolling can be switched off for each axis at runtime. Both flags start true,
 * so by default it scrolls like a plain GridLayoutManager.
 */
package com.yuntongxun.plugin.fullconf.view.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * 可关闭横向/纵向滚动的 GridLayoutManager
 */
public class MyContentGridLayoutManager extends GridLayoutManager {

    private boolean canScrollHorizon = true;
    private boolean canScrollVertical = true;

    public MyContentGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public void setCanScrollHorizon(boolean canScrollHorizon) {
        this.canScrollHorizon = canScrollHorizon;
    }

    public void setCanScrollVertical(boolean canScrollVertical) {
        this.canScrollVertical = canScrollVertical;
    }

    @Override
    public boolean canScrollHorizontally() {
        // The flags are ANDed with the base answer, so they can only turn scrolling off: a
        // vertical grid never scrolls horizontally, even with this flag true.
        return canScrollHorizon && super.canScrollHorizontally();
    }

    @Override
    public boolean canScrollVertically() {
        return canScrollVertical && super.canScrollVertically();
    }
}
