/*
 * Page query for the getAllApps call: AppStorePresenter fills it with company id, account, page
 * number and page size, all as strings, and WorkStoreService sends it as the request body.
 */
package com.yuntongxun.plugin.workstore.net;

public class MiniAppRequest {
    private String account;
    private String compId;
    private String currentPage;
    private String pageSize;

    /**
     * Takes compId before account, unlike the field order; AppStorePresenter passes them in this
     * order.
     */
    public MiniAppRequest(String compId, String account, String currentPage, String pageSize) {
        this.account = account;
        this.compId = compId;
        this.currentPage = currentPage;
        this.pageSize = pageSize;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setCompId(String compId) {
        this.compId = compId;
    }

    public void setCurrentPage(String currentPage) {
        this.currentPage = currentPage;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public String getAccount() {
        return account;
    }

    public String getCompId() {
        return compId;
    }

    public String getCurrentPage() {
        return currentPage;
    }

    public String getPageSize() {
        return pageSize;
    }


}
