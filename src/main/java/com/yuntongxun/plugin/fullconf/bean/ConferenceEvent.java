/*
 * Defines integer codes for conference events, mostly in the range 18601–18626, and a static table
 * that maps some of them to Chinese descriptions for logging or display. getMessageByEvent looks a
 * code up in that table and falls back to a fixed text. The table is filled once, when the class
 * is initialized, from the field values at that moment. Reassigning one of these non-final fields
 * later changes neither the table's keys nor what a lookup returns.
 */
package com.yuntongxun.plugin.fullconf.bean;

import android.util.SparseArray;

public class ConferenceEvent {

    /**
     * Declared before the static block, so it already exists when the block runs. Static
     * initializers execute in textual order.
     */
    private static SparseArray<String> mEventArray = new SparseArray<>();

    public static int VAR_RE_INVITE = 18603;

    // 更新会议的初始值
    public static int VAR_CONFERENCE_INIT = 18604;

    // 某人加入会议
    public static int VAR_JOIN = 18605;
    public static int VAR_CAPTURE_START = 18601;
    public static int VAR_CAPTURE_STOP = 18602;

    public static int VAR_EXIT = 18606;

    public static int VAR_DELETE = 18607;

    public static int VAR_REMOVE_MEMBER = 18608;

    public static int VAR_SPEAK_OPT = 18609;

    public static int VAR_REJECT_INVITE = 18610;
    // 更新我的视频图像
    public static int VAR_VIDEO_FRAME_ACTION = 18611;

    // 视频权限异常
    public static int VAR_VIDEO_PERMISSION = 18612;

    // 视频图像打开
    public static int VAR_VIDEO_OPEN_ACTION = 18613;

    // 视频图像关闭
    public static int VAR_VIDEO_ClOSE_ACTION = 18614;

    // 会议已断开
    public static int VAR_CUT = 18615;

    // 说话最大成员
    public static int VAR_SPEAKING_MEMBER = 18616;

    //设置与会者角色
    public static int VAR_SET_ROLE = 18617;

    // 修改自身的成员信息
    public static int VAR_UPDATE_USER_INFO = 18618;

    // 主动结束会议
    public static int VAR_EXIT_SELF = 18619;

    public static int VAR_MEDIA_JOIN = 18620;

    //会议结束上报
    public static int VAR_CONF_REPORT = 18621;

    public static int VAR_CANCEL_INVITE = 18622;

    /**
     * The two screen-share codes, like the update-user-info, exit-self, media-join, conf-report
     * and cancel-invite codes, are not put in the table, so a lookup returns the fallback text for
     * them.
     */
    public static int VAR_OPEN_SCREEN_SHARE = 18626;
    public static int VAR_CLOSE_SCREEN_SHARE = 18625;

    static {
        mEventArray.put(VAR_CAPTURE_START, "开启视频");
        mEventArray.put(VAR_CAPTURE_STOP, "关闭视频");
        mEventArray.put(VAR_RE_INVITE, "邀请某人加入会议");
        mEventArray.put(VAR_CONFERENCE_INIT, "会议初始化成功");
        mEventArray.put(VAR_JOIN, "某人加入音频会议");
        mEventArray.put(VAR_EXIT, "某人退出音频会议");
        mEventArray.put(VAR_DELETE, "会议被解散");
        mEventArray.put(VAR_REMOVE_MEMBER, "会议成员被移除");
        mEventArray.put(VAR_SPEAK_OPT, "会议会议成员被禁言");
        mEventArray.put(VAR_REJECT_INVITE, "默认拒绝加入会议");
        mEventArray.put(VAR_VIDEO_FRAME_ACTION, "视频图像更新");
        mEventArray.put(VAR_VIDEO_PERMISSION, "视频权限异常");
        mEventArray.put(VAR_VIDEO_OPEN_ACTION, "视频图像打开");
        mEventArray.put(VAR_VIDEO_ClOSE_ACTION, "视频图像关闭");
        mEventArray.put(VAR_CUT, "音频会议断开");
        mEventArray.put(VAR_SPEAKING_MEMBER, "声音最大成员");
        mEventArray.put(VAR_SET_ROLE, "设置与会者角色");
    }

    public static String getMessageByEvent(int event) {
        // Codes missing from the table return the default. For example, 18619 yields "未知Event",
        // while 18605 yields "某人加入音频会议".
        return mEventArray.get(event, "未知Event");
    }

}
