package com.yuntongxun.ecsdk.core;

/**
 * A buffer of call audio handed between the application and the call.
 */
public class InnerCallBytes {

    public byte[] outBytes;
    public int length;

    public InnerCallBytes(byte[] bytes, int length) {
        this.outBytes = bytes;
        this.length = length;
    }
}
