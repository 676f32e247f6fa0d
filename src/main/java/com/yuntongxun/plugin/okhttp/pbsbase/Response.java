/*
 * Mirrors Request for answers: fastjson fills response from the top-level "Response" key, and
 * ResponseBean holds the head and a body typed by T.
 */
package com.yuntongxun.plugin.okhttp.pbsbase;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * The answer envelope of the app's server: {"Response":{"head":{…},"body":{…}}}.
 */
public class Response<T> {

    private ResponseBean<T> response;

    @JSONField(name = "Response")
    public ResponseBean<T> getResponse() {
        return response;
    }

    @JSONField(name = "Response")
    public void setResponse(ResponseBean<T> response) {
        this.response = response;
    }

    /**
     * T is erased at run time, so parsing the body into a concrete class needs the full generic
     * type given to fastjson, not the raw class.
     */
    public static class ResponseBean<T> {

        private ResponseHead head;
        private T body;

        public ResponseHead getHead() {
            return head;
        }

        public void setHead(ResponseHead head) {
            this.head = head;
        }

        public T getBody() {
            return body;
        }

        public void setBody(T body) {
            this.body = body;
        }
    }
}
