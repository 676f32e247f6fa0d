/*
 * Receives what arrives for the signed-in account: messages, message and group notices, desk
 * messages, version reports, and offline messages given as a count, as lists and by a completion
 * call. onGetOfflineMessage is the only method that returns a value, so there the listener answers
 * back rather than only being told.
 */
package com.yuntongxun.ecsdk;

import com.yuntongxun.ecsdk.im.ECMessageNotify;
import com.yuntongxun.ecsdk.im.group.ECGroupNoticeMessage;

import java.util.List;

/**
 * Messages and notices that arrive for the signed-in account.
 */
public interface OnChatReceiveListener {

    void OnReceivedMessage(ECMessage msg);

    void onReceiveMessageNotify(ECMessageNotify notify);

    void OnReceiveGroupNoticeMessage(ECGroupNoticeMessage notice);

    void onOfflineMessageCount(int count);

    int onGetOfflineMessage();

    void onReceiveOfflineMessage(List<ECMessage> msgs);

    void onReceiveOfflineMessageCompletion();

    void onServicePersonVersion(int version);

    void onReceiveDeskMessage(ECMessage msg);

    void onSoftVersion(String version, int mode);
}
