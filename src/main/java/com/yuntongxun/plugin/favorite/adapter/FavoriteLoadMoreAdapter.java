/*
 * Wraps a favorites adapter with a LoadMoreView footer whose empty tip comes from the
 * app_favorite_tip string. The mode lives in two places, the loadMode field and the view, so
 * switchMode updates both and getLoadMode reads the cached field.
 */
package com.yuntongxun.plugin.favorite.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.yuntongxun.plugin.common.adapter.recyclerview.LoadMoreView;
import com.yuntongxun.plugin.common.adapter.recyclerview.wrapper.LoadMoreWrapper;
import com.yuntongxun.plugin.favorite.R;
import com.yuntongxun.plugin.favorite.dao.bean.Favorite;

/**
 * <p>
 * Favorite load more wrapper.
 * </p>
 */
public class FavoriteLoadMoreAdapter extends LoadMoreWrapper<Favorite> {

    private LoadMoreView loadMoreView;
    private int loadMode = 1;

    public FavoriteLoadMoreAdapter(Context context, RecyclerView.Adapter adapter) {
        super(adapter);
        loadMoreView = new LoadMoreView(context);
        loadMoreView.setEmptyTip(context.getResources().getString(R.string.app_favorite_tip));
        setLoadMoreView(loadMoreView);
        // Pushes the initial mode into the view; the field's default of 1 alone would never reach
        // it.
        switchMode(1);
    }

    public void switchMode(int mode) {
        this.loadMode = mode;
        loadMoreView.switchMode(mode);
    }

    public int getLoadMode() {
        return loadMode;
    }
}
