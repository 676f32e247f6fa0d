/*
 * Filled by fastjson from the head object of a Response. statusCode is a string, so codes with
 * leading zeros keep them, and statusMsg carries the server's text.
 */
package com.yuntongxun.plugin.okhttp.pbsbase;

/**
 * The head of the app server's answer; "000000" is success.
 */
public class ResponseHead {

    private String statusCode;
    private String statusMsg;

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getStatusMsg() {
        return statusMsg;
    }

    public void setStatusMsg(String statusMsg) {
        this.statusMsg = statusMsg;
    }
}
