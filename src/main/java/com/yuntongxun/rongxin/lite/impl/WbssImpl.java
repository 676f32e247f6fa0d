/*
 * Bridges whiteboard sharing with chat and VoIP. Invite and hang-up messages go out through
 * IMChattingHelper, and incoming start and hide messages are parsed for their roomId and pwd
 * values. Starting joins the room only while a VoIP call is held, and hiding acts only when the
 * message names the room currently joined. The instance is a double-checked singleton on a
 * volatile field.
 */
package com.yuntongxun.rongxin.lite.impl;

import android.content.Intent;
import android.text.TextUtils;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.utils.UserData;
import com.yuntongxun.plugin.im.manager.OnFilterWbssMessageListener;
import com.yuntongxun.plugin.im.ui.chatting.helper.IMChattingHelper;
import com.yuntongxun.plugin.voip.Voip;
import com.yuntongxun.wbss.custom.CustomWbssManager;
import com.yuntongxun.wbss.custom.IWbss;

/**
 * Wbss
 */
public class WbssImpl implements IWbss, OnFilterWbssMessageListener {

    private static final String TAG = "WbssImpl";

    /**
     * 发送Wbss邀请消息
     *
     * @param invite 邀请者（本地保存成状态消息）
     * @param push   被邀请者（本地保存成可推送的消息）
     */
    @Override
    public void sendWbssInviteMsg(ECMessage invite, boolean push) {
        // Only the push flag varies here; the hang-up message below is always sent with push
        // false.
        IMChattingHelper.getInstance().sendRXMessage(invite, false, push);
    }

    /**
     * 发送Wbss挂断消息
     *
     * @param hide 隐藏在对话框中
     */
    @Override
    public void sendWbssHideMsg(ECMessage hide) {
        IMChattingHelper.getInstance().sendRXMessage(hide, false, false);
    }

    /**
     * 开启演示
     *
     * @param msg 开启演示消息
     */
    @Override
    public void onStartWbss(String msg) {
        // Returns without joining unless the VoIP call service reports a held call.
        if (!Voip.getCallService().isHoldingCall()) {
            return;
        }

        String roomId = UserData.getInstance().getTxtUrlResultByKey(msg, "roomId");
        String pwd = UserData.getInstance().getTxtUrlResultByKey(msg, "pwd");
        // Both values must be non-empty, and roomId must be a decimal integer, because
        // Integer.parseInt throws NumberFormatException on text such as "12a".
        if (!TextUtils.isEmpty(roomId) && !TextUtils.isEmpty(pwd)) {
            CustomWbssManager.getInstance().joinRoom(Integer.parseInt(roomId), pwd);
        }
    }

    /**
     * 关闭演示
     *
     * @param msg 关闭演示消息
     */
    @Override
    public void onHideWbss(String msg) {
        String roomId = UserData.getInstance().getTxtUrlResultByKey(msg, "roomId");
        String pwd = UserData.getInstance().getTxtUrlResultByKey(msg, "pwd");
        if (!TextUtils.isEmpty(roomId) && !TextUtils.isEmpty(pwd)) {
            // A hide message for another room is ignored; for example, roomId "5" while
            // getRoomId() returns 7 returns early.
            if (!(Integer.parseInt(roomId) == CustomWbssManager.getInstance().getRoomId())) {
                return;
            }
            //发送完成后的挂断消息会收到 界面上不展示
            Intent intent = new Intent("com.yuntongxun.rongxin.intent.ACTION_INIT_CLIENT_USER_INFO");
            // Sent only for the room currently joined, with the fixed client-info action string.
            RongXinApplicationContext.sendBroadcast(intent);
        }
    }


    private static volatile WbssImpl instance;

    public static WbssImpl getInstance() {
        if (instance == null) {
            synchronized (WbssImpl.class) {
                if (instance == null) {
                    // Rechecked inside the lock so that concurrent first calls create only one
                    // instance.
                    instance = new WbssImpl();
                }
            }
        }
        return instance;
    }

    private WbssImpl() {
    }
}
