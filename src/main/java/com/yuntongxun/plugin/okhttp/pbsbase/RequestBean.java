/*
 * Pairs a generic body with a head object for one request; the one-argument constructor keeps the
 * default head, which is created fresh for each instance.
 */
package com.yuntongxun.plugin.okhttp.pbsbase;

public class RequestBean<T> {

    private RequsetHead head = new RequsetHead();
    private T body;

    public RequestBean(T body) {
        this.body = body;
    }

    public RequestBean(RequsetHead head, T body) {
        this.head = head;
        this.body = body;
    }

    public RequsetHead getHead() {
        return head;
    }

    public void setHead(RequsetHead head) {
        this.head = head;
    }

    public T getBody() {
        return body;
    }

    public void setBody(T body) {
        this.body = body;
    }
}
