/*
 * Holds the search parameters with defaults: search by group id, page number 1, 20 groups per
 * page.
 */
package com.yuntongxun.ecsdk.im;

/**
 * A search for public groups by id or by name, a page at a time.
 */
public class ECGroupMatch {

    public enum SearchType {
        GROUPID, GROUPNAME
    }

    private SearchType searchType = SearchType.GROUPID;
    /**
     * The keyword stays null until set.
     */
    private String keywords;
    private int pageNo = 1;
    private int pageSize = 20;

    public SearchType getSearchType() {
        return searchType;
    }

    public void setSearchType(SearchType searchType) {
        this.searchType = searchType;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        // Setters store values as given, with no range check on page number or size.
        this.pageNo = pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
