/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk), which no registry serves: the WeChat
 * app's answer to a request. See openapi/WXAPIFactory.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    public int errCode;
    public String errStr;
    public String transaction;
    public String openId;

    public abstract int getType();

    public boolean checkArgs() {
        return true;
    }
}
