package com.yuntongxun.ecsdk.core.setup;

/**
 * A call-back request as the service takes it: the cloud calls both numbers and joins them.
 */
public class InnerCallBackEntity {

    private final String caller;
    private final String called;
    private final String callerSerNum;
    private final String calledSerNum;

    public InnerCallBackEntity(String caller, String called, String callerSerNum, String calledSerNum) {
        this.caller = caller;
        this.called = called;
        this.callerSerNum = callerSerNum;
        this.calledSerNum = calledSerNum;
    }

    public String getCaller() {
        return caller;
    }

    public String getCalled() {
        return called;
    }

    public String getCallerSerNum() {
        return callerSerNum;
    }

    public String getCalledSerNum() {
        return calledSerNum;
    }
}
