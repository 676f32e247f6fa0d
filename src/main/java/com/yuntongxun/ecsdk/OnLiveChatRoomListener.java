package com.yuntongxun.ecsdk;

import com.yuntongxun.ecsdk.livechatroom.ECLiveChatRoomNotification;

/**
 * Messages and notices pushed to the live chat rooms this account is in.
 */
public interface OnLiveChatRoomListener {

    void OnReceiveLiveChatRoomMessage(ECMessage message);

    void OnReceiveLiveChatRoomNotification(ECLiveChatRoomNotification notification);
}
