/*
 * Carries one page of a paged mini-app listing. The paging values are held exactly as strings, and
 * dataList holds that page's MiniApp entries, with plain setters and getters and no checks between
 * them.
 */
package com.yuntongxun.plugin.workstore.model;

import java.util.List;

public class MiniAppPage {
    /**
     * "currentPage":
     * "totalPages":
     * "pageSize":
     * "totalRows":
     * "hasNextPage":
     * "hasPreviousPage":
     * "nextPage":
     * "previousPage":
     * "dataList":
     */

    private String currentPage;
    /**
     * Counts and flags are kept as strings, so a caller must parse them into numbers or booleans
     * itself and must expect null when a value was never set.
     */
    private String totalPages;
    private String pageSize;
    private String totalRows;
    private String hasNextPage;
    private String hasPreviousPage;
    private String nextPage;
    private String previousPage;
    /**
     * Stays null until setDataList is called; the setter stores the given list by reference, so
     * later changes to the caller's list show here.
     */
    private List<MiniApp> dataList;

    public void setCurrentPage(String currentPage) {
        this.currentPage = currentPage;
    }

    public void setTotalPages(String totalPages) {
        this.totalPages = totalPages;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public void setTotalRows(String totalRows) {
        this.totalRows = totalRows;
    }

    public void setHasNextPage(String hasNextPage) {
        this.hasNextPage = hasNextPage;
    }

    public void setHasPreviousPage(String hasPreviousPage) {
        this.hasPreviousPage = hasPreviousPage;
    }

    public void setNextPage(String nextPage) {
        this.nextPage = nextPage;
    }

    public void setPreviousPage(String previousPage) {
        this.previousPage = previousPage;
    }

    public void setDataList(List<MiniApp> dataList) {
        this.dataList = dataList;
    }

    public String getCurrentPage() {
        return currentPage;
    }

    public String getTotalPages() {
        return totalPages;
    }

    public String getPageSize() {
        return pageSize;
    }

    public String getTotalRows() {
        return totalRows;
    }

    public String getHasNextPage() {
        return hasNextPage;
    }

    public String getHasPreviousPage() {
        return hasPreviousPage;
    }

    public String getNextPage() {
        return nextPage;
    }

    public String getPreviousPage() {
        return previousPage;
    }

    public List<MiniApp> getDataList() {
        return dataList;
    }
}
