/*
 * Holds one conference participant's state, identified by account number: lifecycle Type, speaking
 * permission, video frame and render flags, and whether a view has been attached. build() creates
 * a member and sets its number, which also derives the mobile flag. equals and hashCode use only
 * the number, so two objects for the same account count as one in sets and maps, whatever their
 * other state.
 */
package com.yuntongxun.plugin.fullconf.bean;

import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.utils.LogUtil;

public class ConferenceMember {

    public enum Type {
        INVITE, IN, UN_ACCEPT, EXIT, SHOT_OFF, FORBID_OPT
    }

    private static final String TAG = "ConferenceMember";
    private boolean mCanSpeak = true;
    public Type type = Type.INVITE;
    private boolean isMobile = true;
    private String nickName;
    public String ip;
    public int port;
    private String number;
    private boolean mFrameActivated = false;

    private boolean mRender = false;

    private boolean mAttachView = false;

    public void setMobile(boolean isMobile) {
        this.isMobile = isMobile;
    }
    public boolean isAttachView() {
        return mAttachView;
    }

    /**
     * A one-way latch. Nothing here resets mAttachView to false.
     */
    public void setAttached() {
        mAttachView = true;
    }
    /**
     * Counts a member as present when they are in the conference, whether muted (FORBID_OPT) or
     * not (IN).
     */
    public boolean active(){
        return type == Type.FORBID_OPT || type == Type.IN;
    }

    public boolean exit(){
        return type == Type.SHOT_OFF || type == Type.EXIT;
    }

    public boolean isMobile() {
        return this.isMobile;
    }

    public void setNumber(String number) {
        this.number = number;
        // Recomputed on every call, so it overrides any earlier setMobile. A number that is nil or
        // fails the numeric or mobile-number checks gives false.
        this.isMobile = !BackwardSupportUtil.isNullOrNil(number) && BackwardSupportUtil
                .number(number) && BackwardSupportUtil.isMobileNO(number);
    }

    public String getNumber() {
        return this.number;
    }

    public boolean canSpeaker() {
        return mCanSpeak;
    }

    /**
     * Package-private, so only classes in this package can change speaking permission. The default
     * is true.
     */
    void markSpeaker(boolean speak) {
        mCanSpeak = speak;
    }

    public void markFrame(boolean isActivated) {
        mFrameActivated = isActivated;
    }

    private boolean isFrameActivated() {
        return mFrameActivated;
    }

    /**
     * 是否允许画面渲染
     *
     * @param render
     */
    public void setRender(boolean render) {
        LogUtil.d(TAG,"[setRender] render "+render+" , account "+this.number);
        mRender = render;
    }

    public boolean canRender() {
        return mRender;
    }
    public boolean enableFrame(){
        return true;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * 获取ConferenceMember
     *
     * @param account 成员帐号
     * @return ConferenceMember
     */
    public static ConferenceMember build(String account) {
        ConferenceMember ret = new ConferenceMember();
        ret.setNumber(account);
        return ret;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // Nickname, type and flags play no part. Members with the same number are equal.
        return obj instanceof ConferenceMember && getNumber().equals(((ConferenceMember) obj).getNumber());
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing only the number. A null number hashes to 0.
        return number == null ? 0 : number.hashCode();
    }
}
