/*
 * Declares the conference calls. Each takes its arguments plus a single-method listener, which
 * receives an ECError and, for reads, the conference, its members, a list of conferences or the
 * app settings. createConference is followed by joinConference for the creator, and most other
 * calls name the conference by its id. The video SSRC calls return an int directly instead of
 * using a listener, and setOnConferenceListener registers one listener for conference notices.
 */
package com.yuntongxun.ecsdk;

import java.util.List;

/**
 * Conferences: make one, join and leave it, read it and its members, invite and remove members,
 * delete it, and hear its notices.
 */
public interface ECConferenceManager {

    interface OnCreateConferenceListener {
        void onCreateConference(ECError error, ECConferenceInfo info);
    }

    /**
     * One listener type serves both joinConference and quitConference, so the callback's signature
     * does not show which one finished; keep that context in the listener instance.
     */
    interface OnJoinOrQuitConferenceListener {
        void onJoinOrQuitConference(ECError error, ECConferenceInfo info);
    }

    interface OnGetConferenceListener {
        void onGetConference(ECError error, ECConferenceInfo info);
    }

    /**
     * The callback method starts with a capital letter, unlike the others, and implementations
     * must use exactly that name.
     */
    interface OnGetConferenceListWithCondition {
        void OnGetConferenceListWithCondition(ECError error, List<ECConferenceInfo> list);
    }

    interface OnGetMembersListener {
        void onGetMember(ECError error, List<ECConferenceMemberInfo> members);
    }

    /**
     * Carries only the error; the invited members are not handed back.
     */
    interface OnInviteMemberListener {
        void onInviteMembers(ECError error);
    }

    interface OnKickMemberListener {
        void onKickMembers(ECError error);
    }

    interface OnDeleteConferenceListener {
        void onDeleteConference(ECError error);
    }

    interface OnRejectInvitationListener {
        void onRejectResult(ECError error);
    }

    interface OnUpdateMemberListener {
        void onUpdateMember(ECError error);
    }

    interface OnUpdateConferenceListener {
        void onUpdateConference(ECError error);
    }

    interface OnPublishVoiceInConferenceListener {
        void onPublishVoiceInConference(ECError error);
    }

    interface OnCancelPublishVoiceInConferenceListener {
        void onCancelPublishVoiceInConference(ECError error);
    }

    interface OnPublishVideoInConferenceListener {
        void onOnPublishVideoInConference(ECError error);
    }

    interface OnCancelPublishVideoInConferenceListener {
        void onCancelPublishVideoInConference(ECError error);
    }

    interface OnConferenceMediaControlListener {
        void onConferenceMediaControl(ECError error);
    }

    interface OnShareScreenInConferenceListener {
        void onShareScreenInConference(ECError error);
    }

    interface OnGetConferenceRoomListListener {
        void onGetConferenceRoomList(ECError error, List<ECConferenceInfo> rooms);
    }

    interface OnConferenceGetAppSettingListener {
        void onConferenceGetAppSetting(ECError error, ECConferenceAppSettingInfo info);
    }

    /**
     * Makes a conference from info (name, topic, password, application data, maximum members)
     * with the members given as JSON; the creator joins it with joinConference.
     */
    void createConference(ECConferenceInfo info, int confMode, int autoClose, String moderator, String extension, String members,
                          int duration, int autoJoin, int autoRecord, int layout, int reserve, int mediaType, int keepAlive,
                          OnCreateConferenceListener listener);

    /**
     * info gives the conference id, password, name to show and joining state; the listener then
     * gets an ECConferenceInfo.
     */
    void joinConference(ECConferenceJoinInfo info, int inviteType, int mediaType, OnJoinOrQuitConferenceListener listener);

    void quitConference(String conferenceId, OnJoinOrQuitConferenceListener listener);

    void getConference(String conferenceId, OnGetConferenceListener listener);

    /**
     * filter picks the page, and number counts from 0, so number 1 with size 20 asks for the 21st
     * to 40th conferences.
     */
    void getConferenceListWithCondition(ECConferenceCondition condition, ECConferenceFilterInfo filter, OnGetConferenceListWithCondition listener);

    void getMemberListOfConference(String conferenceId, ECConferenceFilterInfo filter, OnGetMembersListener listener);

    /**
     * Each ECConferenceMemberInfo in members wraps the ECAccountInfo to invite, either an
     * application account or a phone number.
     */
    void inviteMembers(List<ECConferenceMemberInfo> members, String conferenceId, int callImmediately, String appData, OnInviteMemberListener listener);

    void kickMembers(List<ECConferenceMemberInfo> members, String conferenceId, String appData, String reason, OnKickMemberListener listener);

    /**
     * Takes the whole info, whereas quitConference and getConference take only the id.
     */
    void deleteConference(ECConferenceInfo info, OnDeleteConferenceListener listener);

    void rejectConferenceInvitation(String conferenceId, String reason, OnRejectInvitationListener listener);

    void conferenceGetAppSetting(OnConferenceGetAppSettingListener listener);

    void updateMember(ECConferenceMemberInfo member, String conferenceId, OnUpdateMemberListener listener);

    void updateConference(ECConferenceInfo info, int confMode, int autoClose, String moderator, String time, String members,
                          int duration, int autoJoin, int autoRecord, int layout, int reserve, int mediaType,
                          OnUpdateConferenceListener listener);

    void publishVoiceInConference(String conferenceId, int type, OnPublishVoiceInConferenceListener listener);

    void cancelVoiceInConference(String conferenceId, int type, OnCancelPublishVoiceInConferenceListener listener);

    void publishVideoInConference(String conferenceId, OnPublishVideoInConferenceListener listener);

    void cancelVideoInConference(String conferenceId, OnCancelPublishVideoInConferenceListener listener);

    /**
     * Applies action to the members list within conferenceId; isAll and mode are ints passed along
     * with it.
     */
    void conferenceMediaControl(ECConferenceEnums.ECControlMediaAction action, String conferenceId, int isAll, int mode,
                                List<ECConferenceMemberInfo> members, OnConferenceMediaControlListener listener);

    void shareScreenInConference(String conferenceId, OnShareScreenInConferenceListener listener);

    /**
     * Lists conference rooms for owner and roomId through the same result type that the conference
     * lists use.
     */
    void getConferenceRoomList(ECAccountInfo owner, String roomId, OnGetConferenceRoomListListener listener);

    /**
     * The history queries filter by id, subject, type, state and member, and page through filter
     * the same way getConferenceListWithCondition does.
     */
    void getHistoryConferenceListWithCondition(String confId, String subject, int confType, int state, ECConferenceFilterInfo filter,
                                               String member, OnGetConferenceListWithCondition listener);

    void getHistoryMemberListOfConference(String conferenceId, String member, int state, ECConferenceFilterInfo filter,
                                          OnGetMembersListener listener);

    /**
     * 0 when the member's video is asked for; its frames then go to info's view.
     */
    int requestMemberVideoSSRC(ECConferenceVideoInfo info);

    /**
     * Takes the same ECConferenceVideoInfo as requestMemberVideoSSRC, which names the conference,
     * member and view.
     */
    int resetMemberVideoSSRC(ECConferenceVideoInfo info);

    /**
     * Takes the same input and also returns an int.
     */
    int stopRequestMemberVideoSSRC(ECConferenceVideoInfo info);

    /**
     * A single listener slot for conference notices, separate from the listeners passed to each
     * call.
     */
    void setOnConferenceListener(OnConferenceListener listener);
}
