package com.yuntongxun.plugin.meeting.news;

import android.content.Context;

import com.yuntongxun.plugin.meeting.news.dao.DBMeetingNewsTools;

/**
 * Process-wide holder for the host callback and for the listeners that MeetingNewsReceiver and
 * other classes read.
 */
public class MeetingNewsManager {

    private static MeetingNewsManager mInstance;

    private IMeetingNews iMeetingNews;

    private MeetingNewsManager() {
    }

    /**
     * Created on the first call and reused afterwards.
     */
    public static MeetingNewsManager getInstance() {
        if(mInstance == null) {
            synchronized (MeetingNewsManager.class) {
                mInstance = new MeetingNewsManager();
            }
        }
        return mInstance;
    }

    public void setCallBack(IMeetingNews iMeetingNews) {
        this.iMeetingNews = iMeetingNews;
    }

    /**
     * Public field read directly by other classes; null until set.
     */
    public OnUpdateMeetingNewsUnReadCountListener onUpdateMeetingNewsUnReadCountListener;

    public OnMeetingNotificationListener onMeetingNotificationListener;

    public void setOnUpdateMeetingNewsUnReadCountListener(OnUpdateMeetingNewsUnReadCountListener onUpdateMeetingNewsUnReadCountListener) {
        this.onUpdateMeetingNewsUnReadCountListener = onUpdateMeetingNewsUnReadCountListener;
    }

    /**
     * Does nothing until setCallBack has registered an implementation.
     */
    public void startMeetingDetail(Context context, String meetingId) {
        if(iMeetingNews != null) {
            iMeetingNews.startMeetingDetail(context, meetingId);
        }
    }

    /**
     * Queries the database on every call, on the caller's thread.
     */
    public int queryMeetingNewsUnReadCount() {
        return DBMeetingNewsTools.getInstance().getMeetingNewsUnReadCount();
    }

    public OnReadConfListener readConfListener;

    public void setOnReadConfListener(OnReadConfListener readConfListener) {
        this.readConfListener = readConfListener;
    }

    public void setOnMeetingNotificationListener(OnMeetingNotificationListener onMeetingNotificationListener) {
        this.onMeetingNotificationListener = onMeetingNotificationListener;
    }

}
