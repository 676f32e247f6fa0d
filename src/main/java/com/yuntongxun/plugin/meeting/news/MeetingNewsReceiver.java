/*
 * Turns a conference notification broadcast into a MeetingNews record, stores it and alerts the
 * user. onReceive picks the record type from the notification class and action (0 time change, 1
 * topic change, 2 cancellation, 3 invitation), then copies the conference ID, name, formatted
 * start time and send time. It drops any record left without a conference ID. A stored record
 * triggers a system notification whose title and text come from getTitle and getContent. Whether
 * or not the insert succeeded, an UPDATE_MEETING_NEWS broadcast is sent and the manager's
 * listener, if set, receives the record.
 */
package com.yuntongxun.plugin.meeting.news;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.yuntongxun.ecsdk.ECAccountInfo;
import com.yuntongxun.ecsdk.conference.ECConferenceDeleteNotification;
import com.yuntongxun.ecsdk.conference.ECConferenceInviteNotification;
import com.yuntongxun.ecsdk.conference.ECConferenceNotification;
import com.yuntongxun.ecsdk.conference.ECConferenceUpdateNotification;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.utils.DateUtil;
import com.yuntongxun.plugin.common.common.utils.NotifyUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.YHSettingUtils;
import com.yuntongxun.plugin.meeting.news.dao.DBMeetingNewsTools;
import com.yuntongxun.plugin.meeting.news.dao.bean.MeetingNews;
import com.yuntongxun.plugin.rxcontacts.RXContactHelper;

public class MeetingNewsReceiver extends BroadcastReceiver{

    /**
     * Computed once per receiver instance from uptime truncated to int, so every notification this
     * instance posts shares one PendingIntent request code.
     */
    private int requestCode = (int) SystemClock.uptimeMillis();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts without the notification extra are ignored.
        ECConferenceNotification conferenceNotification = intent.getParcelableExtra("ECConferenceNotification");
        if (conferenceNotification == null) {
            return;
        }

        MeetingNews meetingNews = new MeetingNews();
        if(conferenceNotification instanceof ECConferenceUpdateNotification) {
            ECConferenceUpdateNotification updateNotification = (ECConferenceUpdateNotification)conferenceNotification;
            int type = updateNotification.getAction();
            // Update actions other than these two copy nothing in, so the record reaches the
            // conference-ID check unfilled.
            if(type == 55) {
                // 时间变更
                meetingNews.setType(0);
                meetingNews.setConfId(updateNotification.conferenceId);
                meetingNews.setConfName(updateNotification.getConfName());
                String date = DateUtil.dealTime(updateNotification.getStartTime());
                meetingNews.setConfTime(date);
                meetingNews.setNotifyTime(updateNotification.sendTime);
            } else if(type == 54) {
                // 议题变更
                meetingNews.setType(1);
                meetingNews.setConfId(updateNotification.conferenceId);
                meetingNews.setConfName(updateNotification.getConfName());
                String date = DateUtil.dealTime(updateNotification.getStartTime());
                meetingNews.setConfTime(date);
                meetingNews.setNotifyTime(updateNotification.sendTime);
                meetingNews.setConfIssue(updateNotification.getConfTopic());
            }
        } else if(conferenceNotification instanceof ECConferenceDeleteNotification) {
            ECConferenceDeleteNotification deleteNotification = (ECConferenceDeleteNotification)conferenceNotification;
            // Deletions in states 1 and 33 produce no record, no notification and no broadcast.
            if(deleteNotification.getState() == 1 || deleteNotification.getState() == 33) {
                return;
            }
            // 取消会议
            meetingNews.setType(2);
            meetingNews.setConfId(deleteNotification.conferenceId);
            meetingNews.setConfName(deleteNotification.getConfName());
            String date = DateUtil.dealTime(deleteNotification.getStartTime());
            meetingNews.setConfTime(date);
            meetingNews.setNotifyTime(deleteNotification.sendTime);
        } else if(conferenceNotification instanceof ECConferenceInviteNotification) {
            ECConferenceInviteNotification insetNotification = (ECConferenceInviteNotification)conferenceNotification;
            // 新会议
            meetingNews.setType(3);
            meetingNews.setConfId(insetNotification.conferenceId);
            meetingNews.setConfName(insetNotification.getConfName());
            String date = DateUtil.dealTime(insetNotification.getStartTime());
            meetingNews.setConfTime(date);
            meetingNews.setNotifyTime(insetNotification.sendTime);
            ECAccountInfo inviter = insetNotification.getInviter();
            if(inviter != null) {
                // The inviter's own user name is preferred; when it is empty, the name is looked
                // up in contacts by account ID. A null inviter leaves the invite name unset.
                meetingNews.setInviteName(TextUtil.isEmpty(inviter.getUserName()) ? "" : inviter.getUserName());
                if(TextUtil.isEmpty(meetingNews.getInviteName())) {
                    meetingNews.setInviteName(RXContactHelper.getInstance().getUserName(inviter.getAccountId()));
                }
            }
        }

