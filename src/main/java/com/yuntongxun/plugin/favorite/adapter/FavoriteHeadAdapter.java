/*
 * Wraps any RecyclerView adapter with a FavoriteHeadView as its header row, built from the given
 * context at construction. Callers who want to hear which favorite type the header selects
 * register through setOnFavoriteTypeSelected, which passes the listener straight on to that header
 * view.
 */
package com.yuntongxun.plugin.favorite.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.yuntongxun.plugin.common.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;
import com.yuntongxun.plugin.favorite.view.FavoriteHeadView;

/**
 * <p>
 * Favorite head wrapper.
 * </p>
 */
public class FavoriteHeadAdapter extends HeaderAndFooterWrapper {

    private FavoriteHeadView favoriteHeadView;
    private Context context;

    public FavoriteHeadAdapter(Context context, RecyclerView.Adapter adapter) {
        super(adapter);
        this.context = context;
        favoriteHeadView = new FavoriteHeadView(context);
        addHeaderView(favoriteHeadView);
    }

    public void setOnFavoriteTypeSelected(FavoriteHeadView.OnFavoriteTypeSelectedListener onChangedListener) {
        favoriteHeadView.setOnFavoriteTypeSelectedListener(onChangedListener);
    }
}
