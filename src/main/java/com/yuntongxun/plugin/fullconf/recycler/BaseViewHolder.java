/*
 * Caches child views by id on their first lookup and offers chainable setters, so convert code can
 * bind several fields in one expression. Child click listeners registered here forward to the
 * adapter's OnItemChildClickListener through the adapter field that ConfBaseQuickAdapter sets
 * while binding.
 */
package com.yuntongxun.plugin.fullconf.recycler;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * 列表项的 ViewHolder: 缓存子控件, 可链式设置文字、显示, 登记子控件点击
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    /**
     * Cache from id to view, filled by getView; a miss that finds nothing is stored as null and is
     * looked up again on the next call.
     */
    private final SparseArray<View> views = new SparseArray<>();
    /**
     * Set by ConfBaseQuickAdapter.onBindViewHolder; until then, child clicks are ignored.
     */
    ConfBaseQuickAdapter adapter;

    public BaseViewHolder(View view) {
        super(view);
    }

    public BaseViewHolder setText(int viewId, CharSequence value) {
        TextView view = getView(viewId);
        view.setText(value);
        return this;
    }

    public BaseViewHolder setVisible(int viewId, boolean visible) {
        View view = getView(viewId);
        // Uses INVISIBLE, not GONE, so a hidden view still keeps its space in the layout.
        view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        return this;
    }

    public BaseViewHolder addOnClickListener(int viewId) {
        View view = getView(viewId);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // These checks run at click time, so a listener set after binding still works.
                    // NO_POSITION means the row was removed or is waiting for layout, and the
                    // click is then dropped.
                    if (adapter != null && adapter.getOnItemChildClickListener() != null
                            && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        adapter.getOnItemChildClickListener().onItemChildClick(adapter, v, getAdapterPosition());
                    }
                }
            });
        }
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }
}
