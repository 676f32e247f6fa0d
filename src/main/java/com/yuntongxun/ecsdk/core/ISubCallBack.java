package com.yuntongxun.ecsdk.core;

/**
 * Receives a result by its serial number, operation and error code.
 */
public interface ISubCallBack {

    void call(int reason, int op, int err);
}
