package com.yuntongxun.plugin.common.common.helper;

import com.yuntongxun.plugin.common.common.utils.ECPreferences;

/**
 * The feature flags the server grants the signed-in account (auth tags). Each is a plain read of
 * the preference "auth_tag_" + name that the sign-in stores; a flag it never stored is on.
 */
public class AuthTagHelper {

    private static final String PREFIX = "auth_tag_";
    private static AuthTagHelper sInstance;

    public static synchronized AuthTagHelper getInstance() {
        if (sInstance == null) {
            sInstance = new AuthTagHelper();
        }
        return sInstance;
    }

    private boolean isSupport(String tag) {
        return ECPreferences.getSharedPreferences().getBoolean(PREFIX + tag, true);
    }

    public boolean isSupportVoiceCall() {
        return isSupport("voice_call");
    }

    public boolean isSupportVideoCall() {
        return isSupport("video_call");
    }

    public boolean isSupportDirectCall() {
        return isSupport("direct_call");
    }

    public boolean isSupportBackCall() {
        return isSupport("back_call");
    }

    public boolean isSupportPhoneMeeting() {
        return isSupport("phone_meeting");
    }

    public boolean isSupportVoiceMeeting() {
        return isSupport("voice_meeting");
    }

    public boolean isSupportVideoMeeting() {
        return isSupport("video_meeting");
    }

    /** Whiteboard collaboration. */
    public boolean isSupportCo() {
        return isSupport("co");
    }

    public boolean isSupportRedPacket() {
        return isSupport("red_packet");
    }

    public boolean isSupportCircle() {
        return isSupport("circle");
    }

    public boolean isSupportOfficialAccount() {
        return isSupport("official_account");
    }

    public boolean isSupportCreatGroup() {
        return isSupport("create_group");
    }

    public boolean isSupportLeave() {
        return isSupport("leave");
    }

    public boolean isSupportApprove() {
        return isSupport("approve");
    }

    /** The "more apps" entry of the work tab. */
    public boolean isVisibilityWork() {
        return isSupport("work");
    }
}
