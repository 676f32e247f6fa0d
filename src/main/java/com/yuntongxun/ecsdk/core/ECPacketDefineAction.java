package com.yuntongxun.ecsdk.core;

public class ECPacketDefineAction {

    /** Sent for a field the caller left out, to tell it from one set empty. */
    public static final String SDK_NULL_PARAMS = "ECSDK_NULL";
}
