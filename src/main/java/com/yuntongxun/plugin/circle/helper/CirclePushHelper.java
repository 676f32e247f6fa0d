package com.yuntongxun.plugin.circle.helper;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yuntongxun.plugin.circle.dao.DBMomentMessageTools;
import com.yuntongxun.plugin.circle.dao.bean.MomentMessage;
import com.yuntongxun.plugin.common.common.utils.LogUtil;

/**
 * A pushed praise or comment on one's moments (message type 30): kept as an unread notice and
 * told to the feed's cover, which shows the count.
 */
public class CirclePushHelper {

    /** Told to the feed; its cover then tells the rest (ACTION_PUSH_CIRCLE_NEWS). */
    public static final String ACTION_RECEIVE_CIRCLE_MESSAGE = "com.yuntongxun.laidian.intent.ACTION_RECEIVE_CIRCLE_MESSAGE";

    /** The push is {account, userName, photoUrl, photoMD5, momentId, content, time}. */
    public static void parseCirclePushMessage(Context context, String json) {
        try {
            JSONObject push = JSON.parseObject(json);
            MomentMessage message = new MomentMessage();
            message.setAccount(push.getString("account"));
            message.setUserName(push.getString("userName"));
            message.setPhotoUrl(push.getString("photoUrl"));
            message.setPhotoMD5(push.getString("photoMD5"));
            message.setMomentId(push.getLong("momentId"));
            message.setContent(push.getString("content"));
            message.setTime(push.getString("time"));
            DBMomentMessageTools.getInstance().insert(message);
            context.sendBroadcast(new Intent(ACTION_RECEIVE_CIRCLE_MESSAGE));
        } catch (Exception e) {
            LogUtil.e("RongXin.CirclePushHelper", "bad moment push " + json);
        }
    }
}
