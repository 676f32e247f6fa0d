package com.yuntongxun.ecsdk.conference;

import com.yuntongxun.ecsdk.ECConferenceEnums;

/** The moderator changed a member's media. */
public class ECConferenceMediaControlNotification extends ECConferenceNotification {

    public ECConferenceEnums.ECControlMediaAction action;
    public String operator;
}
