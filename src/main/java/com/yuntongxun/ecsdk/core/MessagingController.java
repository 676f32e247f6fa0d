/*
 * Sends, reads, revokes and downloads chat messages through a remote chat service and turns the
 * service's reports back into listener calls. Each accepted request leaves an entry in CallBackMgr
 * keyed by its serial number. The single callback stub registered in the constructor looks that
 * entry up when a report arrives and posts the listener call to the UI thread. A request refused
 * before reaching the service, or by the service, is reported at once on the caller's thread
 * instead. One instance is kept at a time: getInstance creates it, and destroy unregisters the
 * callback and clears it.
 */
package com.yuntongxun.ecsdk.core;

import android.content.Context;
import android.os.RemoteException;

import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.core.base.im.IMNativeObject;
import com.yuntongxun.ecsdk.core.debug.ECLogger;
import com.yuntongxun.ecsdk.core.model.CallBackMgr;
import com.yuntongxun.ecsdk.core.platformtools.ECSDKUtils;
import com.yuntongxun.ecsdk.core.service.IChatService;
import com.yuntongxun.ecsdk.core.service.IChatServiceCallback;
import com.yuntongxun.ecsdk.core.setup.UserAgent;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;
import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;

/**
 * The client side of chat: sends through the chat service and pairs its reports with the
 * listeners by serial number, through CallBackMgr.request; a send, which also stamps the message
 * with its serial number, is sent and filed holding the same lock.
 */
public class MessagingController implements ECChatManager {

    private static final String TAG = ECLogger.getLogger(MessagingController.class);

    /**
     * Guarded by the MessagingController class lock, which getInstance takes by being static
     * synchronized and destroy takes explicitly.
     */
    private static MessagingController sInstance;

    private final IChatService mChatService;

    private MessagingController(IChatService chatService) {
        mChatService = chatService;
        try {
            mChatService.setCallback(mCallback);
        } catch (RemoteException e) {
            ECLogger.printErrStackTrace(TAG, e, "get RemoteException on setCallback");
        }
    }

    public static synchronized MessagingController getInstance(Context context, IChatService chatService, DispatchController dispatch) {
        // Only the first call with a non-null service creates the instance, and later arguments
        // are ignored. A null service before creation returns null.
        if (sInstance == null && chatService != null) {
            sInstance = new MessagingController(chatService);
        }
        return sInstance;
    }

    public void destroy() {
        try {
            mChatService.unregisterCallback(mCallback);
        } catch (RemoteException e) {
            ECLogger.printErrStackTrace(TAG, e, "get RemoteException on unregisterCallback");
        }
        synchronized (MessagingController.class) {
            sInstance = null;
        }
    }

    /**
     * The message is stamped as sent by this account; its id comes from the serial number. A
     * refused request reports at once with the message FAILED.
     */
    @Override
    public void sendMessage(ECMessage message, OnSendMessageListener listener) {
        // A null message, or one without a recipient, never reaches the service. The listener gets
        // error 170012 immediately, and the message is marked FAILED when there is one.
        if (message == null || ECSDKUtils.isNullOrNil(message.getTo())) {
            if (message != null) {
                message.setMsgStatus(ECMessage.MessageStatus.FAILED);
            }
            if (listener != null) {
                listener.onSendMessageComplete(ECSDKUtils.buildError(170012), message);
            }
            return;
        }
        message.setFrom(UserAgent.getUserid());
        message.setDirection(ECMessage.Direction.SEND);
        message.setMsgStatus(ECMessage.MessageStatus.SENDING);
        message.setMsgTime(ECSDKUtils.nowMilliSecond());
        // A message without a session id joins the recipient's session.
        if (ECSDKUtils.isNullOrNil(message.getSessionId())) {
            message.setSessionId(message.getTo());
        }
        int code;
        try {
            // The send and the filing of its callback entry both happen under the
            // CallBackMgr.class lock, so code that takes that lock never sees a serial number that
            // was sent but not yet filed.
            synchronized (CallBackMgr.class) {
                RetValueSerialNumber number = RetValueSerialNumber.from(mChatService.sendMessage(message));
                if (number.isRetTrue()) {
                    // The id comes from the serial number that the entry is filed under, so the
                    // message can be matched to its later reports.
                    message.setMsgId(IMNativeObject.getUniqueID(number.getSerialNum()));
                    CallBackMgr.putServiceCallback(number, new CallBackMgr.ServiceCallbackEntry(message, listener));
                    return;
                }
                // A refusal keeps the service's return value as the error code, and a
                // RemoteException below uses 170013. Either way the listener runs on the calling
                // thread, not the UI thread.
                code = number.getRetvalue();
            }
        } catch (RemoteException e) {
            ECLogger.printErrStackTrace(TAG, e, "get RemoteException on sendMessage");
            code = 170013;
        }
        message.setMsgStatus(ECMessage.MessageStatus.FAILED);
        if (listener != null) {
            listener.onSendMessageComplete(ECSDKUtils.buildError(code), message);
        }
    }

