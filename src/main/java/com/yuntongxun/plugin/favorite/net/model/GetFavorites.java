package com.yuntongxun.plugin.favorite.net.model;

/** Body of the favourites sync: what changed after syncTime ("" for all). */
public class GetFavorites {

    private String account;
    private String syncTime;

    public GetFavorites(String account, String syncTime) {
        this.account = account;
        this.syncTime = syncTime;
    }

    public String getAccount() { return account; }
    public String getSyncTime() { return syncTime; }
}
