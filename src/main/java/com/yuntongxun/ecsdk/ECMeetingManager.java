/*
 * Declares meeting operations whose results come back through a listener passed with each call;
 * one OnMeetingListener is set with setOnMeetingListener. Many calls take an ECMeetingType, so the
 * same methods serve intercoms, voice, video and shared meetings. A meeting is created from
 * ECCreateMeetingParams built by its Builder. Creation and joining both report the meeting number
 * through OnCreateOrJoinMeetingListener. Requesting a member's video, and cancelling that request,
 * return an int as well as reporting through their listener.
 */
package com.yuntongxun.ecsdk;

import android.view.View;

import java.util.List;

/**
 * Multi-party voice and video meetings and intercoms: make, join, list and end them, and manage
 * their members. The media of a meeting is a call (ECVoIPCallManager).
 */
public interface ECMeetingManager {

    enum ECMeetingType {
        MEETING_INTERCOM, MEETING_MULTI_VOICE, MEETING_MULTI_VIDEO, MEETING_SHARED
    }

    /** Sent as its ordinal. */
    enum ECSpeakListenType {
        /**
         * MUTE_ON has ordinal 0 and MUTE_OFF ordinal 1, so 0 and 1, not 1 and 2, are the values
         * sent.
         */
        MUTE_ON, MUTE_OFF
    }

    /**
     * All fields are private and have no setters, so a params object is filled only through
     * Builder. Left unset, the name, password and keywords are null, the three flags are false,
     * square is 0 and the tone is DEFAULT.
     */
    class ECCreateMeetingParams {

        /** The tone members hear: none, the default tone, a custom one. */
        public enum ToneMode {
            NONE, DEFAULT, CUSTOM
        }

        private String meetingName;
        private String meetingPwd;
        private boolean isAutoClose;
        private boolean isAutoJoin;
        private boolean isAutoDelete;
        /**
         * This is the only field with a non-zero default; passing null to setVoiceMod replaces it
         * with null.
         */
        private ToneMode voiceMod = ToneMode.DEFAULT;
        private int square;
        private String keywords;

        public String getMeetingName() {
            return meetingName;
        }

        public String getMeetingPwd() {
            return meetingPwd;
        }

        public boolean isAutoClose() {
            return isAutoClose;
        }

        public boolean isAutoJoin() {
            return isAutoJoin;
        }

        public boolean isAutoDelete() {
            return isAutoDelete;
        }

        public ToneMode getVoiceMod() {
            return voiceMod;
        }

        public int getSquare() {
            return square;
        }

        public String getKeywords() {
            return keywords;
        }

        public static class Builder {
            /**
             * Each builder owns one params object. create() returns this same instance rather than
             * a copy, so setters called after create() change the object already handed out, and a
             * second create() returns it again. Use a fresh Builder for each meeting.
             */
            private final ECCreateMeetingParams mParams = new ECCreateMeetingParams();

            public Builder setMeetingName(String name) {
                mParams.meetingName = name;
                return this;
            }

            public Builder setMeetingPwd(String pwd) {
                mParams.meetingPwd = pwd;
                return this;
            }

            public Builder setIsAutoClose(boolean autoClose) {
                mParams.isAutoClose = autoClose;
                return this;
            }

            public Builder setIsAutoJoin(boolean autoJoin) {
                mParams.isAutoJoin = autoJoin;
                return this;
            }

            public Builder setIsAutoDelete(boolean autoDelete) {
                mParams.isAutoDelete = autoDelete;
                return this;
            }

            public Builder setVoiceMod(ToneMode mode) {
                mParams.voiceMod = mode;
                return this;
            }

            public Builder setSquare(int square) {
                mParams.square = square;
                return this;
            }

            public Builder setKeywords(String keywords) {
                mParams.keywords = keywords;
                return this;
            }

            public ECCreateMeetingParams create() {
                return mParams;
            }
        }
    }

    interface OnCreateOrJoinMeetingListener {
        void onCreateOrJoinMeeting(ECError error, String meetingNo);
    }

