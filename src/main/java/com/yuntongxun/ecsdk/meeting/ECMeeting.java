/*
 * Holds a meeting room's details as a Serializable bean, so a whole room can pass through Java
 * serialization. Every field is written and read through its own accessor. The int fields stay 0
 * and the strings stay null until set.
 */
package com.yuntongxun.ecsdk.meeting;

/**
 * A meeting room: its number, name, creator and how many have joined.
 */
public class ECMeeting implements java.io.Serializable {

    private String meetingNo;
    private String meetingName;
    private String creator;
    /**
     * The count reported for the room; it is 0 until setJoined is called and is never checked
     * against the number of members.
     */
    private int joined;
    private int square;
    /**
     * Only setValidate writes this flag; it starts false.
     */
    private boolean validate;
    private String keywords;

    public String getMeetingNo() {
        return meetingNo;
    }

    public void setMeetingNo(String meetingNo) {
        this.meetingNo = meetingNo;
    }

    public String getMeetingName() {
        return meetingName;
    }

    public void setMeetingName(String meetingName) {
        this.meetingName = meetingName;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public int getJoined() {
        return joined;
    }

    public void setJoined(int joined) {
        this.joined = joined;
    }

    public int getSquare() {
        return square;
    }

    public void setSquare(int square) {
        this.square = square;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public void setValidate(boolean validate) {
        this.validate = validate;
    }
}
