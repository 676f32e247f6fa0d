package com.yuntongxun.plugin.common.view.recycleview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.yuntongxun.plugin.common.R;

/**
 * Holds the parts of a ytx_load_more_view row: the whole row, its spinner part and its
 * nothing-more part.
 */
public class LoadViewHolder extends RecyclerView.ViewHolder {

    public final View rootLayout;
    public final View loadingLayout;
    public final View emptyLayout;

    public LoadViewHolder(View itemView) {
        super(itemView);
        rootLayout = itemView.findViewById(R.id.load_more_root);
        loadingLayout = itemView.findViewById(R.id.load_more_loading);
        emptyLayout = itemView.findViewById(R.id.load_more_empty);
    }
}
