/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk), which no registry serves: the share
 * request. See openapi/WXAPIFactory.
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class SendMessageToWX {

    /** Share into a chat. */
    public static final int SESSION = 0;
    /** Share to moments. */
    public static final int TIMELINE = 1;

    public static class Req extends BaseReq {

        public WXMediaMessage message;
        public int scene;

        @Override
        public int getType() {
            return 2;
        }

        @Override
        public boolean checkArgs() {
            return message != null && message.mediaObject != null;
        }
    }

    /** The WeChat app's answer to a share. */
    public static class Resp extends BaseResp {
        @Override
        public int getType() {
            return 2;
        }
    }
}
