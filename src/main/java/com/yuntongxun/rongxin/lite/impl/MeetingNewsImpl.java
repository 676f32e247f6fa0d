/*
 * Turns meeting-assistant notifications into local chat entries. Each notification becomes a
 * received text message in session rx5, stored in the message database. The conversation's unread
 * count is then set from MeetingNewsManager's own count. The same count refresh is exposed as a
 * separate callback, and detail requests go to ConfMeetingMgr.
 */
package com.yuntongxun.rongxin.lite.impl;

import android.content.Context;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.fullconf.manager.ConfMeetingMgr;
import com.yuntongxun.plugin.im.dao.bean.RXConversation;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.dao.dbtools.DBECMessageTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBRXConversationTools;
import com.yuntongxun.plugin.meeting.news.IMeetingNews;
import com.yuntongxun.plugin.meeting.news.MeetingNewsManager;
import com.yuntongxun.plugin.meeting.news.OnMeetingNotificationListener;
import com.yuntongxun.plugin.meeting.news.OnUpdateMeetingNewsUnReadCountListener;
import com.yuntongxun.plugin.meeting.news.dao.bean.MeetingNews;
import com.yuntongxun.rongxin.lite.R;

/**
 * 会议助手消息接受实现
 */
public class MeetingNewsImpl implements OnMeetingNotificationListener, IMeetingNews,OnUpdateMeetingNewsUnReadCountListener{

    private static MeetingNewsImpl instance;
    
    /**
     * Double-checked creation: the inner null check stops a second thread that passed the outer
     * check from building another instance once the first has finished.
     */
    public static MeetingNewsImpl getInstance(){
        if(instance == null){
            synchronized (MeetingNewsImpl.class){
                if(instance == null){
                    instance = new MeetingNewsImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public void onMeetingNotification(MeetingNews meetingNews) { //处理会议助手消息
        // A null notification is ignored, so nothing is stored and no counts change.
        if (meetingNews == null) {
            return;
        }

        RXMessage rxMessage = new RXMessage();
        rxMessage.setType(ECMessage.Type.TXT);
        // Sender and session both use rx5, the same id used below to find the conversation. They
        // must stay in step for the unread count to reach the right row.
        rxMessage.setFrom("rx5");
        rxMessage.setSessionId("rx5");

        // An empty conference name gives the fixed text 会议消息. Otherwise getContent formats the
        // text by notification type.
        rxMessage.setBody(new ECTextMessageBody(TextUtil.isEmpty(meetingNews.getConfName()) ? "会议消息" : getContent(meetingNews)));

        rxMessage.setMsgStatus(ECMessage.MessageStatus.RECEIVE);

        // The message is stored before the count update, so the conversation refresh comes after
        // the insert.
        DBECMessageTools.getInstance().insert(rxMessage);

        // The count is read from MeetingNewsManager rather than incremented, so repeated calls
        // don't add up. If no rx5 conversation exists yet, the count is not written.
        RXConversation conversation = DBRXConversationTools.getInstance().queryConversionBySessionId("rx5");
        if (conversation != null) {
            conversation.setUnreadCount(MeetingNewsManager.getInstance().queryMeetingNewsUnReadCount());
            DBRXConversationTools.getInstance().update(conversation);
        }
    }

    /**
     * Chooses a string resource by type. Type 0 is start time (name, time), 1 is issue (name), 2
     * is cancel (name) and 3 is invite (inviter, name, time). Any other type leaves the empty
     * string, which then becomes the message body.
     */
    private String getContent(MeetingNews meetingNews){

        int type = meetingNews.getType();
        String content = "";
        switch (type){
            case 0:
                content = RongXinApplicationContext.getContext().getString(R.string.ytx_conference_news_start_time, meetingNews.getConfName(), meetingNews.getConfTime());
                break;
            case 1:
                content = RongXinApplicationContext.getContext().getString(R.string.ytx_conference_news_issue, meetingNews.getConfName());
                break;
            case 2:
                content = RongXinApplicationContext.getContext().getString(R.string.ytx_conference_news_cancel, meetingNews.getConfName());
                break;
            case 3:
                content = RongXinApplicationContext.getContext().getString(R.string.ytx_conference_news_invite, meetingNews.getInviteName(), meetingNews.getConfName(), meetingNews.getConfTime());
                break;
        }
        return content;
    }

    @Override
    public void startMeetingDetail(Context context, String meetingNo) {
        ConfMeetingMgr.getManager().enterConfDetail(context, meetingNo);
    }

    /**
     * Recomputes the rx5 unread count from MeetingNewsManager, in the same way as the end of
     * onMeetingNotification.
     */
    @Override
    public void onUpdateMeetingNewsUnReadCount() { //更新会议助手未读数
        RXConversation conversation = DBRXConversationTools.getInstance().queryConversionBySessionId("rx5");
        if(conversation != null){
            conversation.setUnreadCount(MeetingNewsManager.getInstance().queryMeetingNewsUnReadCount());
            DBRXConversationTools.getInstance().update(conversation);
        }
    }
}
