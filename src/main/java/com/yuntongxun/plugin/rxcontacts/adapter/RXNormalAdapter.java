/*
 * Backs a ListView whose rows are built by subclasses through createDataItem. getContactItem
 * builds each position's item on its first request and keeps it in a sparse cache keyed by
 * position, so getItem and getView reuse the same item. The cache is emptied only through
 * clearCache, which finish also calls. A subclass whose data changes must clear the cache before
 * the list redraws, or old items keep answering for their old positions.
 */
package com.yuntongxun.plugin.rxcontacts.adapter;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.yuntongxun.plugin.rxcontacts.BaseContactDataItem;
import com.yuntongxun.plugin.rxcontacts.OnSelectBindListener;

/**
 * A picker's list: each row is a {@link BaseContactDataItem} made on first use and kept until
 * the data changes.
 */
public abstract class RXNormalAdapter extends BaseAdapter {

    protected OnSelectBindListener mBindListener;
    private final boolean mMultiSelect;
    /**
     * Keyed by position rather than by contact, so an entry stays tied to its index until
     * clearCache runs.
     */
    private final SparseArray<BaseContactDataItem> mCache = new SparseArray<BaseContactDataItem>();

    public RXNormalAdapter(OnSelectBindListener bindListener, boolean multiSelect) {
        mBindListener = bindListener;
        mMultiSelect = multiSelect;
    }

    public boolean isMultiSelect() {
        return mMultiSelect;
    }

    public abstract BaseContactDataItem createDataItem(int position);

    public BaseContactDataItem getContactItem(int position) {
        // Out-of-range positions give null and leave the cache untouched; when the count is 0,
        // every position is out of range.
        if (position < 0 || position >= getCount()) {
            return null;
        }
        BaseContactDataItem item = mCache.get(position);
        if (item == null) {
            item = createDataItem(position);
            mCache.put(position, item);
        }
        return item;
    }

    public void clearCache() {
        mCache.clear();
    }

    /** The screen closes. */
    public void finish() {
        clearCache();
    }

    @Override
    public Object getItem(int position) {
        return getContactItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseContactDataItem item = getContactItem(position);
        // A null item (position out of range) gets an empty placeholder View, so the list still
        // receives a view.
        return item == null ? new View(parent.getContext()) : item.getView(mBindListener, convertView, parent);
    }
}
