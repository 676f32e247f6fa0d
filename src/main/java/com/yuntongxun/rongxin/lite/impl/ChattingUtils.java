/*
 * Static helpers that send two text messages carrying red-packet data as JSON user data: one
 * announces a packet, the other acknowledges that one was opened. Each builds a TXT ECMessage with
 * a fastjson JSONObject serialised into its user data. Each sets a visible text body with
 * @-members and sends it through IMChattingHelper.sendECMessage. Any exception from sending is
 * printed and swallowed, so callers get no failure signal.
 */
package com.yuntongxun.rongxin.lite.impl;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.im.ui.chatting.helper.IMChattingHelper;
import com.yuntongxun.plugin.login.common.UserManager;
import com.yuntongxun.plugin.login.dao.bean.RXClientInfo;
import com.yuntongxun.rongxin.lite.R;

public class ChattingUtils {

    public static final String TAG = "RongXin.ChattingUtils";

    public static void sendRedPacketMessage(Context context, Intent data, String sessionId, String[] members) {
        String moneyGreeting = data.getStringExtra("money_greeting");
        String redpacketID = data.getStringExtra("ID");
        String receiverId = data.getStringExtra("money_receiver_id");
        String moneyType = data.getStringExtra("red_packet_type");
        // The visible text is ytx_hengxinluckymoney in square brackets followed by the greeting.
        // For example, a greeting of "Hi" gives "[<string>]Hi".
        StringBuilder recordText = (new StringBuilder()).append("[").
                append(context.getResources().getString(R.string.ytx_hengxinluckymoney)).append("]").append(moneyGreeting);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("is_money_msg", true);
        jsonObject.put("money_sponsor_name", context.getResources().getString(R.string.ytx_luckymoney));
        jsonObject.put("money_greeting", moneyGreeting);
        jsonObject.put("ID", redpacketID);
        jsonObject.put("money_type_special",moneyType);
        jsonObject.put("special_money_receiver_id",receiverId);
        ECMessage msgObj = ECMessage.createECMessage(ECMessage.Type.TXT);
        // The target and session id are both set to sessionId, and the time is set to now.
        msgObj.setTo(sessionId);
        msgObj.setSessionId(sessionId);
        msgObj.setMsgTime(System.currentTimeMillis());
        msgObj.setUserData(jsonObject.toJSONString());
        ECTextMessageBody messageBody = new ECTextMessageBody(recordText.toString());
        msgObj.setBody(messageBody);
        // The body is already attached to msgObj, so setting @-members on the same object still
        // takes effect.
        messageBody.setAtMembers(members);
        try {
            long messageId = IMChattingHelper.getInstance().sendECMessage(msgObj);
            // Stores the returned id on the message. If sending throws, the id is never set.
            msgObj.setId(messageId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void sendRedPacketAckMessage(Context context, String to, String moneySenderId, String moneySenderName, String[] members) {
        JSONObject jsonObject = new JSONObject();
        RXClientInfo clientInfo = UserManager.getClientInfo();
        jsonObject.put("is_open_money_msg", true);
        jsonObject.put("money_sender", moneySenderName);
        jsonObject.put("money_sender_id", moneySenderId);
        jsonObject.put("money_receiver", clientInfo.getUsername());
        jsonObject.put("money_receiver_id", AppMgr.getUserId());
        String luckymoney = context.getResources().getString(R.string.ytx_luckymoney);
        // moneySenderId must not be null because equals is called on it. If the sender is the
        // current user, take_money is used; otherwise take_someone_money is formatted with the
        // sender's name.
        boolean ishavereceiver = moneySenderId.equals(AppMgr.getUserId());
        String recordText="";
        if(ishavereceiver){
            recordText = context.getResources().getString(R.string.money_msg_take_money);
        }else{
            recordText = String.format(context.getResources().getString(R.string.money_msg_take_someone_money),moneySenderName);
        }
        ECMessage msgObj = ECMessage.createECMessage(ECMessage.Type.TXT);
        // Only the recipient and user data are set on this message before the body.
        msgObj.setTo(to);
        msgObj.setUserData(jsonObject.toJSONString());
        ECTextMessageBody messageBody = new ECTextMessageBody(recordText.toString());
        msgObj.setBody(messageBody);
        messageBody.setAtMembers(members);
        try {
            // The returned id is not kept.
            long messageId = IMChattingHelper.getInstance().sendECMessage(msgObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
