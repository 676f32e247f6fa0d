/*
 * Carries one conference to and from the conference calls: createConference, updateConference and
 * deleteConference take it, and the get and list listeners hand instances back. Times are plain
 * strings taken as given, and members come as a list of ECConferenceMemberInfo. The voice mode
 * starts as ECConferenceVoiceMode_All and the type as temporary.
 */
package com.yuntongxun.ecsdk;

import java.util.List;

/**
 * A conference: its id, name, topic, creator, times, state and members.
 */
public class ECConferenceInfo {

    private String conferenceId;
    private String confName;
    private String confTopic;
    private String confRoomId;
    private String appData;
    private String password;
    private String ownerPassword;
    /**
     * The creator's account, null until set; because it is a whole ECAccountInfo, its role and
     * device type travel with it.
     */
    private ECAccountInfo creator;
    /**
     * These five times are stored as strings with no parsing or checking, so their format is
     * whatever the setter was given.
     */
    private String createTime;
    private String startTime;
    private String endTime;
    private String updateTime;
    private String reserveStartTime;
    /**
     * Public and also behind getReserveEnable and setReserveEnable; both routes reach the same
     * int, which is 0 until set.
     */
    public int reserveEnable;
    private long duration;
    /**
     * 0 for a new instance, which is not the running value 1.
     */
    private int state;
    private int joinState;
    private int memberJoinState;
    /**
     * Stored on its own rather than computed from memberInfos.size(), so a caller that changes one
     * must change the other.
     */
    private int memberCount;
    private int maxMember;
    private int multiTerminal;
    /**
     * Written through setVoiceMode; nothing in this class reads it back.
     */
    private ECConferenceEnums.ECConferenceVoiceMode voiceMode = ECConferenceEnums.ECConferenceVoiceMode.ECConferenceVoiceMode_All;
    private ECConferenceEnums.ECConferenceType confType = ECConferenceEnums.ECConferenceType.ECConferenceType_Temporary;
    /**
     * Null until set; setMemberInfos keeps the caller's list by reference.
     */
    private List<ECConferenceMemberInfo> memberInfos;

    public String getConferenceId() {
        return conferenceId;
    }

    public void setConferenceId(String conferenceId) {
        this.conferenceId = conferenceId;
    }

    public String getConfName() {
        return confName;
    }

    public void setConfName(String confName) {
        this.confName = confName;
    }

    public String getConfTopic() {
        return confTopic;
    }

    public void setConfTopic(String confTopic) {
        this.confTopic = confTopic;
    }

    public void setConfRoomId(String confRoomId) {
        this.confRoomId = confRoomId;
    }

    public String getAppData() {
        return appData;
    }

    public void setAppData(String appData) {
        this.appData = appData;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setOwnerPassword(String ownerPassword) {
        this.ownerPassword = ownerPassword;
    }

    public ECAccountInfo getCreator() {
        return creator;
    }

    public void setCreator(ECAccountInfo creator) {
        this.creator = creator;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getReserveStartTime() {
        return reserveStartTime;
    }

    public void setReserveStartTime(String reserveStartTime) {
        this.reserveStartTime = reserveStartTime;
    }

    public int getReserveEnable() {
        return reserveEnable;
    }

    public void setReserveEnable(int reserveEnable) {
        this.reserveEnable = reserveEnable;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /** 1 while running. */
    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getJoinState() {
        return joinState;
    }

    public void setJoinState(int joinState) {
        this.joinState = joinState;
    }

    public int getMemberJoinState() {
        return memberJoinState;
    }

    public void setMemberJoinState(int memberJoinState) {
        this.memberJoinState = memberJoinState;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public int getMaxMember() {
        return maxMember;
    }

    public void setMaxMember(int maxMember) {
        this.maxMember = maxMember;
    }

    public int getMultiTerminal() {
        return multiTerminal;
    }

    public void setVoiceMode(ECConferenceEnums.ECConferenceVoiceMode voiceMode) {
        this.voiceMode = voiceMode;
    }

    public ECConferenceEnums.ECConferenceType getConfType() {
        return confType;
    }

    public void setConfType(ECConferenceEnums.ECConferenceType confType) {
        this.confType = confType;
    }

    /**
     * May return null, and returns the stored list itself, so edits made through it change this
     * conference's members.
     */
    public List<ECConferenceMemberInfo> getMemberInfos() {
        return memberInfos;
    }

    public void setMemberInfos(List<ECConferenceMemberInfo> memberInfos) {
        this.memberInfos = memberInfos;
    }
}
