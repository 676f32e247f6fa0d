/*
 * Holds the fields that go out as the JSON body of the channel-create request, set one by one
 * before the call is made.
 */
package com.yuntongxun.plugin.live.net.model;

/**
 * 创建直播频道请求: the host's uid, the title, an optional description and an optional cover
 * (a Base64 JPEG).
 */
public class CreateLiveBean {

    private String uid;
    private String name;
    private String description;
    /**
     * The cover travels as text inside the JSON, so the image has to be encoded before it is set
     * here.
     */
    private String channelCover;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getChannelCover() {
        return channelCover;
    }

    public void setChannelCover(String channelCover) {
        this.channelCover = channelCover;
    }
}
