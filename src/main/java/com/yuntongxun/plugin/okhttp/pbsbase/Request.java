/*
 * Wraps a RequestBean under the top-level key "Request", so that fastjson writes and reads the
 * envelope with that capitalised name; the getter and the setter both carry the annotation.
 */
package com.yuntongxun.plugin.okhttp.pbsbase;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * The request envelope of the app's server: {"Request":{"head":{…},"body":{…}}}.
 */
public class Request<T> {

    private RequestBean<T> request;

    public Request(RequestBean<T> request) {
        this.request = request;
    }

    @JSONField(name = "Request")
    public RequestBean<T> getRequest() {
        return request;
    }

    @JSONField(name = "Request")
    public void setRequest(RequestBean<T> request) {
        this.request = request;
    }
}
