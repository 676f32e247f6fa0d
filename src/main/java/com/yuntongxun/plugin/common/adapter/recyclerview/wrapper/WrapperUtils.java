/*
 * Forwards the attach event to the wrapped adapter. Then, on a GridLayoutManager, it wraps the
 * existing span lookup so the rows a wrapper adds take a full line.
 */
package com.yuntongxun.plugin.common.adapter.recyclerview.wrapper;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Lets the rows a wrapper adds span the whole width of a grid.
 */
class WrapperUtils {

    interface FullSpan {
        boolean isFullSpan(int position);
    }

    static void onAttachedToRecyclerView(RecyclerView.Adapter inner, RecyclerView recyclerView, final FullSpan fullSpan) {
        inner.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) layoutManager;
            // The previous lookup is captured at attach time and is asked with the wrapper's own
            // position.
            final GridLayoutManager.SpanSizeLookup old = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (fullSpan.isFullSpan(position)) {
                        // On a 3-column grid a wrapper row spans 3; other rows keep the old
                        // lookup's span, or 1 when there is none.
                        return grid.getSpanCount();
                    }
                    return old != null ? old.getSpanSize(position) : 1;
                }
            });
        }
    }
}
