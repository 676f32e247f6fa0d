/*
 * Reserves room at the right and bottom of every grid cell and paints the divider drawable into
 * that room. The divider is light grey by default, or a drawable resource set later.
 * getItemOffsets and onDraw both take their thickness from size, so the space left and the space
 * painted stay equal.
 */
package com.yuntongxun.plugin.common.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a divider to the right of and below every cell of a grid.
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

    private final Context mContext;
    private Drawable mDivider;

    public DividerGridItemDecoration(Context context) {
        mContext = context;
        mDivider = new ColorDrawable(0xFFDDDDDD);
    }

    public void setDivider(int drawableRes) {
        mDivider = ContextCompat.getDrawable(mContext, drawableRes);
    }

    private int size(boolean horizontal) {
        int s = horizontal ? mDivider.getIntrinsicWidth() : mDivider.getIntrinsicHeight();
        // A drawable without an intrinsic size, such as the default color drawable, reports -1, so
        // the divider falls back to 1 pixel.
        return s > 0 ? s : 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, size(true), size(false));
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int bottom = child.getBottom() + lp.bottomMargin;
            mDivider.setBounds(child.getLeft() - lp.leftMargin, bottom,
                    child.getRight() + lp.rightMargin + size(true), bottom + size(false));
            mDivider.draw(c);
            int right = child.getRight() + lp.rightMargin;
            mDivider.setBounds(right, child.getTop() - lp.topMargin, right + size(true), bottom);
            mDivider.draw(c);
        }
    }
}
