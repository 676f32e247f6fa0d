/*
 * Replaces the base adapter's single layout with a table per type: the view type of each position
 * is the item's own getItemType.
 */
package com.yuntongxun.plugin.fullconf.recycler;

import android.util.SparseIntArray;

import com.yuntongxun.plugin.fullconf.recycler.entity.MultiItemEntity;

import java.util.List;

/**
 * 多种布局的适配器: 每项的 getItemType() 选用 addItemType 登记的布局
 */
public abstract class ConfBaseMultiItemQuickAdapter<T extends MultiItemEntity, K extends BaseViewHolder> extends ConfBaseQuickAdapter<T, K> {

    private final SparseIntArray layouts = new SparseIntArray();

    public ConfBaseMultiItemQuickAdapter(List<T> data) {
        super(0, data);
    }

    protected void addItemType(int type, int layoutResId) {
        layouts.put(type, layoutResId);
    }

    @Override
    protected int getDefItemViewType(int position) {
        return mData.get(position).getItemType();
    }

    @Override
    protected int getLayoutId(int viewType) {
        // SparseIntArray returns 0 for a type that was never registered, and 0 is not a layout
        // that can be inflated. Every type must therefore be added with addItemType before items
        // of that type are shown.
        return layouts.get(viewType);
    }
}
