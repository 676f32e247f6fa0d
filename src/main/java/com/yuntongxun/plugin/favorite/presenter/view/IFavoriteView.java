/*
 * Callbacks that FavoriteListActivity implements. There, a refresh replaces the list and a load
 * appends a page; the other callbacks report a deletion, a file to open or a message to forward.
 */
package com.yuntongxun.plugin.favorite.presenter.view;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.plugin.favorite.dao.bean.Favorite;

import java.util.List;

/** A screen that lists favourites (FavoritePresenter's view). */
public interface IFavoriteView {

    void onLoadFavorite(List<Favorite> favoriteList);

    void onRefreshFavorite(List<Favorite> favoriteList);

    /**
     * The position is passed along, but FavoriteListActivity removes by the favourite itself.
     */
    void onDeleteFavorite(Favorite favorite, int position);

    void onOpenFileFavorite(Favorite favorite);

    void onFavoriteMessagePrepared(ECMessage message);
}
