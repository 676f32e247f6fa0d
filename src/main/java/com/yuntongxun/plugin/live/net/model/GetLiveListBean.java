package com.yuntongxun.plugin.live.net.model;

/**
 * 频道列表请求: the status wanted ("LIVEING", "ALL" or none), an optional host uid, and the page
 * (pageNo from 0, pageSize, ascDesc 1 for the newest first).
 */
public class GetLiveListBean {

    private String status;
    private String uid;
    private int pageSize;
    private int ascDesc;
    private int pageNo;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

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
