/*
 * Supplies the load-more row layout and the ids of its loading, failed and ended children.
 * ConfBaseQuickAdapter inflates the layout, and LoadMoreView.convert toggles the three children
 * according to the state.
 */
package com.yuntongxun.plugin.fullconf.view.ui;

import com.yuntongxun.plugin.R;
import com.yuntongxun.plugin.fullconf.recycler.LoadMoreView;

/**
 * 会议列表底部的"加载更多"
 */
public class CustomLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.conf_load_more_view;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.conf_load_more_loading;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.conf_load_more_fail;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.conf_load_more_end;
    }
}
