/*
 * Adds a fixed right and bottom offset to each item of a RecyclerView, judging only by adapter
 * position, so it gives gaps between items in both horizontal and vertical lists.
 */
package com.yuntongxun.plugin.common.view.recycleview;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves a horizontal and a vertical gap (pixels) after each row, except the last.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int mHorizontalSpace;
    private final int mVerticalSpace;

    public SpaceItemDecoration(int horizontalSpace, int verticalSpace) {
        mHorizontalSpace = horizontalSpace;
        mVerticalSpace = verticalSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Compares with the adapter's count at layout time; only the final item gets no gap after
        // it.
        boolean last = position == state.getItemCount() - 1;
        outRect.right = last ? 0 : mHorizontalSpace;
        outRect.bottom = last ? 0 : mVerticalSpace;
    }
}
