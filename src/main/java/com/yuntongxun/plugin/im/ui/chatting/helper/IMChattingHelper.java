package com.yuntongxun.plugin.im.ui.chatting.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.OnChatReceiveListener;
import com.yuntongxun.ecsdk.im.ECCmdMessageBody;
import com.yuntongxun.ecsdk.im.ECMessageNotify;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.ecsdk.im.group.ECGroupNoticeMessage;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.SDKCoreHelper;
import com.yuntongxun.plugin.common.common.utils.ECPreferenceSettings;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.UserData;
import com.yuntongxun.plugin.im.common.RXNotificationMgr;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.dao.dbtools.DBECMessageTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBRXConversationTools;
import com.yuntongxun.plugin.im.manager.IMPluginManager;
import com.yuntongxun.plugin.im.ui.group.GroupNoticeHelper;

import java.util.List;

/**
 * The IM plug-in's side of the SDK's chat: sends messages and keeps them, and takes what arrives
 * (messages, group notices, read and call-back notices), stores it, counts it unread and posts
 * its notification. After each change of a session it sends {@link #ACTION_SESSION_CHANGE} with
 * the session id, for the conversation list and the chat screen.
 */
public class IMChattingHelper implements OnChatReceiveListener, ECChatManager.OnSendMessageListener {

    private static final String TAG = LogUtil.getLogUtilsTag(IMChattingHelper.class);

    public static final String ACTION_SESSION_CHANGE = "com.yuntonxun.ecdemo.ACTION_SESSION_CHANGE";
    public static final String EXTRA_SESSION_ID = "sessionId";
    /** Asks GroupSyncReceiver to sync the groups. */
    public static final String ACTION_START_GROUP_SYNC = "com.yuntongxun.plugin.im.intent.StartGroupSync";

    private static IMChattingHelper sInstance;

    /** The session of the chat screen on show: what arrives there is read at once. */
    private String mChattingSessionId;

