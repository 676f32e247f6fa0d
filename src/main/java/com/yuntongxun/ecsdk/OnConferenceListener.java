package com.yuntongxun.ecsdk;

import com.yuntongxun.ecsdk.conference.ECConferenceNotification;

/**
 * Notices of the conferences this account is in or invited to.
 */
public interface OnConferenceListener {

    void onReceivedConferenceNotification(ECConferenceNotification notification);

    void onHandleThreeNotification(String json, int state, int event);

    void onReceiveSharePosition(String position);
}
