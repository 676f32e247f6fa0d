/*
 * Argument-less callback that signals a change in the meeting-news unread count.
 */
package com.yuntongxun.plugin.meeting.news;

public interface OnUpdateMeetingNewsUnReadCountListener {

    void onUpdateMeetingNewsUnReadCount();
}