        // This check stops unrecognised update actions and notifications of other classes, which
        // never fill in the ID.
        if(TextUtil.isEmpty(meetingNews.getConfId())) {
            return;
        }

        // The notification is shown only when insert does not report -1; the broadcast and
        // listener below run either way.
        long retInsert = DBMeetingNewsTools.getInstance().insert(meetingNews, true);
        if(retInsert != -1) {
            notify_normal_singLine(context, meetingNews);
        }

        RongXinApplicationContext.sendBroadcast(new Intent("com.yuntongxun.action.intent.UPDATE_MEETING_NEWS"));

        if(MeetingNewsManager.getInstance().onMeetingNotificationListener != null) {
            // 回调会议消息通知监听
            MeetingNewsManager.getInstance().onMeetingNotificationListener.onMeetingNotification(meetingNews);
        }
    }

    /**
     * Builds a tap action that opens the conference detail activity by class name, passing the
     * conference ID and send time. It then posts a single-line notification that uses the user's
     * sound and vibration settings.
     */
    private void notify_normal_singLine(Context context, MeetingNews news) {

        Intent intent = new Intent();
        intent.setClassName(
                context,
                "com.yuntongxun.plugin.fullconf.view.activity.NewConfDetailActivity");
        // SINGLE_TOP reuses the detail activity if it is already on top, instead of stacking
        // another copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("newConfDetailActivity_conference_id", news.getConfId());
        intent.putExtra("conference_sendtime", news.getNotifyTime());
        // Because extras are ignored when matching PendingIntents, FLAG_UPDATE_CURRENT with the
        // shared request code makes a later notification from this receiver instance overwrite the
        // earlier one's extras.
        PendingIntent fullIntent = PendingIntent.getActivity(context,
                requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        int icon = R.drawable.ytx_notification_small_icon;

        String ticker = context.getString(R.string.ytx_conference_notification);
        String title = getTitle(news.getType());
        // The body is the ticker text, a colon and the type-specific sentence; for type 2 that
        // sentence is the cancellation string formatted with the conference name.
        String content = context.getString(R.string.ytx_conference_notification)
                + ": " + getContent(news);
        NotifyUtil notifyUtil = new NotifyUtil(context,
                1);
        notifyUtil.notify_normal_singline(fullIntent, icon, ticker, title, content,
                YHSettingUtils.getSoundNotify(), YHSettingUtils.getVibrateNotify(),
                false);
    }

    /**
     * Maps the record type to a title string; any type outside 0 to 3 yields an empty title.
     */
    private String getTitle(int type) {
        switch (type) {
            case 0:
                // 会议开始时间变更
                return RongXinApplicationContext.getContext().getString(R.string.ytx_conference_notification_time_changed);
            case 1:
                // 会议AGENDA变更
                return RongXinApplicationContext.getContext().getString(R.string.ytx_conference_notification_issue_changed);
            case 2:
                // 会议取消
                return RongXinApplicationContext.getContext().getString(R.string.ytx_conference_notification_cancel);
            case 3:
                // 新会议
                return RongXinApplicationContext.getContext().getString(R.string.ytx_conference_notification_new);
            default:
                return "";
        }
    }


    /**
     * Fills the type's format string from the record. Start-time changes take the name and time,
     * topic changes and cancellations take only the name, and invitations take the inviter, name
     * and time in that order. Unknown types give an empty string.
     */
    private String getContent(MeetingNews news) {
        switch (news.getType()) {
            case 0:
                // 会议开始时间变更
                return RongXinApplicationContext.getContext().getString(R.string.ytx_conference_news_start_time, news.getConfName() ,news.getConfTime());
            case 1:
                // 会议AGENDA变更
                return RongXinApplicationContext.getContext().getString(R.string.ytx_conference_news_issue, news.getConfName());
            case 2:
                // 会议取消
                return RongXinApplicationContext.getContext().getString(R.string.ytx_conference_news_cancel, news.getConfName());
            case 3:
                // 新会议
                return RongXinApplicationContext.getContext().getString(R.string.ytx_conference_news_invite, news.getInviteName(), news.getConfName(), news.getConfTime());
            default:
                return "";
        }
    }
}
