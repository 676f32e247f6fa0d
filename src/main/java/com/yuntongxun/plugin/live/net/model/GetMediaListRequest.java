/*
 * Mutable bean whose three ints form the JSON body of the recorded-media list request. Being ints,
 * each one reads as 0 until it is set.
 */
package com.yuntongxun.plugin.live.net.model;

/**
 * 点播列表请求: the page (pageNo from 0, pageSize, ascDesc 1 for the newest first).
 */
public class GetMediaListRequest {

    private int pageSize;
    private int ascDesc;
    private int pageNo;

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getAscDesc() {
        return ascDesc;
    }

    public void setAscDesc(int ascDesc) {
        this.ascDesc = ascDesc;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }
}
