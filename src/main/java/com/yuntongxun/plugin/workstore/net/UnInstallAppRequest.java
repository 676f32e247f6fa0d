/*
 * Request body for the installApps call; AppStorePresenter builds one per button tap with the app
 * id as a string and the app's install type, and uses it for installing and removing alike.
 */
package com.yuntongxun.plugin.workstore.net;

public class UnInstallAppRequest {
    private String account;
    private String compId;
    private String appId;
    private String type;

    /**
     * Takes compId before account, so callers must follow this parameter order rather than the
     * field order.
     */
    public UnInstallAppRequest(String compId, String account, String appId, String type) {
        this.account = account;
        this.compId = compId;
        this.appId = appId;
        this.type = type;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setCompId(String compId) {
        this.compId = compId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAccount() {
        return account;
    }

    public String getCompId() {
        return compId;
    }

    public String getAppId() {
        return appId;
    }

    public String getType() {
        return type;
    }
}
