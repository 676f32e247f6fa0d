package com.yuntongxun.ecsdk.core;

/**
 * A push of the core for a meeting: its kind and its content.
 */
public class ECPushMsgInner {

    public int type;
    public String content;
}
