/*
 * Integer codes for meeting events (18603 to 18612, plus 18620) and a request and result code
 * pair. The fields are public static but not final, so they cannot serve as switch case labels and
 * any code can reassign them.
 */
package com.yuntongxun.plugin.fullconf.conf;

public class MeetingEvent {
    public static int VAR_RE_INVITE = 18603;// 重新邀请
    public static int VAR_MEETING_INIT = 18604;// 会议初始化
    public static int VAR_JOIN = 18605;// 加入
    public static int VAR_EXIT = 18606;// 退出
    public static int VAR_DELETE = 18607;// 刪除
    public static int VAR_REMOVE_MEMBER = 18608;// 移除成员
    public static int VAR_SPEAK_OPT = 18609;// 发言操作
    public static int VAR_REJECT_INVITE = 18610;//拒绝邀请
    public static int UPDATE_MEETING_INFO = 18611; //更新会议信息

    public static int SPEAK_CLOUD_MEMBER = 18612; // 说话的多画面成员

    public static int REQUESTCODE = 0x457;
    public static int RESULTCODE = 0x458;
    public static int VAR_REMOVE_FAIl = 18620; //踢人失败
}
