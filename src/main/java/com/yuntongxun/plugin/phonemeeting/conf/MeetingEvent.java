/*
 * Integer codes shared across the conference screens: activity request and result codes, such as
 * the RESULTCODE that DialTabActivity returns its number with, and event codes passed to
 * listeners, such as the remove-member success and failure codes.
 */
package com.yuntongxun.plugin.phonemeeting.conf;

public class MeetingEvent {

    public static int VAR_MEETING_INIT = 18604;
    static int REQUESTCODE = 1111;
    static int RESULTCODE = 1112;
    /**
     * 再次邀请成员
     */
    static int VAR_RE_INVITE = 18603;
    /**
     * 再次加入会议
     */
    static int VAR_JOIN = 18605;
    /**
     * 退出会议
     */
    static int VAR_EXIT = 18606;
    /**
     * 删除会议
     */
    static int VAR_DELETE = 18607;
    /**
     * remove member
     */

    static int VAR_REMOVE_MEMBER = 18608;
    /**
     * 说话静音开关控制
     */
    static int VAR_SPEAK_OPT =18609;

    static int VAR_REJECT_INVITE =18610;
    /**
     * remove member 失败
     */
    static int VAR_REMOVE_FAIl =18620;
}
