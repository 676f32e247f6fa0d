package com.yuntongxun.plugin.common.ui;

import android.support.v7.widget.RecyclerView;

/**
 * Small view helpers.
 */
public class UIUtils {

    /**
     * Scrolls smoothly to the list's last row.
     */
    public static void smoothScrollToLast(RecyclerView recyclerView) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter != null && adapter.getItemCount() > 0) {
            recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
        }
    }
}
