package com.yuntongxun.plugin.meeting.news;

import android.content.Context;

/**
 * Implemented by the host app to open a meeting's detail screen. MeetingNewsManager forwards calls
 * to it.
 */
public interface IMeetingNews {

    /**
     * 进入会议详情
     * @param context
     * @param meetingId
     */
    void startMeetingDetail(Context context, String meetingId);
}
