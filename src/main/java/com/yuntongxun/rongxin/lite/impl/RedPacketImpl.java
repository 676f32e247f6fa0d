/*
 * Connects chat red-packet events to the red-packet utilities. Sending is delegated to
 * ChattingUtils, and opening passes the packet's "ID" field to RedPacketUtil. The two message
 * checks return whatever the message's own JSON parsing gives. The account-change and
 * start-for-result callbacks have empty bodies.
 */
package com.yuntongxun.rongxin.lite.impl;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.im.common.RedPacketUtil;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.manager.OnIMRedPacketListener;
import com.yuntongxun.plugin.im.ui.chatting.fragment.ChattingFragment;
import com.yuntongxun.plugin.login.common.UserManager;
import com.yuntongxun.plugin.login.dao.bean.RXClientInfo;

/**
 * 红包实现
 */
public class RedPacketImpl implements OnIMRedPacketListener {

    private static final String TAG = ChattingImpl.class.getSimpleName();
    private static RedPacketImpl instance;

    /**
     * Returns the cached instance, creating it under a lock on the class object when the field is
     * still null.
     */
    public static RedPacketImpl getInstance() {
        if (instance == null) {
            synchronized (RedPacketImpl.class) {
                instance = new RedPacketImpl();
            }
        }
        return instance;
    }

    /**
     * 开启更改环信账户节点
     *
     * @param context
     * @param im_remote
     * @param appId
     * @param account
     */
    @Override
    public void onIMStartChangeActivity(Context context, String im_remote, String appId, String account) {

    }

    /**
     * 开启红包发放界面
     *
     * @param context
     * @param intent
     * @param sessionId
     * @param dress
     */
    @Override
    public void onIMSendRedPacketMessage(Context context, Intent intent, String sessionId, String[] dress) {
        // Passes every argument unchanged to ChattingUtils.sendRedPacketMessage.
        ChattingUtils.sendRedPacketMessage(context, intent, sessionId, dress);
    }

    /**
     * 开启红包
     *
     * @param context
     * @param msg
     * @param isGroupChat
     */
    @Override
    public void onIMOpenRedPacket(FragmentActivity context, RXMessage msg, boolean isGroupChat) {
        // The caller must pass a red-packet message while client info is loaded: both the client
        // info and the parsed packet are dereferenced without a null check.
        RXClientInfo info = UserManager.getClientInfo();
        JSONObject obj = msg.isRedPacketMessage();
        String icon = info.getPhotourl();
        String nickName = info.getUsername();
        String specialId = obj.getString("special_money_receiver_id");

        JSONObject object = new JSONObject();
        object.put("current_id", AppMgr.getUserId());
        // Only the packet's "ID" field reaches openRedPacket.
        RedPacketUtil.getInstance().openRedPacket(context, obj.getString("ID"));
    }

    @Override
    public void onIMStartRedPacketActivityForResult(ChattingFragment fragment, JSONObject redPacket, int requestCode) {

    }

    /**
     * 判断是否是红包消息
     *
     * @param msg
     * @return
     */
    @Override
    public JSONObject onIMIsRedPacketMessage(RXMessage msg) {
        // Returns the message's own parse unchanged; the caller decides from the result whether it
        // is a red packet.
        return msg.isRedPacketMessage();
    }

    /**
     * 判断是否是红包消回执息
     *
     * @param msg
     * @return
     */
    @Override
    public JSONObject onIMIsRedPacketAckMessage(RXMessage msg) {
        // Returns the message's acknowledgement parse unchanged, in the same way as the red-packet
        // check above.
        return msg.isRedPacketAckMessage();
    }

    private RedPacketImpl() {
    }
}
