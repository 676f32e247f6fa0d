/*
 * Carries the account and company id for the getMyApps call in WorkStoreService, which wraps it in
 * a Request body to fetch the account's installed mini app groups.
 */
package com.yuntongxun.plugin.workstore.net;

public class InstalledMiniAppRequest {
    private String account;
    private String compId;

    public InstalledMiniAppRequest(String account, String compId) {
        this.account = account;
        this.compId = compId;
    }

    public String getAccount() {
        return account;
    }

    public String getCompId() {
        return compId;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setCompId(String compId) {
        this.compId = compId;
    }
}
