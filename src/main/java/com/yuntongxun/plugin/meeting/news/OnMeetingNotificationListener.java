/*
 * Callback that MeetingNewsReceiver invokes with each meeting-news record it builds.
 */
package com.yuntongxun.plugin.meeting.news;

import com.yuntongxun.plugin.meeting.news.dao.bean.MeetingNews;

public interface OnMeetingNotificationListener {

    void onMeetingNotification(MeetingNews meetingNews);
}
