package com.yuntongxun.plugin.live.net.model;

/**
 * A request about one channel: the user asking and the channel's id.
 */
public class RequestChannel {

    private String uid;
    private String channelId;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
}
