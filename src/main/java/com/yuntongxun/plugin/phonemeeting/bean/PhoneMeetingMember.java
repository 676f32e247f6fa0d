/*
 * Holds one phone meeting participant's state: number, nickname, meeting status, speaking
 * permission and video frame flags. setNumber works out whether the number counts as mobile, and
 * build creates a member through it. The status checks group the Type values, and enableFrame
 * combines the address fields with the frame flag.
 */
package com.yuntongxun.plugin.phonemeeting.bean;

import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.phonemeeting.LDLogger;

public class PhoneMeetingMember {

    public enum Type {
        // 在线非会议成员
        USUAL,
        // 邀请
        INVITE,
        // 会议中成员
        IN,
        // 邀请未接
        UN_ACCEPT,
        // 退出会议
        EXIT,
        // 结束会议
        SHOT_OFF,
        // 禁止发言
        FORBID_OPT,
    }

    private static final String TAG = "LaiDian.PhoneMeetingMember";
    /**
     * 是否可以发言
     */
    private boolean mCanSpeak = true;

    /**
     * 是否松手机模式
     * */
    private boolean hf = false;


    private String nickName;

    private String number;

    public String ip;

    public int port;

    private boolean mFrameActivated = false;

    private boolean mRender = false;

    public Type type = PhoneMeetingMember.Type.USUAL;

    private boolean isMobile = true;

    private boolean mAttachView = false;


    public boolean isHf() {
        return hf;
    }

    public void setHf(boolean hf) {
        this.hf = hf;
    }

    public void setMobile(boolean mobile) {
        isMobile = mobile;
    }

    public boolean isAttachView() {
        return mAttachView;
    }

    /**
     * Only ever sets the flag; nothing in this class clears it again.
     */
    public void setAttached() {
        mAttachView = true;
    }

    /**
     * True while the member is in the meeting, including the FORBID_OPT state; exit covers both
     * leaving and being shut off.
     */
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
        // Recomputed on every call, so a value from an earlier setMobile is overwritten when the
        // number changes; both BackwardSupportUtil checks must pass.
        this.isMobile = BackwardSupportUtil.number(number) && BackwardSupportUtil.isMobileNO(number);
    }

    public String getNumber() {
        return number;
    }

    public boolean canSpeaker() {
        return mCanSpeak;
    }

    public void markSpeaker(boolean speaker) {
        mCanSpeak = speaker;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void markFrame(boolean activated) {
        mFrameActivated = activated;
    }

    private boolean isFrameActivated() {
        return mFrameActivated;
    }


    public void setRender(boolean render) {
        LDLogger.d(TAG, "[setRender] render " + render + " , account " + nickName);
        this.mRender = render;
    }

    public boolean canRender() {
        return mRender;
    }

    /**
     * All three conditions must hold. For example, an ip that is set with port 0, or markFrame
     * never called with true, gives false.
     */
    public boolean enableFrame() {
        return !BackwardSupportUtil.isNullOrNil(ip) && port > 0 && isFrameActivated();
    }


    /**
     * Type starts as USUAL and mCanSpeak as true; only the number and its derived mobile flag are
     * set here.
     */
    public static PhoneMeetingMember build(String number) {
        PhoneMeetingMember remote = new PhoneMeetingMember();
        remote.setNumber(number);
        return remote;
    }
}