    /**
     * The listener is generic in the member type, but queryMeetingMembersByType takes it as a raw
     * type, so the list's element type is not checked at compile time.
     */
    interface OnQueryMeetingMembersListener<T> {
        void onQueryMeetingMembers(ECError error, List<T> members);
    }

    interface OnListAllMeetingsListener<T> {
        void onListAllMeetings(ECError error, List<T> meetings);
    }

    interface OnDeleteMeetingListener {
        void onMeetingDismiss(ECError error, String meetingNo);
    }

    interface OnInviteMembersJoinToMeetingListener {
        void onInviteMembersJoinToMeeting(ECError error, String meetingNo);
    }

    interface OnRemoveMemberFromMeetingListener {
        void onRemoveMemberFromMeeting(ECError error, String member);
    }

    interface OnSetMemberSpeakListenListener {
        void onSetMemberSpeakListenResult(ECError error, String member);
    }

    /**
     * Publishing and cancelling both take this listener type; a handler serving both has only
     * isPublish and the error to go by.
     */
    interface OnSelfVideoFrameChangedListener {
        void onSelfVideoFrameChanged(boolean isPublish, ECError error);
    }

    interface OnMemberVideoFrameChangedListener {
        /**
         * Requesting and cancelling a member's video share this listener; it also names the
         * meeting and the account, so one handler can serve several members.
         */
        void onMemberVideoFrameChanged(boolean isRequest, ECError error, String meetingNo, String account);
    }

    void createMultiMeetingByType(ECCreateMeetingParams params, ECMeetingType type, OnCreateOrJoinMeetingListener listener);

    void joinMeetingByType(String meetingNo, String password, ECMeetingType type, OnCreateOrJoinMeetingListener listener);

    void queryMeetingMembersByType(String meetingNo, ECMeetingType type, OnQueryMeetingMembersListener listener);

    void listAllMultiMeetingsByType(String keywords, ECMeetingType type, OnListAllMeetingsListener listener);

    void deleteMultiMeetingByType(ECMeetingType type, String meetingNo, OnDeleteMeetingListener listener);

    /**
     * This is the only meeting call with neither a listener nor a meeting number; it takes just
     * the type.
     */
    void exitMeeting(ECMeetingType type);

    void inviteMembersJoinToMeeting(String meetingNo, String[] members, boolean isLandingCall, OnInviteMembersJoinToMeetingListener listener);

    /**
     * This overload adds the emcee account, the password and detail text; the shorter form takes
     * none of them.
     */
    void inviteMembersJoinToMeeting(String meetingNo, String[] members, boolean isLandingCall, String emceeAccount,
                                    String password, String detailed, OnInviteMembersJoinToMeetingListener listener);

    void removeMemberFromMultiMeetingByType(ECMeetingType type, String meetingNo, String member, boolean isMobile,
                                            OnRemoveMemberFromMeetingListener listener);

    /**
     * The member is given as an ECVoipAccount, which also says whether it is an application
     * account or a phone number, but the result names it back as a plain String.
     */
    void setMemberSpeakListen(ECVoipAccount account, ECSpeakListenType speakListen, String meetingNo, ECMeetingType type,
                              OnSetMemberSpeakListenListener listener);

    void publishSelfVideoFrameInVideoMeeting(String meetingNo, OnSelfVideoFrameChangedListener listener);

    void cancelPublishSelfVideoFrameInVideoMeeting(String meetingNo, OnSelfVideoFrameChangedListener listener);

    /**
     * Besides the listener, it takes the view the member's video is drawn into, plus an ip and a
     * port.
     */
    int requestMemberVideoInVideoMeeting(String meetingNo, String password, String member, View display, String ip, int port,
                                         OnMemberVideoFrameChangedListener listener);

    int cancelRequestMemberVideoInVideoMeeting(String meetingNo, String password, String member,
                                               OnMemberVideoFrameChangedListener listener);

    void setOnMeetingListener(OnMeetingListener listener);
}
