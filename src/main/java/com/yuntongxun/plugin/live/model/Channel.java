/*
 * Holds one live-video channel's details and lets it travel between Android components as a
 * Parcelable, for example as an Intent extra. The parcel constructor must read values in exactly
 * the order writeToParcel writes them: twelve strings, one byte for the host flag, then the room
 * id. realtimeInfo is neither written nor read, so a channel rebuilt from a parcel has a null
 * realtimeInfo until the setter is called again. RealTimeInfo is a plain holder of stream
 * statistics that callers attach through setRealtimeInfo.
 */
package com.yuntongxun.plugin.live.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 视频直播频道实体
 */

public class Channel implements Parcelable {

    /**
     * Parcelable requires this public static CREATOR; Android calls it to rebuild instances, and
     * createFromParcel hands the parcel to the protected constructor.
     */
    public static final Creator<Channel> CREATOR = new Creator<Channel>() {
        @Override
        public Channel createFromParcel(Parcel in) {
            return new Channel(in);
        }

        @Override
        public Channel[] newArray(int size) {
            // The returned array holds only nulls; the framework fills it afterwards.
            return new Channel[size];
        }
    };

    /**
     * 频道id
     */
    private String channelId;
    /**
     * 主播的uid
     */
    private String uid;
    /**
     * 频道名称
     */
    private String name;
    /**
     * 频道介绍
     */
    private String description;
    /**
     * 频道状态
     */
    private String status;
    /**
     * 推流地址
     */
    private String pushUrl;
    /**
     * 回访地址
     */
    private String notifyUrl;
    /**
     * 安全策略
     */
    private String securityPolicy;
    /**
     * 创建时间
     */
    private String createTime;
    /**
     * 更新时间
     */
    private String updateTime;
    /**
     * 频道封面
     */
    private String channelCover;
    /**
     * 频道缩略图
     */
    private String thumbnail;
    /**
     * 是否是主播
     */
    private boolean isHost = false;

    /**
     * 推流的状态信息
     */
    private RealTimeInfo realtimeInfo;
    /**
     * 关联房间ID
     */
    private String roomId;

    /**
     * A channel built this way has every string null, isHost false and no realtimeInfo until the
     * setters fill it in.
     */
    public Channel() {
    }

    /**
     * Reads fields in the same sequence writeToParcel uses, so adding or reordering a field means
     * changing both methods at the same position, or every later value lands in the wrong field.
     */
    protected Channel(Parcel in) {
        channelId = in.readString();
        uid = in.readString();
        name = in.readString();
        description = in.readString();
        status = in.readString();
        pushUrl = in.readString();
        notifyUrl = in.readString();
        securityPolicy = in.readString();
        createTime = in.readString();
        updateTime = in.readString();
        channelCover = in.readString();
        thumbnail = in.readString();
        // The writer stores the flag as 1 or 0, and any non-zero byte reads back as true.
        isHost = in.readByte() != 0;
        // roomId comes after the host byte, matching its position in writeToParcel.
        roomId = in.readString();
    }

    /**
     * Returns null for a channel that came from a parcel, because this value is not parcelled.
     */
    public RealTimeInfo getRealtimeInfo() {
        return realtimeInfo;
    }

    public void setRealtimeInfo(RealTimeInfo realtimeInfo) {
        this.realtimeInfo = realtimeInfo;
    }

    @Override
    public int describeContents() {
        // 0 because only strings and a byte are written, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, and readString returns null at the same position, so unset
        // fields survive the round trip as null.
        dest.writeString(channelId);
        dest.writeString(uid);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(status);
        dest.writeString(pushUrl);
        dest.writeString(notifyUrl);
        dest.writeString(securityPolicy);
        dest.writeString(createTime);
        dest.writeString(updateTime);
        dest.writeString(channelCover);
        dest.writeString(thumbnail);
        // The boolean is written as a single byte because this write order has no boolean slot;
        // the constructor reverses it.
        dest.writeByte((byte) (isHost ? 1 : 0));
        dest.writeString(roomId);
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPushUrl() {
        return pushUrl;
    }

    public void setPushUrl(String pushUrl) {
        this.pushUrl = pushUrl;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public String getSecurityPolicy() {
        return securityPolicy;
    }

    public void setSecurityPolicy(String securityPolicy) {
        this.securityPolicy = securityPolicy;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getChannelCover() {
        return channelCover;
    }

    public void setChannelCover(String channelCover) {
        this.channelCover = channelCover;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public boolean isHost() {
        return isHost;
    }

    /**
     * The setter is named setHost while the field is isHost; it only replaces the flag.
     */
    public void setHost(boolean host) {
        isHost = host;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    @Override
    public String toString() {
        // Concatenates every parcelled field for logging; realtimeInfo is not included.
        return "Channel{" +
                "channelId='" + channelId + '\'' +
                ", uid='" + uid + '\'' +
                ", name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", status='" + status + '\'' +
                ", pushUrl='" + pushUrl + '\'' +
                ", notifyUrl='" + notifyUrl + '\'' +
                ", securityPolicy='" + securityPolicy + '\'' +
                ", createTime='" + createTime + '\'' +
                ", updateTime='" + updateTime + '\'' +
                ", channelCover='" + channelCover + '\'' +
                ", thumbnail='" + thumbnail + '\'' +
                ", isHost=" + isHost + '\'' +
                ", roomId=" + roomId +
                '}';
    }

    /**
     * Not Parcelable and skipped by the outer class's parcel code, so these statistics are lost
     * whenever a Channel crosses a parcel.
     */
    public static class RealTimeInfo {

        private int maxClients;
        private int clients;
        /**
         * A boxed Long, so it can be null while the int counters default to 0; unboxing a null
         * value throws NullPointerException.
         */
        private Long updateTime;
        /**
         * Set on its own; no code here keeps it in step with the numeric updateTime.
         */
        private String updateTimeStr;
        private int playCounts;

        public int getPlayCounts() {
            return playCounts;
        }

        public void setPlayCounts(int playCounts) {
            this.playCounts = playCounts;
        }

        public String getUpdateTimeStr() {
            return updateTimeStr;
        }

        public void setUpdateTimeStr(String updateTimeStr) {
            this.updateTimeStr = updateTimeStr;
        }

        public Long getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(Long updateTime) {
            this.updateTime = updateTime;
        }

        public int getClients() {
            return clients;
        }

        public void setClients(int clients) {
            this.clients = clients;
        }

        public int getMaxClients() {
            return maxClients;
        }

        public void setMaxClients(int maxClients) {
            this.maxClients = maxClients;
        }
    }
}
