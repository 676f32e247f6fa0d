package com.yuntongxun.ecsdk.conference;

import com.yuntongxun.ecsdk.ECAccountInfo;

/** A member left; action 0 by itself. */
public class ECConferenceQuitNotification extends ECConferenceNotification {

    public ECAccountInfo member;
    public int action;
}
