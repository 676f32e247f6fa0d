/*
 * Generic ListView adapter base. It reads rows from a list and gets a holder for each row through
 * ViewHolder.get with a single layout resource. Filling that holder is left to the subclass's
 * convert, and getView returns the holder's view.
 */
package com.yuntongxun.plugin.officialaccount.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class CommonAdapter<T> extends BaseAdapter{
    protected Context mContext;

    protected List<T> mData;

    protected LayoutInflater inflater;

    protected int layoutId;

    public CommonAdapter(Context mContext, List<T> mData, int layoutId) {
        this.mContext = mContext;
        this.mData = mData;
        inflater = LayoutInflater.from(mContext);
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows.
        if(mData==null){
            return 0;
        }
        return mData.size();
    }

    @Override
    public T getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The recycled view and layoutId are passed through, and convert then receives the same
        // position that was requested.
        ViewHolder holder = ViewHolder.get(mContext, i, view, viewGroup, layoutId);
        convert(holder,i);
        return holder.getConvertView();
    }

    public abstract void convert(ViewHolder holder,int posisiton);
}
