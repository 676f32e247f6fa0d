package com.yuntongxun.plugin.voip.dao.bean;

/**
 * One call in the call log: the other party's number, when and how long, its direction
 * (callType 1 in, 2 out, 3 missed) and kind (voipType: CallType ordinal 0 voice, 1 video,
 * 2 direct; 4 the system dialer).
 */
public class RXVoipCall {

    private Long id;
    private String phoneNumber;
    private String sipAccount;
    private String callNum;
    /** Milliseconds, as text. */
    private String date;
    private int callType;
    private int voipType;
    /** Seconds, as text. */
    private String duration;
    /** The number's place, shown only; not stored. */
    private String location;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getSipAccount() {
        return sipAccount;
    }

    public void setSipAccount(String sipAccount) {
        this.sipAccount = sipAccount;
    }

    public String getCallNum() {
        return callNum;
    }

    public void setCallNum(String callNum) {
        this.callNum = callNum;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getCallType() {
        return callType;
    }

    public void setCallType(int callType) {
        this.callType = callType;
    }

    public int getVoipType() {
        return voipType;
    }

    public void setVoipType(int voipType) {
        this.voipType = voipType;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
