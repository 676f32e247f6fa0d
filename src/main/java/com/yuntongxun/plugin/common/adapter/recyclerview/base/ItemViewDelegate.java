package com.yuntongxun.plugin.common.adapter.recyclerview.base;

/**
 * One kind of row of a MultiItemTypeAdapter: its layout, which items it shows, and how it binds
 * them.
 */
public interface ItemViewDelegate<T> {

    int getItemViewLayoutId();

    boolean isForViewType(T item, int position);

    void convert(ViewHolder holder, T t, int position);

    /** Binds a partial change (notifyItemChanged with a payload). */
    void refresh(ViewHolder holder, T t, int position, Object payload);
}
