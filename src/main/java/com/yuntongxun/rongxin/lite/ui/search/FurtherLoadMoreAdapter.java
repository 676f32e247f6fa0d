/*
 * Wraps the search result adapter in a load-more footer whose view follows the current load mode.
 * The mode starts at 1; switchMode stores the mode and passes it to the footer view, so
 * getLoadMode and the footer stay in step.
 */
package com.yuntongxun.rongxin.lite.ui.search;

import android.content.Context;

import com.yuntongxun.plugin.circle.dao.bean.Post;
import com.yuntongxun.plugin.common.adapter.recyclerview.LoadMoreView;
import com.yuntongxun.plugin.common.adapter.recyclerview.wrapper.LoadMoreWrapper;

public class FurtherLoadMoreAdapter extends LoadMoreWrapper<Post> {
    private int loadMode = 1;

    private final LoadMoreView loadMoreView;

    public FurtherLoadMoreAdapter(Context context, SearchResultAdapter adapter) {
        super(adapter);

        loadMoreView = new LoadMoreView(context);
        // The footer has to be set here because switchMode calls into it.
        setLoadMoreView(loadMoreView);
        switchMode(1);
    }

    public void switchMode(int loadMode) {

        this.loadMode = loadMode;
        loadMoreView.switchMode(loadMode);
    }

    public int getLoadMode() {
        return loadMode;
    }
}
