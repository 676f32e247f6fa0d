package com.yuntongxun.ecsdk.conference;

/** The cloud recommends a contact for the conference. */
public class ECConferenceRecomContactNotification extends ECConferenceNotification {
}
