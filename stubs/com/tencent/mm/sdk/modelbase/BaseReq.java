/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk), which no registry serves: a request to
 * the WeChat app. See openapi/WXAPIFactory.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    public String transaction;
    public String openId;

    public abstract int getType();

    public boolean checkArgs() {
        return true;
    }
}
