/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk), which no registry serves: what a share
 * shows in WeChat. See openapi/WXAPIFactory.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

    public Object mediaObject;
    public String title;
    public String description;
    public byte[] thumbData;

    public WXMediaMessage(Object mediaObject) {
        this.mediaObject = mediaObject;
    }
}
