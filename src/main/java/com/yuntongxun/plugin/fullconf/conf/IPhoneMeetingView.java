/*
 * Callback contract that meeting logic uses to hand a view the member list, either as a full
 * refresh or as an update. It also carries meeting events identified by an int code and a
 * conference string, messages by sender account, all-mute state, the join result and conference
 * log entries.
 */
package com.yuntongxun.plugin.fullconf.conf;

import com.yuntongxun.ecsdk.ECConferenceMemberInfo;
import com.yuntongxun.plugin.fullconf.bean.ConferenceLog;

import java.util.List;

/**
 * @desc 参会人员回调的View层
 */
public interface IPhoneMeetingView {

    /**
     * 成员回调函数
     *
     * @param refresh       true 表示重新刷新  false 表示不是重新刷新
     * @param memberInfoArr
     */
    void onUpdataMeetingMembers(boolean refresh, List<ECConferenceMemberInfo> memberInfoArr);

    /**
     * 会议相关事件的回调函数
     */
    void onMeetingEvent(int event, String conference);

    /**
     * 会议消息。
     */
    void onMeetingMsg(String fromAccount);

    /**
     * 邀请列表
     */
    void setMeetingMemberAdapter();

    void onPrepareCreate();

    void onUpdateAllMute(boolean isAllMute);

    void onJoinMeeting(boolean isJoin);

    void onUpdateConfLog(ConferenceLog log);


}
