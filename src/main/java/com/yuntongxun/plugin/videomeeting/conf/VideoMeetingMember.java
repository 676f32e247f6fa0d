/*
 * Holds one video-meeting member's state: account number, speak permission, life-cycle type, and
 * the address and flags that decide whether its video frame can show. The type field groups
 * states: active() covers IN and FORBID_OPT, exit() covers SHOT_OFF and EXIT, and INVITE and
 * UN_ACCEPT fall in neither. build() is the factory that sets the number, which also derives
 * isMobile.
 */
package com.yuntongxun.plugin.videomeeting.conf;

import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.videomeeting.LDLogger;

/**
 * 视频会议成员。
 */
public class VideoMeetingMember {

    public enum Type {
        INVITE, IN ,UN_ACCEPT, EXIT, SHOT_OFF, FORBID_OPT;
    }

    private static final String TAG = "LaiDian.VideoMeetingMember";
    private String number;
    private boolean mCanSpeak = true;
    /**
     * New members start as INVITE, so they count as neither active nor exited until the type
     * changes.
     */
    public Type type = Type.INVITE;
    private String nickName;
    public String ip;
    public int port;
    private boolean isMobile = true;
    private boolean mFrameActivated = false;
    private boolean mRender = false;
    private boolean mAttachView = false;

    public void setMobile(boolean mobile) {
        isMobile = mobile;
    }

    public boolean isAttachView() {
        return mAttachView;
    }

    public void setAttached() {
        mAttachView = true;
    }

    public boolean active() {
        return type == Type.FORBID_OPT || type == Type.IN;
    }

    public boolean exit() {
        return type == Type.SHOT_OFF || type == Type.EXIT;
    }

    public boolean isMobile() {
        return isMobile;
    }

    public void setNumber(String number) {
        this.number = number;
        // isMobile is recomputed from the number each time it is set; a later setMobile call
        // overrides it.
        isMobile = BackwardSupportUtil.number(number) && BackwardSupportUtil.isMobileNO(number);
    }

    public String getNumber() {
        return number;
    }

    public boolean canSpeaker() {
        return mCanSpeak;
    }

    /**
     * Package-private, so only classes in this package change the speak permission.
     */
    void markSpeaker(boolean speaker) {
        mCanSpeak = speaker;
    }

    void markFrame(boolean activate) {
        mFrameActivated = activate;
    }

    private boolean isFrameActivated() {
        return mFrameActivated;
    }

    public void setRender(boolean render) {
        LDLogger.d(TAG, "[setRender] render " + render + " , account " + number);
        mRender = render;
    }

    public boolean canRender() {
        return mRender;
    }

    /**
     * A frame is usable only when all three hold: a non-empty ip, a port above zero, and
     * markFrame(true) called earlier.
     */
    public boolean enableFrame() {
        return !BackwardSupportUtil.isNullOrNil(ip)
                && port > 0 && isFrameActivated();
    }


    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public static VideoMeetingMember build(String number) {
        final VideoMeetingMember member = new VideoMeetingMember();
        member.setNumber(number);
        return member;
    }
}