    /** The application the receiver is registered with. */
    private Context mReceiverContext;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getIntExtra("error", -1) == 200) {
                RongXinApplicationContext.sendBroadcast(ACTION_START_GROUP_SYNC);
            }
        }
    };

    public static synchronized IMChattingHelper getInstance() {
        if (sInstance == null) {
            sInstance = new IMChattingHelper();
        }
        return sInstance;
    }

    /**
     * Each sign-in of the SDK starts a group sync. The receiver is the application's, so it
     * outlives the init service that registers it; registering again changes nothing.
     */
    public void registerReceiver(Context context) {
        if (mReceiverContext != context.getApplicationContext()) {
            mReceiverContext = context.getApplicationContext();
            mReceiverContext.registerReceiver(mReceiver, new IntentFilter(SDKCoreHelper.ACTION_SDK_CONNECT));
        }
    }

    /** The init service's end: the receiver stays with the application (see registerReceiver). */
    public void unregisterReceiver(Context context) {
    }

    /**
     * The chat screen tells which session it shows (null when it leaves); what it shows is read.
     */
    public void setChattingSession(String sessionId) {
        mChattingSessionId = sessionId;
        if (sessionId != null) {
            setSessionRead(sessionId);
        }
    }

    /** Sends a message again that failed, under a new id. */
    public synchronized void resendECMessage(RXMessage stored) {
        ECMessage message = stored.toMessage();
        message.setMsgId(null);
        ECChatManager manager = ECDevice.getECChatManager();
        if (manager != null) {
            manager.sendMessage(message, this);
        } else {
            message.setMsgStatus(ECMessage.MessageStatus.FAILED);
        }
        stored.setMsgId(message.getMsgId());
        stored.setMsgStatus(message.getMsgStatus());
        stored.setMsgTime(message.getMsgTime());
        DBECMessageTools.getInstance().update(stored);
        sessionChanged(stored.getSessionId());
    }

    /** Calls a sent message back; once the cloud agrees its text says so. */
    public void revokeMessage(final RXMessage stored) {
        ECChatManager manager = ECDevice.getECChatManager();
        if (manager == null) {
            return;
        }
        manager.revokeMessage(stored.toMessage(), new ECChatManager.OnRevokeMessageListener() {
            @Override
            public void onRevokeMessage(ECError error, ECMessage message) {
                if (error.errorCode == 200) {
                    replaceText(stored, "你撤回了一条消息");
                }
            }
        });
    }

    /** The message becomes a plain text (a called-back message's note). */
    private static void replaceText(RXMessage stored, String text) {
        stored.setType(ECMessage.Type.TXT);
        stored.setBody(new ECTextMessageBody(text));
        stored.setText(null);
        DBECMessageTools.getInstance().update(stored);
        sessionChanged(stored.getSessionId());
    }

    /**
     * Sends the message and keeps it in its chat.
     *
     * @return the stored message's id, -1 when it could not be stored
     */
    public long sendECMessage(ECMessage message) {
        return sendRXMessage(message, true, true);
    }

    /**
     * Sends the message; store keeps it in its chat, push lets a command reach the receiver's
     * other devices as a notification. Its send report waits for the store (a send from another
     * thread could be answered before its row is there).
     *
     * @return the stored message's id; -1 when not stored
     */
    public synchronized long sendRXMessage(ECMessage message, boolean store, boolean push) {
        if (TextUtil.isEmpty(message.getSessionId())) {
            message.setSessionId(message.getTo());
        }
        if (message.getBody() instanceof ECCmdMessageBody) {
            ((ECCmdMessageBody) message.getBody()).setIsOfflinePush(push);
        }
        ECChatManager manager = ECDevice.getECChatManager();
        if (manager != null) {
            manager.sendMessage(message, this);
        } else {
            message.setFrom(AppMgr.getUserId());
            message.setDirection(ECMessage.Direction.SEND);
            message.setMsgTime(System.currentTimeMillis());
            message.setMsgStatus(ECMessage.MessageStatus.FAILED);
        }
        if (!store) {
            return -1;
        }
        RXMessage stored = RXMessage.copyForm(message);
        stored.setRead(true);
        long id = DBECMessageTools.getInstance().insert(stored);
        sessionChanged(message.getSessionId());
        return id;
    }

    @Override
    public synchronized void onSendMessageComplete(ECError error, ECMessage message) {
        RXMessage stored = DBECMessageTools.getInstance().queryByMsgId(message.getMsgId());
        if (stored != null) {
            stored.setMsgStatus(message.getMsgStatus());
            // with the url its upload gave an attachment, which may have come after the insert
            stored.setBody(message.getBody());
            DBECMessageTools.getInstance().update(stored);
            sessionChanged(stored.getSessionId());
        }
    }

    @Override
    public void onProgress(String msgId, int totalByte, int progressByte) {
    }

    /**
     * Marks the session read, here and for the senders of its unread messages (read receipts; the
     * group notices stored here have no sender to tell).
     */
    public void setSessionRead(String sessionId) {
        ECChatManager manager = ECDevice.getECChatManager();
        if (manager != null) {
            for (RXMessage m : DBECMessageTools.getInstance().getListMsg(0, false, sessionId)) {
                boolean notice = UserData.build(m.getUserData()).containsKey("GroupNotice");
                if (!m.isRead() && m.getDirection() == ECMessage.Direction.RECEIVE && !notice) {
                    manager.readMessage(m.toMessage(), null);
                }
            }
        }
        DBRXConversationTools.getInstance().setChattingSessionRead(DBRXConversationTools.getInstance().getThreadId(sessionId));
        sessionChanged(sessionId);
    }

    @Override
    public void OnReceivedMessage(ECMessage msg) {
        if (msg == null) {
            return;
        }
        RXMessage message = RXMessage.copyForm(msg);
        if (MessageFilter.getInstance().filter(message)) {
            return;
        }
        String sessionId = message.getSessionId();
        boolean showing = sessionId != null && sessionId.equals(mChattingSessionId);
        message.setRead(showing);
        if (DBECMessageTools.getInstance().insert(message) < 0) {
            return;
        }
        if (showing) {
            ECChatManager manager = ECDevice.getECChatManager();
            if (manager != null) {
                manager.readMessage(msg, null);
            }
            setSessionRead(sessionId);
            return;
        }
        sessionChanged(sessionId);
        SharedPreferences preferences = AppMgr.getSharePreference();
        if (!preferences.getBoolean(ECPreferenceSettings.SETTINGS_SHOW_NOTIFY.getId(), true)) {
            return;
        }
        Context context = RongXinApplicationContext.getContext();
        RXNotificationMgr.notify(context, IMPluginManager.getChatName(context, sessionId), sessionId,
                preferences.getBoolean(ECPreferenceSettings.SETTINGS_SHOW_NOTIFY_INFO.getId(), true));
    }

    @Override
    public void OnReceiveGroupNoticeMessage(ECGroupNoticeMessage notice) {
        if (notice == null) {
            return;
        }
        GroupNoticeHelper.inertGroupNoticeMessage(notice, null);
        sessionChanged(notice.getGroupId());
    }

    /**
     * A sent message was read (it is marked so), deleted or called back (its text is replaced).
     */
    @Override
    public void onReceiveMessageNotify(ECMessageNotify notify) {
        if (notify == null) {
            return;
        }
        RXMessage stored = DBECMessageTools.getInstance().queryByMsgId(notify.getMsgId());
        if (stored == null) {
            return;
        }
        switch (notify.getNotifyType()) {
            case READ:
                stored.setRead(true);
                DBECMessageTools.getInstance().update(stored);
                break;
            case DELETE:
                DBECMessageTools.getInstance().delMessage(notify.getMsgId());
                break;
            default:
                replaceText(stored, "对方撤回了一条消息");
                return;
        }
        sessionChanged(stored.getSessionId());
    }

    @Override
    public void onOfflineMessageCount(int count) {
    }

    /** All the messages kept while signed out are wanted. */
    @Override
    public int onGetOfflineMessage() {
        return -1;
    }

    @Override
    public void onReceiveOfflineMessage(List<ECMessage> msgs) {
        for (ECMessage msg : msgs) {
            OnReceivedMessage(msg);
        }
    }

    /** The cloud's messages are in: the members of chats unknown to the address book are synced. */
    @Override
    public void onReceiveOfflineMessageCompletion() {
        RongXinApplicationContext.sendBroadcast("com.yuntongxun.rongxin.ACTION_CONTACT_SYNC");
    }

    @Override
    public void onServicePersonVersion(int version) {
    }

    @Override
    public void onReceiveDeskMessage(ECMessage msg) {
        OnReceivedMessage(msg);
    }

    @Override
    public void onSoftVersion(String version, int mode) {
    }

    /** Tells the screens that list the session of its change. */
    public static void sessionChanged(String sessionId) {
        Intent intent = new Intent(ACTION_SESSION_CHANGE);
        intent.putExtra(EXTRA_SESSION_ID, sessionId);
        RongXinApplicationContext.sendBroadcast(intent);
    }
}
