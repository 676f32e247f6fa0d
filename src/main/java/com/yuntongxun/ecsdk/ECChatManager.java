package com.yuntongxun.ecsdk;

/**
 * Sending messages, marking them read, calling them back and fetching their attachments.
 */
public interface ECChatManager {

    void sendMessage(ECMessage message, OnSendMessageListener listener);

    void readMessage(ECMessage message, OnReadMessageListener listener);

    void downloadMediaMessage(ECMessage message, OnDownloadMessageListener listener);

    /** Calls a sent message back: its receivers are told and lose it. */
    void revokeMessage(ECMessage message, OnRevokeMessageListener listener);

    interface OnSendMessageListener {
        void onSendMessageComplete(ECError error, ECMessage message);

        void onProgress(String msgId, int totalByte, int progressByte);
    }

    interface OnReadMessageListener {
        void onReadMessageResult(ECError error, ECMessage message);
    }

    interface OnRevokeMessageListener {
        void onRevokeMessage(ECError error, ECMessage message);
    }

    interface OnDownloadMessageListener {
        void onProgress(String msgId, int totalByte, int progressByte);

        void onDownloadMessageComplete(ECError error, ECMessage message);
    }
}
