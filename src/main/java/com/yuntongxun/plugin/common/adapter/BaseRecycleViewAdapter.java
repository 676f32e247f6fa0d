package com.yuntongxun.plugin.common.adapter;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list, with a row click listener and the mode of a load-more row
 * (each subclass says what its modes show).
 */
public abstract class BaseRecycleViewAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected List<T> datas = new ArrayList<>();
    protected RecycleViewItemListener itemListener;
    private int mode;

    /**
     * Shows this list (the adapter keeps the list itself, not a copy).
     */
    public void setDatas(List<T> datas) {
        this.datas = datas == null ? new ArrayList<T>() : datas;
        notifyDataSetChanged();
    }

    public List<T> getDatas() {
        return datas;
    }

    public void setItemListener(RecycleViewItemListener listener) {
        this.itemListener = listener;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
        notifyDataSetChanged();
    }
}
