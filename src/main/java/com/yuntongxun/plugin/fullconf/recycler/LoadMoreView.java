/*
 * Holds the load-more state that ConfBaseQuickAdapter reads and changes, and maps it onto three
 * child views. Subclasses supply the ids of those children along with the row layout. The state
 * starts at STATUS_DEFAULT.
 */
package com.yuntongxun.plugin.fullconf.recycler;

/**
 * 列表底部"加载更多"一行: 加载中、加载失败、没有更多三种状态各显示一个子控件
 */
public abstract class LoadMoreView {

    public static final int STATUS_DEFAULT = 1;
    public static final int STATUS_LOADING = 2;
    public static final int STATUS_FAIL = 3;
    public static final int STATUS_END = 4;

    private int mLoadMoreStatus = STATUS_DEFAULT;

    public void setLoadMoreStatus(int loadMoreStatus) {
        this.mLoadMoreStatus = loadMoreStatus;
    }

    public int getLoadMoreStatus() {
        return mLoadMoreStatus;
    }

    public void convert(BaseViewHolder holder) {
        // Exactly one child is visible for LOADING, FAIL or END; STATUS_DEFAULT hides all three
        // and leaves a blank row.
        holder.getView(getLoadingViewId()).setVisibility(mLoadMoreStatus == STATUS_LOADING ? android.view.View.VISIBLE : android.view.View.GONE);
        holder.getView(getLoadFailViewId()).setVisibility(mLoadMoreStatus == STATUS_FAIL ? android.view.View.VISIBLE : android.view.View.GONE);
        holder.getView(getLoadEndViewId()).setVisibility(mLoadMoreStatus == STATUS_END ? android.view.View.VISIBLE : android.view.View.GONE);
    }

    public abstract int getLayoutId();

    protected abstract int getLoadingViewId();

    protected abstract int getLoadFailViewId();

    protected abstract int getLoadEndViewId();
}
