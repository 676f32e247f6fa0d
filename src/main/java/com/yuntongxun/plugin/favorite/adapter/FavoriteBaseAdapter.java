/*
 * A multi-type list adapter for Favorite rows that registers six row delegates when it is built.
 * Each delegate's isForViewType test decides which favourites it draws. Everything else, including
 * holding the data list, is left to MultiItemTypeAdapter.
 */
package com.yuntongxun.plugin.favorite.adapter;

import android.content.Context;

import com.yuntongxun.plugin.common.adapter.recyclerview.MultiItemTypeAdapter;
import com.yuntongxun.plugin.favorite.adapter.delegate.FavoriteDefaultDelegate;
import com.yuntongxun.plugin.favorite.adapter.delegate.FavoriteImageDelegate;
import com.yuntongxun.plugin.favorite.adapter.delegate.FavoriteMultiDelegate;
import com.yuntongxun.plugin.favorite.adapter.delegate.FavoriteTextDelegate;
import com.yuntongxun.plugin.favorite.adapter.delegate.FavoriteUrlDelegate;
import com.yuntongxun.plugin.favorite.adapter.delegate.FavoriteVideoDelegate;
import com.yuntongxun.plugin.favorite.dao.bean.Favorite;

import java.util.List;

/** The favourites list: one row kind per favourite type. */
public class FavoriteBaseAdapter extends MultiItemTypeAdapter<Favorite> {

    public FavoriteBaseAdapter(Context context, List<Favorite> datas) {
        super(context, datas);
        // The text delegate takes only the context. It claims types 1, 4 and 8, and type 7 unless
        // the domain marks it as merged or contains customtype=501.
        addItemViewDelegate(new FavoriteTextDelegate(context));
        addItemViewDelegate(new FavoriteImageDelegate(context, false));
        addItemViewDelegate(new FavoriteUrlDelegate(context, false));
        addItemViewDelegate(new FavoriteVideoDelegate(context, false));
        addItemViewDelegate(new FavoriteMultiDelegate(context, false));
        addItemViewDelegate(new FavoriteDefaultDelegate(context, false));
    }
}
