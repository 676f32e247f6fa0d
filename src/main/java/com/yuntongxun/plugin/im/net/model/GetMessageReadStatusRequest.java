/*
 * Holds the parsed reply to the read-status query that IMRequestUtils sends, which asks for pages
 * of 20 members numbered from 1. statusCode and both counts are kept as strings, so a caller must
 * parse the counts itself before doing any arithmetic.
 */
package com.yuntongxun.plugin.im.net.model;

import java.util.List;

/**
 * Who has (or has not) read a group message: one page of members with the time each read it,
 * and the counts of both.
 */
public class GetMessageReadStatusRequest {

    private String statusCode;
    private List<ResultBean> result;
    private String readCount;
    private String unReadCount;

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    public String getReadCount() {
        return readCount;
    }

    public void setReadCount(String readCount) {
        this.readCount = readCount;
    }

    public String getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(String unReadCount) {
        this.unReadCount = unReadCount;
    }

    /**
     * One member in result, with the account and its time, both kept as strings and not parsed.
     */
    public static class ResultBean {
        private String useracc;
        private String time;

        public String getUseracc() {
            return useracc;
        }

        public void setUseracc(String useracc) {
            this.useracc = useracc;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }
}
