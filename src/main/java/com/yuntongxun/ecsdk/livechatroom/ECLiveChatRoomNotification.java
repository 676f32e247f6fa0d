/*
 * Holds one live chat room notice as a plain object. Its fields are public and have no setters, so
 * whoever builds a notice assigns them directly. The getters only read them back, and notifyExt
 * can only be reached through its field.
 */
package com.yuntongxun.ecsdk.livechatroom;

import com.yuntongxun.ecsdk.ECLiveEnums;

/**
 * A notice pushed to a live chat room: who joined, left, was muted, kicked, and so on.
 */
public class ECLiveChatRoomNotification {

    public ECLiveEnums.ECNoticeType noticeType;
    public String sender;
    public String nickName;
    public String roomId;
    public String roomName;
    public String member;
    public String notifyExt;
    /**
     * Kept as a string exactly as assigned; no parsing or conversion happens here.
     */
    public String timestamp;
    public ECLiveEnums.ECRole role;

    public ECLiveEnums.ECNoticeType getNoticeType() {
        return noticeType;
    }

    public String getSender() {
        return sender;
    }

    public String getNickName() {
        return nickName;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public String getMember() {
        return member;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public ECLiveEnums.ECRole getRole() {
        return role;
    }
}
