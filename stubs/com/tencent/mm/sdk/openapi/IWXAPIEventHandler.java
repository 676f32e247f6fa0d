/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk), which no registry serves: receives what
 * the WeChat app sends back. See WXAPIFactory.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {

    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
