/*
 * Carries the account and type given to the constructor; with only getters and no setters, they
 * stay as built.
 */
package com.yuntongxun.plugin.workstore.net;

/**
 * Body of getAppStoreBanners.
 */
public class AppStoreBannersRequest {
    private String account;
    private String type;

    public AppStoreBannersRequest(String account, String type) {
        this.account = account;
        this.type = type;
    }

    public String getAccount() {
        return account;
    }

    public String getType() {
        return type;
    }
}
