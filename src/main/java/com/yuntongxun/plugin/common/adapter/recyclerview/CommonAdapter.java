/*
 * Turns MultiItemTypeAdapter into a one-layout adapter by registering one delegate that accepts
 * every item and forwards binding to the subclass's convert. Unlike its parent, rows here report
 * clicks only when clickable is passed as true.
 */
package com.yuntongxun.plugin.common.adapter.recyclerview;

import android.content.Context;

import com.yuntongxun.plugin.common.adapter.recyclerview.base.ItemViewDelegate;
import com.yuntongxun.plugin.common.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * An adapter with a single kind of row, built from one layout.
 */
public abstract class CommonAdapter<T> extends MultiItemTypeAdapter<T> {

    protected final int mLayoutId;

    public CommonAdapter(Context context, int layoutId, List<T> datas) {
        this(context, layoutId, datas, false);
    }

    /**
     * @param clickable whether rows report clicks to the OnItemClickListener
     */
    public CommonAdapter(Context context, int layoutId, List<T> datas, boolean clickable) {
        super(context, datas, clickable);
        mLayoutId = layoutId;
        addItemViewDelegate(new ItemViewDelegate<T>() {
            @Override
            public int getItemViewLayoutId() {
                return mLayoutId;
            }

            @Override
            public boolean isForViewType(T item, int position) {
                // Accepting every item makes this the only delegate ever chosen, so every row has
                // view type 0.
                return true;
            }

            @Override
            public void convert(ViewHolder holder, T t, int position) {
                CommonAdapter.this.convert(holder, t, position);
            }

            @Override
            public void refresh(ViewHolder holder, T t, int position, Object payload) {
                // Partial updates ignore the payload and rebind the whole row through convert.
                CommonAdapter.this.convert(holder, t, position);
            }
        });
    }

    protected abstract void convert(ViewHolder holder, T t, int position);
}
