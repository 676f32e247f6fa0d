package com.yuntongxun.plugin.im.manager;

import com.yuntongxun.ecsdk.ECMessage;

/**
 * A friend-verification message received; the app handles it.
 */
public interface OnReceiverFriendValMsgListener {

    int onReceiverFriendValMsg(ECMessage message);
}
