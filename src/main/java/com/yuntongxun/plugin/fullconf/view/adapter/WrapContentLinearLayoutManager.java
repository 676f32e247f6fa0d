/*
 * Behaves like LinearLayoutManager in every other way; onLayoutChildren is the only method it
 * overrides.
 */
package com.yuntongxun.plugin.fullconf.view.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.yuntongxun.plugin.common.common.utils.LogUtil;

/**
 * 数据在布局过程中被替换时 RecyclerView 会抛 IndexOutOfBoundsException, 这里记下后忽略
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            LogUtil.e("WrapContentLinearLayoutManager", "onLayoutChildren " + e.getMessage());
        }
    }
}
