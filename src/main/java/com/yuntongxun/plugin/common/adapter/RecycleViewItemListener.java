package com.yuntongxun.plugin.common.adapter;

/**
 * Row clicks of a {@link BaseRecycleViewAdapter}.
 */
public interface RecycleViewItemListener {

    void onItemClick(int position);

    boolean onItemLongClick(int position);
}