    @Override
    public void readMessage(final ECMessage message, OnReadMessageListener listener) {
        if (message == null || ECSDKUtils.isNullOrNil(message.getMsgId())) {
            if (listener != null) {
                listener.onReadMessageResult(ECSDKUtils.buildError(170012), message);
            }
            return;
        }
        // request returns 0 when the service took the read receipt, and the result is then left to
        // the callback stub. Any other code is reported here at once.
        int code = CallBackMgr.request(message, listener, new CallBackMgr.Request() {
            @Override
            public String send() throws RemoteException {
                return mChatService.readedMessage(message.getForm(), message.getMsgId(), 1);
            }
        });
        if (code != 0 && listener != null) {
            listener.onReadMessageResult(ECSDKUtils.buildError(code), message);
        }
    }

    @Override
    public void revokeMessage(final ECMessage message, OnRevokeMessageListener listener) {
        // The check is folded into the code: a null message or a missing id gives 170012 without
        // calling request.
        int code = message == null || ECSDKUtils.isNullOrNil(message.getMsgId()) ? 170012 : CallBackMgr.request(message, listener, new CallBackMgr.Request() {
            @Override
            public String send() throws RemoteException {
                return mChatService.operateMessage(message.getMsgId(), 1);
            }
        });
        if (code != 0 && listener != null) {
            listener.onRevokeMessage(ECSDKUtils.buildError(code), message);
        }
    }

    @Override
    public void downloadMediaMessage(final ECMessage message, OnDownloadMessageListener listener) {
        // The progress and final result of a download come back through notifyByteProgress and
        // notifyFileSyncResult.
        int code = CallBackMgr.request(message, listener, new CallBackMgr.Request() {
            @Override
            public String send() throws RemoteException {
                return mChatService.downloadMediaMessage(true, message);
            }
        });
        if (code != 0 && listener != null) {
            listener.onDownloadMessageComplete(ECSDKUtils.buildError(code), message);
        }
    }

