package com.yuntongxun.ecsdk;

/**
 * How to join a conference: its id, its password, the name to show and the state to enter in.
 */
public class ECConferenceJoinInfo {

    private String conferenceId;
    private String password;
    private String userName;
    private int joinState;

    public String getConferenceId() {
        return conferenceId;
    }

    public void setConferenceId(String conferenceId) {
        this.conferenceId = conferenceId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getJoinState() {
        return joinState;
    }

    public void setJoinState(int joinState) {
        this.joinState = joinState;
    }
}
