/*
 * Stand-in for the whiteboard SDK (com.yuntongxun.wbsssdk, not served): the events a room pushes.
 */
package com.yuntongxun.wbsssdk;

import com.yuntongxun.wbsssdk.document.ECWBSSDocument;

public interface OnReceiveWbssNotifyListener {

    void onReceiveShareDocNotify(ECWBSSDocument doc);

    void onReceiveGotoPageNotify(ECWBSSDocument doc, String host);

    void onConverResultNotify(ECWBSSError error, ECWBSSDocument doc);

    void onReceiveMemberJoinNotify(int roomId, String srcServeIp);

    void onReceiveClearRoomNotify(int roomId, String srcServeIp);

    void onReceiveKickOutNotify(String srcServeIp, int reason);

    void onReceiveDeleteRoomNotify(int roomId, String srcServeIp);

    void onReceiveChangeMemberNotify(String srcServeIp, int type, int userId);

    void onReceiveSycnRoomDataNotify(int roomId, String srcServeIp);

    void onReceiveMemberLeaveNotify(int roomId, String srcServeIp);

    void onRemoveDocumentNotify(ECWBSSDocument doc);

    void onReadyOfDocument(ECWBSSError error, ECWBSSDocument doc);

    void onReadyPage(int page, ECWBSSDocument doc);

    void onSaveNotify(ECWBSSError error, ECWBSSDocument doc);

    void onConnected(int error, String reason, int masterTime);

    void onRepaint();

    void onConnectError(int error, String errorMsg, int reCount);

    void onDrawNotify();

    void onLoadPngImage(ECWBSSDocument doc);
}
