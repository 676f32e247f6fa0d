/*
 * Holds the member who left. toNotification sets member to the first listed account or, when no
 * members are listed, to the actor id.
 */
package com.yuntongxun.ecsdk.conference;

import com.yuntongxun.ecsdk.ECAccountInfo;
import com.yuntongxun.ecsdk.ECConferenceEnums;

/** A member left; action tells how. */
public class ECConferenceQuitNotification extends ECConferenceNotification {

    public ECAccountInfo member;
    public ECConferenceEnums.ECControlMediaAction action;
}
