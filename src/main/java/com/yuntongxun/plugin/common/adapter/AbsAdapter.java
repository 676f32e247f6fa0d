package com.yuntongxun.plugin.common.adapter;

import android.content.Context;
import android.database.Cursor;
import android.widget.BaseAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * A list adapter over a database cursor. Subclasses open the cursor (initCursor, setCursor) and
 * turn its current row into an item (getItem(T, Cursor)). Without a cache one item object is
 * reused for every row; after initCache each row gets its own item, kept until the cursor
 * changes.
 */
public abstract class AbsAdapter<T> extends BaseAdapter {

    protected Context mContext;
    private final T mItem;
    private Cursor mCursor;
    private Map<Integer, T> mCache;

    public AbsAdapter(Context context, T item) {
        mContext = context;
        mItem = item;
    }

    /**
     * Opens the cursor, e.g. through notifyChange; runs the first time the adapter is read.
     */
    protected abstract void initCursor();

    /**
     * Fills item (or a new item when it is null) from the cursor's current row.
     */
    protected abstract T getItem(T item, Cursor cursor);

    /**
     * Requeries with the filter and redraws.
     */
    protected abstract void notifyChange(String filter, boolean requery);

    /**
     * Gives each row its own item object from now on.
     */
    public void initCache() {
        mCache = new HashMap<>();
    }

    /**
     * Replaces the cursor; the old one is closed.
     */
    public void setCursor(Cursor cursor) {
        if (mCursor != null && mCursor != cursor) {
            mCursor.close();
        }
        mCursor = cursor;
        if (mCache != null) {
            mCache.clear();
        }
    }

    public Cursor getCursor() {
        if (mCursor == null) {
            initCursor();
        }
        return mCursor;
    }

    public void closeCursor() {
        if (mCursor != null) {
            mCursor.close();
            mCursor = null;
        }
        if (mCache != null) {
            mCache.clear();
        }
    }

    @Override
    public int getCount() {
        Cursor cursor = getCursor();
        return cursor == null || cursor.isClosed() ? 0 : cursor.getCount();
    }

    @Override
    public T getItem(int position) {
        if (mCache != null && mCache.containsKey(position)) {
            return mCache.get(position);
        }
        Cursor cursor = getCursor();
        if (cursor == null || cursor.isClosed() || position < 0 || !cursor.moveToPosition(position)) {
            return null;
        }
        if (mCache == null) {
            return getItem(mItem, cursor);
        }
        T item = getItem(null, cursor);
        mCache.put(position, item);
        return item;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
