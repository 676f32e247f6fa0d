/*
 * Request body that removes favourites by id for one account. Several ids can go in one call, and
 * both values are fixed at construction.
 */
package com.yuntongxun.plugin.favorite.net.model;

import java.util.List;

/** Body of the delete-favourites request. */
public class DeleteFavorite {

    private String account;
    private List<String> favoriteIds;

    public DeleteFavorite(String account, List<String> favoriteIds) {
        this.account = account;
        this.favoriteIds = favoriteIds;
    }

    public String getAccount() { return account; }
    public List<String> getFavoriteIds() { return favoriteIds; }
}
