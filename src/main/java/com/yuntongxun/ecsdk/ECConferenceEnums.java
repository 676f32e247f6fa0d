/*
 * Groups, in one holder class, the enums that the conference calls take and return: account kind,
 * conference lifetime, voice mode, media-control actions, video source and search precision.
 */
package com.yuntongxun.ecsdk;

/**
 * The kinds and modes of conferences and their members.
 */
public class ECConferenceEnums {

    public enum ECAccountType {
        ECAccountType_AppNumber, ECAccountType_PhoneNumber
    }

    public enum ECConferenceType {
        ECConferenceType_Temporary, ECConferenceType_Permanent
    }

    public enum ECConferenceVoiceMode {
        ECConferenceVoiceMode_All, ECConferenceVoiceMode_Moderator
    }

    /**
     * Passed as the action argument of ECConferenceManager.conferenceMediaControl; it has ten
     * values.
     */
    public enum ECControlMediaAction {
        ECControlMediaAction_CloseSpeak, ECControlMediaAction_OpenSpeak, ECControlMediaAction_PublishVideo,
        ECControlMediaAction_StopPublish, ECControlMediaAction_MoreChange, ECControlMediaAction_SetRole,
        ECControlMediaAction_UserInfo, ECControlMediaAction_OpenScreen, ECControlMediaAction_CloseScreen,
        ECControlMediaAction_MultiMediaRemove
    }

    public enum ECConferenceSourceType {
        ECConferenceSourceType_Video, ECConferenceSourceType_Screen
    }

    public enum ECSearchType {
        EXACT, ABOUT
    }
}
