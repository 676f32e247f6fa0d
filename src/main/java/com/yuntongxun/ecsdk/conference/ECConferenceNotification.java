package com.yuntongxun.ecsdk.conference;

import java.io.Serializable;

/**
 * A notice about a conference; the subclass tells what happened.
 */
public class ECConferenceNotification implements Serializable {

    public String conferenceId;
    public String sendTime;

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{conferenceId=" + conferenceId + ", sendTime=" + sendTime + "}";
    }
}
