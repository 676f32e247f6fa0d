/*
 * Builds the list from three kinds of rows: data rows bound by the subclass in convert, one empty
 * row shown when an empty view is set and the data is empty, and an optional load-more row at the
 * end. getItemCount and getItemViewType decide which rows exist, and onCreateViewHolder and
 * onBindViewHolder inflate and bind them. Binding the load-more row while it is in its default
 * state triggers a page request. Every data change goes through notifyDataSetChanged, which
 * redraws the whole list.
 */
package com.yuntongxun.plugin.fullconf.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.yuntongxun.plugin.fullconf.recycler.entity.IExpandable;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView 适配器: 一种布局的数据项, 列表为空时显示空视图, 末尾可有"加载更多"一行,
 * 滚到该行时请求下一页。子类在 convert 中绑定每一项。
 */
public abstract class ConfBaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    protected static final String TAG = ConfBaseQuickAdapter.class.getSimpleName();

    /**
     * View types for the empty row and the load-more row. They must not equal any value that
     * getDefItemViewType returns for data items, or those items would be treated as these special
     * rows.
     */
    public static final int EMPTY_VIEW = 0x00000555;
    public static final int LOADING_VIEW = 0x00000546;

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    public interface OnItemClickListener {
        void onItemClick(ConfBaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(ConfBaseQuickAdapter adapter, View view, int position);
    }

    protected int mLayoutResId;
    /**
     * Never null, because the constructor and setNewData replace null with an empty list; a
     * non-null list is kept by reference, not copied.
     */
    protected List<T> mData;
    private RecyclerView mRecyclerView;
    private FrameLayout mEmptyLayout;
    private View mEmptyView;
    private LoadMoreView mLoadMoreView;
    private RequestLoadMoreListener mRequestLoadMoreListener;
    /**
     * Whether the load-more row may show. setOnLoadMoreListener sets it, loadMoreEnd(true) clears
     * it, and setNewData restores it when a listener exists.
     */
    private boolean mLoadMoreEnable;
    private OnItemClickListener mOnItemClickListener;
    private OnItemChildClickListener mOnItemChildClickListener;

    public ConfBaseQuickAdapter(int layoutResId, List<T> data) {
        this.mData = data == null ? new ArrayList<T>() : data;
        this.mLayoutResId = layoutResId;
    }

    protected abstract void convert(K helper, T item);

    public List<T> getData() {
        return mData;
    }

    public void setNewData(List<T> data) {
        this.mData = data == null ? new ArrayList<T>() : data;
        if (mLoadMoreView != null) {
            // A new data set puts the load-more row back to its default state, so the next time
            // the row is bound it requests a page again.
            mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
            mLoadMoreEnable = mRequestLoadMoreListener != null;
        }
        notifyDataSetChanged();
    }

    public void addData(T data) {
        mData.add(data);
        notifyDataSetChanged();
    }

    public void addData(List<T> newData) {
        mData.addAll(newData);
        notifyDataSetChanged();
    }

    public void remove(int position) {
        mData.remove(position);
        notifyDataSetChanged();
    }

    public void bindToRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        recyclerView.setAdapter(this);
    }

    protected RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public View getViewByPosition(RecyclerView recyclerView, int position, int viewId) {
        if (recyclerView == null) {
            return null;
        }
        // Looks up the holder by layout position; returns null when that row is not laid out, for
        // example when it has scrolled off screen.
        BaseViewHolder holder = (BaseViewHolder) recyclerView.findViewHolderForLayoutPosition(position);
        return holder == null ? null : holder.getView(viewId);
    }

    public void setEmptyView(View emptyView) {
        if (mEmptyLayout == null) {
            // The wrapper FrameLayout is created on the first call and reused, so later calls only
            // swap its child.
            mEmptyLayout = new FrameLayout(emptyView.getContext());
            mEmptyLayout.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mEmptyLayout.removeAllViews();
        // A view can have only one parent, so the empty view is detached from any earlier parent
        // before it is added.
        if (emptyView.getParent() instanceof ViewGroup) {
            ((ViewGroup) emptyView.getParent()).removeView(emptyView);
        }
        mEmptyLayout.addView(emptyView);
        mEmptyView = emptyView;
        notifyDataSetChanged();
    }

    public View getEmptyView() {
        return mEmptyView;
    }

    /** 列表项动画: 这里不做动画 */
    public void openLoadAnimation(int animationType) {
    }

    public void setLoadMoreView(LoadMoreView loadMoreView) {
        mLoadMoreView = loadMoreView;
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        mRequestLoadMoreListener = listener;
        mLoadMoreEnable = true;
        mRecyclerView = recyclerView;
    }

    public void loadMoreComplete() {
        setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
    }

    public void loadMoreEnd(boolean gone) {
        // With gone true, the row disappears entirely until setNewData; with gone false, the row
        // stays and shows the end state.
        if (gone) {
            mLoadMoreEnable = false;
            notifyDataSetChanged();
        } else {
            setLoadMoreStatus(LoadMoreView.STATUS_END);
        }
    }

    public void loadMoreFail() {
        setLoadMoreStatus(LoadMoreView.STATUS_FAIL);
    }

    private void setLoadMoreStatus(int status) {
        if (mLoadMoreView != null) {
            mLoadMoreView.setLoadMoreStatus(status);
            notifyDataSetChanged();
        }
    }

    /** 把每个已收起分组的子项插到分组之后 */
    @SuppressWarnings("unchecked")
    public void expandAll() {
        // Walks backwards so that sub-items inserted after index i never shift the indexes still
        // to be visited; the inserted sub-items are not visited themselves.
        for (int i = mData.size() - 1; i >= 0; i--) {
            T item = mData.get(i);
            if (item instanceof IExpandable && !((IExpandable) item).isExpanded()) {
                IExpandable<T> expandable = (IExpandable<T>) item;
                expandable.setExpanded(true);
                if (expandable.getSubItems() != null) {
                    mData.addAll(i + 1, expandable.getSubItems());
                }
            }
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        mOnItemChildClickListener = listener;
    }

    public OnItemChildClickListener getOnItemChildClickListener() {
        return mOnItemChildClickListener;
    }

    private boolean showEmpty() {
        // Applies only when an empty view was set; with no empty view, an empty list shows zero
        // rows.
        return mEmptyLayout != null && mData.isEmpty();
    }

    private boolean showLoadMore() {
        // The load-more row never shows for an empty list, so the first page must be loaded some
        // other way.
        return mLoadMoreView != null && mLoadMoreEnable && mRequestLoadMoreListener != null && !mData.isEmpty();
    }

    @Override
    public int getItemCount() {
        // For example, 20 items with load-more active give 21 rows, and an empty list with an
        // empty view gives 1 row.
        if (showEmpty()) {
            return 1;
        }
        return mData.size() + (showLoadMore() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (showEmpty()) {
            return EMPTY_VIEW;
        }
        // Any position past the data is the load-more row, for example position 20 of 21.
        if (position >= mData.size()) {
            return LOADING_VIEW;
        }
        return getDefItemViewType(position);
    }

    protected int getDefItemViewType(int position) {
        return 0;
    }

    protected int getLayoutId(int viewType) {
        return mLayoutResId;
    }

    @SuppressWarnings("unchecked")
    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == EMPTY_VIEW) {
            return (K) new BaseViewHolder(mEmptyLayout);
        }
        int layout = viewType == LOADING_VIEW ? mLoadMoreView.getLayoutId() : getLayoutId(viewType);
        // Inflating with attachToRoot false takes layout params from the parent without adding the
        // view, since RecyclerView attaches it itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return (K) new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final K holder, int position) {
        int type = holder.getItemViewType();
        if (type == EMPTY_VIEW) {
            return;
        }
        if (type == LOADING_VIEW) {
            mLoadMoreView.convert(holder);
            // Only the default state triggers a request. Switching to LOADING first means that
            // binding this row again will not request another page until loadMoreComplete puts the
            // state back to default.
            if (mLoadMoreView.getLoadMoreStatus() == LoadMoreView.STATUS_DEFAULT) {
                mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_LOADING);
                mLoadMoreView.convert(holder);
                // Posted so it runs after the current bind pass; a listener that changes the data
                // and notifies then does not do so while RecyclerView is laying out.
                holder.itemView.post(new Runnable() {
                    @Override
                    public void run() {
                        mRequestLoadMoreListener.onLoadMoreRequested();
                    }
                });
            }
            return;
        }
        // Gives the holder the adapter reference that its child click listeners need.
        holder.adapter = this;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not captured at bind time, so it stays
                // correct after rows above are inserted or removed.
                int pos = holder.getAdapterPosition();
                if (mOnItemClickListener != null && pos != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onItemClick(ConfBaseQuickAdapter.this, v, pos);
                }
            }
        });
        convert(holder, mData.get(position));
    }
}
