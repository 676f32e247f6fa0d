/*
 * Wraps another RecyclerView adapter in LoadMoreWrapper and installs a LoadMoreView as its footer.
 * The current footer mode is also kept in a field, so callers can read it back through
 * getLoadMode.
 */
package com.yuntongxun.plugin.live.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.yuntongxun.plugin.common.adapter.recyclerview.LoadMoreView;
import com.yuntongxun.plugin.common.adapter.recyclerview.wrapper.LoadMoreWrapper;
import com.yuntongxun.plugin.live.model.Channel;

/**
 * 加载更多适配器
 *
 */
public class LiveDataLoadMoreAdapter extends LoadMoreWrapper<Channel> {
    /**** 加载布局view */
    private final LoadMoreView loadMoreView;
    private int loadMode = LoadMoreView.MODE_NO_MORE;

    /**
     * Starts in LoadMoreView.MODE_NO_MORE.
     */
    public LiveDataLoadMoreAdapter(Context context, RecyclerView.Adapter adapter) {
        super(adapter);
        loadMoreView = new LoadMoreView(context);
        setLoadMoreView(loadMoreView);
        switchMode(LoadMoreView.MODE_NO_MORE);
    }

    /**
     * Keeps the stored mode and the footer view in step; change the mode only through this method,
     * or getLoadMode will report a stale value.
     */
    public void switchMode(int mode) {
        loadMode = mode;
        loadMoreView.switchMode(mode);
    }
    public int getLoadMode() {
        return loadMode;
    }
}