    private final IChatServiceCallback.Stub mCallback = new IChatServiceCallback.Stub() {

        @Override
        public void onSendMessageComplete(int msgId, int reason, String voiceUrl, String desc) {
            // This one report serves sends, revokes and read receipts. The entry's listener type
            // decides which listener method runs, and an entry with any other listener type gets
            // nothing.
            CallBackMgr.ServiceCallbackEntry entry = CallBackMgr.getServiceCallback(msgId);
            if (entry == null || !(entry.obj instanceof ECMessage)) {
                ECLogger.e(TAG, "no message for report %d", msgId);
                return;
            }
            final ECMessage message = (ECMessage) entry.obj;
            final ECError error = ECSDKUtils.buildError(reason);
            if (entry.listener instanceof OnSendMessageListener) {
                // Only a send changes the message status: reason 200 marks it SUCCESS and any
                // other reason FAILED. Revokes and reads leave the status as it is.
                message.setMsgStatus(reason == 200 ? ECMessage.MessageStatus.SUCCESS : ECMessage.MessageStatus.FAILED);
                final OnSendMessageListener l = (OnSendMessageListener) entry.listener;
                ECHandlerHelper.postRunnOnUI(new Runnable() {
                    @Override
                    public void run() {
                        l.onSendMessageComplete(error, message);
                    }
                });
            } else if (entry.listener instanceof OnRevokeMessageListener) {
                final OnRevokeMessageListener l = (OnRevokeMessageListener) entry.listener;
                ECHandlerHelper.postRunnOnUI(new Runnable() {
                    @Override
                    public void run() {
                        l.onRevokeMessage(error, message);
                    }
                });
            } else if (entry.listener instanceof OnReadMessageListener) {
                final OnReadMessageListener l = (OnReadMessageListener) entry.listener;
                ECHandlerHelper.postRunnOnUI(new Runnable() {
                    @Override
                    public void run() {
                        l.onReadMessageResult(error, message);
                    }
                });
            }
        }

        @Override
        public void notifyByteProgress(int msgId, final int totalByte, final int progressByte) {
            // Looked up with false, as notifyFileSyncResult does for uploads, unlike the
            // one-argument lookup the final send report uses.
            CallBackMgr.ServiceCallbackEntry entry = CallBackMgr.getServiceCallback(msgId, false);
            if (entry == null || !(entry.obj instanceof ECMessage)) {
                return;
            }
            // The id and listener are copied before posting; progress reaches only send and
            // download listeners.
            final String id = ((ECMessage) entry.obj).getMsgId();
            final Object listener = entry.listener;
            ECHandlerHelper.postRunnOnUI(new Runnable() {
                @Override
                public void run() {
                    if (listener instanceof OnSendMessageListener) {
                        ((OnSendMessageListener) listener).onProgress(id, totalByte, progressByte);
                    } else if (listener instanceof OnDownloadMessageListener) {
                        ((OnDownloadMessageListener) listener).onProgress(id, totalByte, progressByte);
                    }
                }
            });
        }

        /**
         * An upload gives the attachment its url and the send report follows; a download ends
         * here.
         */
        @Override
        public void notifyFileSyncResult(int serialNumber, boolean up, int total, int status, String url, String json) {
            // The flag is !up: an upload passes false, as the progress reports do, and a download,
            // which ends here, passes true.
            CallBackMgr.ServiceCallbackEntry entry = CallBackMgr.getServiceCallback(serialNumber, !up);
            if (entry == null || !(entry.obj instanceof ECMessage)) {
                return;
            }
            final ECMessage message = (ECMessage) entry.obj;
            if (up) {
                // Only a file body gets the uploaded url, and no listener is called for an upload.
                if (message.getBody() instanceof ECFileMessageBody) {
                    ((ECFileMessageBody) message.getBody()).setRemoteUrl(url);
                }
                return;
            }
            if (entry.listener instanceof OnDownloadMessageListener) {
                final OnDownloadMessageListener l = (OnDownloadMessageListener) entry.listener;
                // status is the download's result code, turned into the error the listener
                // receives.
                final ECError error = ECSDKUtils.buildError(status);
                ECHandlerHelper.postRunnOnUI(new Runnable() {
                    @Override
                    public void run() {
                        l.onDownloadMessageComplete(error, message);
                    }
                });
            }
        }

        // The reports from here down are accepted and dropped; this controller files no listener
        // that would take them.
        @Override
        public void onDownloadMessageComplete(int msgId, int code) {
        }

        @Override
        public void onDeleteMessage(int msgId, int code) {
        }

        @Override
        public void onRecordingTimeOut(int msgId, long dur) {
        }

        @Override
        public void onRecordingAmplitude(int msgId, double amplitude) {
        }

        @Override
        public void onRecordingComplete(int msgId) {
        }

        @Override
        public void onChangeVoice(int msgId, int code) {
        }

        @Override
        public void onSetContactResult(int id, int code) {
        }

        @Override
        public void onGetContactResult(int id, int code, String contacts) {
        }

        @Override
        public void onQueryMessageReceipt(int id, int code, String data) {
        }

        @Override
        public void onGetRedPacketToken(int id, String token) {
        }

        @Override
        public void onPushDisplayDetailResult(int id, int code) {
        }
    };
}
