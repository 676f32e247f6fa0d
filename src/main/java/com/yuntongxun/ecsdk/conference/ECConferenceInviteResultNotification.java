package com.yuntongxun.ecsdk.conference;

import com.yuntongxun.ecsdk.ECAccountInfo;

/** An invited member answered; the result is its reason, empty when it joined. */
public class ECConferenceInviteResultNotification extends ECConferenceNotification {

    private final ECAccountInfo inviter;
    private final String result;

    public ECConferenceInviteResultNotification(ECAccountInfo inviter, String result) {
        this.inviter = inviter;
        this.result = result;
    }

    public ECAccountInfo getInviter() {
        return inviter;
    }

    public String getResult() {
        return result;
    }
}
