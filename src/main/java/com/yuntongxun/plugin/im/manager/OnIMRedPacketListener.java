package com.yuntongxun.plugin.im.manager;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.ui.chatting.fragment.ChattingFragment;

/**
 * The app's red packets in chat: sending, opening and telling red-packet messages apart.
 */
public interface OnIMRedPacketListener {

    void onIMStartChangeActivity(Context context, String imRemote, String appId, String account);

    void onIMSendRedPacketMessage(Context context, Intent intent, String sessionId, String[] members);

    void onIMOpenRedPacket(FragmentActivity context, RXMessage msg, boolean isGroupChat);

    void onIMStartRedPacketActivityForResult(ChattingFragment fragment, JSONObject redPacket, int requestCode);

    /** The red packet of the message, or null when it is none. */
    JSONObject onIMIsRedPacketMessage(RXMessage msg);

    /** The receipt of a taken red packet, or null when the message is none. */
    JSONObject onIMIsRedPacketAckMessage(RXMessage msg);
}
