package com.yuntongxun.plugin.phonemeeting.conf;

/**
 * Callbacks from the meeting service to the screen for create, manage and invite events.
 */
public interface IPhoneMeetingView {

    /**
     * 准备创建会议组
     */
    void onPrepareCreate();

    /**
     * 创建会议的回调
     *
     * @param success
     */
    void onCreateMeeting(boolean success);


    /**
     * 会议管理回调
     *
     * @param data
     */
    void onMeetingMsg(String data);

    /**
     * 邀请成员累的广播
     *
     * @param event
     * @param data
     */
    void onMeetingEvent(int event, String data);
}
