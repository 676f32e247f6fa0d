/*
 * Extends the SDK's conference info with fields for the conference list: display item type, date
 * grouping, countdown, end time, creator and a load-more flag. It also makes the whole object
 * Parcelable so it can travel between components. writeToParcel and the private Parcel constructor
 * must handle the same values in the same order, because a Parcel is read by position.
 * confRoomMasterId and confMembers are not written, so they come back empty after a parcel round
 * trip.
 */
package com.yuntongxun.plugin.fullconf.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.yuntongxun.ecsdk.ECConferenceInfo;
import com.yuntongxun.plugin.fullconf.recycler.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * 检索会议对象
 */
public class NetConference extends ECConferenceInfo implements MultiItemEntity, Parcelable, Comparator<NetConference> {
    /**
     * 创建者name
     */
    private String creatorName;
    /**
     * Public and not parcelled, so it is null in any copy rebuilt from a Parcel.
     */
    public String confRoomMasterId;
    /**
     * 开始会议
     */
    public static final int START_CONF = 1;
    /**
     * 未开始会议
     */
    public static final int NO_START_CONF = 2;
    /**
     * 结束会议
     */
    public static final int OVER_CONF = 3;
    /**
     * 取消会议
     */
    public static final int CANCEL_CONF = 4;
    /**
     * 历史会议
     */
    public static final int HISTORY_CONF = 5;
    /**
     * 排序会议
     */
    public static final int CONF_SORT = 0;
    private long countdown;//倒计时时间
    private long endDate; //会议结束时间
    /**
     * Date-group values for timeType, kept apart from the item-type values 0–5.
     */
    public static final int TODAY = 16;//今天
    public static final int YESDAY = 17;//昨天
    public static final int WEEK = 18;//本周
    public static final int OTHER = 19;//其他
    private String creatorId;
    /**
     * 会议显示类型: START_CONF,NO_START_CONF,OVER_CONF,CANCEL_CONF
     */
    private int itemType = -1;
    /**
     * 会议类型
     */
    private int conferenceType;
    /**
     * 是否展示加载更多
     */
    private boolean isShow;

    public int getDetailType() {
        return detailType;
    }

    public void setDetailType(int detailType) {
        this.detailType = detailType;
    }

    private int timeType; //用于日期显示
    /**
     * Both fields are written to and read from the Parcel by their setters and getters.
     */
    private int detailType;// 日期详细分类

    public void setIsShowLoadMore(boolean isShow) {
        this.isShow = isShow;
    }

    /**
     * Boxes the primitive field, so the result is never null.
     */
    public Boolean getIsShowLoadMore() {
        return isShow;
    }

    public NetConference() {
    }

    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public int getConferenceType() {
        return conferenceType;
    }

    public void setConferenceType(int conferenceType) {
        this.conferenceType = conferenceType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public long getCountdown() {
        return countdown;
    }

    public void setCountdown(long countdown) {
        this.countdown = countdown;
    }

    public long getEndDate() {
        return endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    /**
     * Android uses this to rebuild instances and arrays when unparcelling.
     */
    public static final Creator<NetConference> CREATOR = new Creator<NetConference>() {
        @Override
        public NetConference createFromParcel(Parcel in) {
            return new NetConference(in);
        }

        @Override
        public NetConference[] newArray(int size) {
            return new NetConference[size];
        }
    };

    /**
     * Creates a list the first time, or after setConfMembers(null), so callers always get a
     * non-null list they can add to.
     */
    public List<ConfMember> getConfMembers() {
        if (confMembers == null) {
            confMembers = new ArrayList<>();
        }
        return confMembers;
    }

    public void setConfMembers(List<ConfMember> confMembers) {
        this.confMembers = confMembers;
    }

    private List<ConfMember> confMembers;

    /**
     * Reads must stay in the exact order of writeToParcel. Inserting or dropping a read shifts
     * every later value into the wrong field.
     */
    private NetConference(Parcel in) {
        conferenceType = in.readInt();
        // The boolean travels as a byte, with 1 meaning true.
        isShow = in.readByte() != 0;
        itemType = in.readInt();
        countdown = in.readLong();
        endDate = in.readLong();
        creatorName = in.readString();
        // Inherited fields are restored through the SDK class's setters.
        setConfName(in.readString());
        setConferenceId(in.readString());
        setCreateTime(in.readString());
        setReserveStartTime(in.readString());
        setUpdateTime(in.readString());
        setDuration(in.readLong());
        // endDate occupies two Parcel slots: it is written directly and again through getEndDate.
        // This second read sets the same field again. Both slots must stay for the positions to
        // line up.
        setEndDate(in.readLong());
        setReserveEnable(in.readInt());
        creatorId = in.readString();
        setStartTime(in.readString());
        setEndTime(in.readString());
        setTimeType(in.readInt());
        setDetailType(in.readInt());
        setMemberCount(in.readInt());
        setJoinState(in.readInt());
        setConfTopic(in.readString());

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(conferenceType);
        // Writes 1 for true and 0 for false, which the constructor turns back into a boolean with
        // != 0.
        dest.writeByte((byte) (isShow ? 1 : 0));
        dest.writeInt(itemType);
        dest.writeLong(countdown);
        dest.writeLong(endDate);
        dest.writeString(creatorName);
        dest.writeString(this.getConfName());
        dest.writeString(this.getConferenceId());
        dest.writeString(this.getCreateTime());
        dest.writeString(this.getReserveStartTime());
        dest.writeString(this.getUpdateTime());
        dest.writeLong(this.getDuration());
        // Second copy of endDate, matching the second read in the Parcel constructor.
        dest.writeLong(this.getEndDate());
        dest.writeInt(this.getReserveEnable());
        dest.writeString(this.creatorId);
        dest.writeString(this.getStartTime());
        dest.writeString(this.getEndTime());
        dest.writeInt(this.timeType);
        dest.writeInt(this.detailType);
        dest.writeInt(this.getMemberCount());
        dest.writeInt(this.getJoinState());
        dest.writeString(this.getConfTopic());
    }

    @Override
    public int describeContents() {
        // 0 declares no file descriptors in the parcelled data.
        return 0;
    }

    @Override
    public int compare(NetConference o1, NetConference o2) {

        return 0;
    }

    public void setTimeType(int timeType) {
        this.timeType = timeType;
    }

    public int getTimeType() {
        return timeType;
    }
}
