/*
 * Bridges chat traffic between the SDK's Java objects and the native core. Outgoing calls such as
 * sendMessage turn an ECMessage into a JSON record with toJson, pass it to IMNativeInterface and
 * return the core's string result, or a RetValueSerialNumber error string when the arguments fail.
 * The constructor registers onChatEvent as the core's callback, and destroy clears it. onChatEvent
 * routes each event: received messages are parsed by fromJson, checked against mMessageFilter and
 * handed to the push service callback or broadcast; group notices go through groupNoticeFromJson;
 * read notices go to the callback; and any other event goes to the OnChatServiceListener.
 */
package com.yuntongxun.ecsdk.core;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.ECMessageBody;
import com.yuntongxun.ecsdk.core.base.im.AudioRecordManager;
import com.yuntongxun.ecsdk.core.debug.ECLogger;
import com.yuntongxun.ecsdk.core.filter.IFilter;
import com.yuntongxun.ecsdk.core.jni.IMNativeInterface;
import com.yuntongxun.ecsdk.core.network.IServiceCallback;
import com.yuntongxun.ecsdk.core.network.YuntxPushCore;
import com.yuntongxun.ecsdk.core.platformtools.ECSDKUtils;
import com.yuntongxun.ecsdk.core.platformtools.YuntxApplicationContext;
import com.yuntongxun.ecsdk.exception.ECRecordException;
import com.yuntongxun.ecsdk.im.ECCmdMessageBody;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;
import com.yuntongxun.ecsdk.im.ECImageMessageBody;
import com.yuntongxun.ecsdk.im.ECLocationMessageBody;
import com.yuntongxun.ecsdk.im.ECMessageNotify;
import com.yuntongxun.ecsdk.im.ECPreviewMessageBody;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.ecsdk.im.ECVideoMessageBody;
import com.yuntongxun.ecsdk.im.ECVoiceMessageBody;
import com.yuntongxun.ecsdk.im.group.ECBatchInviterMsg;
import com.yuntongxun.ecsdk.im.group.ECChangeMemberRoleMsg;
import com.yuntongxun.ecsdk.im.group.ECDismissGroupMsg;
import com.yuntongxun.ecsdk.im.group.ECGroupNoticeMessage;
import com.yuntongxun.ecsdk.im.group.ECInviteMember;
import com.yuntongxun.ecsdk.im.group.ECInviterMsg;
import com.yuntongxun.ecsdk.im.group.ECJoinGroupMsg;
import com.yuntongxun.ecsdk.im.group.ECModifyGroupMemberMsg;
import com.yuntongxun.ecsdk.im.group.ECModifyGroupMsg;
import com.yuntongxun.ecsdk.im.group.ECQuitGroupMsg;
import com.yuntongxun.ecsdk.im.group.ECRemoveMemberMsg;
import com.yuntongxun.ecsdk.im.group.ECReplyInviteGroupMsg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The chat side of the native core: turns messages into the core's records and back, and hands
 * its events on. Received messages go to the client's service callback, or, when no client takes
 * them, to the application's SDK receiver as a broadcast.
 */
public class IMNativeServiceImpl {

    private static final String TAG = ECLogger.getLogger(IMNativeServiceImpl.class);

    /** A message arrived for the signed-in account. */
    public static final int EVENT_RECEIVE_MESSAGE = 1;
    /** A message of the signed-in account was read: {"type","msgId","sender","sessionId"}. */
    public static final int EVENT_MESSAGE_NOTIFY = 2;
    /** A group changed: {"type","groupId","groupName","msgId","dateCreated", and the type's own fields}. */
    public static final int EVENT_GROUP_NOTICE = 3;
    /** A message of the app's own server (a text the SDK does not read), such as a push. */
    public static final int EVENT_SERVER_MESSAGE = 4;
    /** What waited for the account while it was signed out has all been handed over. */
    public static final int EVENT_OFFLINE_COMPLETION = 5;

    /**
     * Target of the chat and group-notice broadcasts. Server messages use
     * YuntxApplicationContext's context instead.
     */
    private final Context mContext;
    private final OnChatServiceListener mListener;
    /**
     * Set by setRecordManager and cleared by destroy; both recording methods check it for null.
     */
    private AudioRecordManager mRecordManager;
    private int mCmdVersion;

    /**
     * Receives the events that onChatEvent doesn't handle itself. Returning false marks the event
     * unhandled, which is only logged.
     */
    public interface OnChatServiceListener {
        boolean onChatServiceCallback(int event, String content, int reason, int serialNumber, String url);
    }

    /**
     * Remembers recent message ids in insertion order, so a message the core delivers twice is
     * passed on once.
     */
    private final IFilter mMessageFilter = new IFilter() {
        private final Set<String> mSeen = new LinkedHashSet<String>();

        @Override
        public synchronized boolean filter(String msgId) {
            // A null id is never treated as a duplicate.
            if (msgId == null) {
                return false;
            }
            // The oldest id is removed before the new one is added, so the set holds at most 513
            // ids: at 513 one is dropped to 512, and the add brings it back to 513.
            if (mSeen.size() > 512) {
                mSeen.remove(mSeen.iterator().next());
            }
            // add returns false for an id already present, which makes filter return true, meaning
            // the message should be dropped.
            return !mSeen.add(msgId);
        }
    };

    public IMNativeServiceImpl(Context context, OnChatServiceListener listener) {
        mContext = context;
        mListener = listener;
        // The JNI descriptor (int, String, int, int) returning void must match onChatEvent's
        // parameters. Renaming that method or changing its signature breaks the native callback.
        IMNativeInterface.setCallBackParams(this, "onChatEvent", "(ILjava/lang/String;II)V");
    }

    public IFilter getMessageFilter() {
        return mMessageFilter;
    }

    public void setVersion(int cmdVersion, int status) {
        mCmdVersion = cmdVersion;
    }

    public void notifyPush() {
        IMNativeInterface.notifyPush();
    }

    public String sendMessage(ECMessage msg) {
        // A null message or an empty recipient never reaches the core. The caller gets
        // RetValueSerialNumber's string for 170012 instead of the core's result.
        if (msg == null || ECSDKUtils.isNullOrNil(msg.getTo())) {
            return RetValueSerialNumber.from(170012);
        }
        return IMNativeInterface.sendMessage(toJson(msg));
    }

    public String downloadMediaMessage(boolean isChat, ECMessage message) {
        // Only file bodies can be downloaded, and both the remote url and the local path must be
        // set. fromJson does not fill the local path, so the caller must set one before
        // downloading a received message.
        if (message == null || !(message.getBody() instanceof ECFileMessageBody)) {
            return RetValueSerialNumber.from(170012);
        }
        ECFileMessageBody body = (ECFileMessageBody) message.getBody();
        if (ECSDKUtils.isNullOrNil(body.getRemoteUrl()) || ECSDKUtils.isNullOrNil(body.getLocalUrl())) {
            return RetValueSerialNumber.from(170012);
        }
        return IMNativeInterface.downloadFile(body.getRemoteUrl(), body.getLocalUrl());
    }

    public String delMessage(String msgId) {
        return IMNativeInterface.deleteMessage(msgId);
    }

    public String operateMessage(String msgId, int operatorId) {
        return IMNativeInterface.operateMessage(msgId, operatorId);
    }

    public String queryMessageReadStatus(String userName, String msgId) {
        return IMNativeInterface.queryMessageReceipt(userName, msgId);
    }

    public String readedMessage(String userName, String msgId, int status) {
        return IMNativeInterface.readMessage(userName, msgId, status);
    }

    public String setContactToTop(String id, boolean top) {
        return IMNativeInterface.setTopContact(id, top);
    }

    public String getContact() {
        return IMNativeInterface.getTopContacts();
    }

    public void cancelSendMessage(int serialNumber) {
        IMNativeInterface.cancelSendMessage(serialNumber);
    }

    public String getRedpacketToken() {
        return IMNativeInterface.getRedpacketToken();
    }

    public String setPushDisplayDetail(int type) {
        return IMNativeInterface.setPushDisplayDetail(type);
    }

    public void setRecordManager(AudioRecordManager manager) {
        mRecordManager = manager;
    }

    /**
     * true when recording started; a recorder that can't be had throws.
     */
    public boolean startVoiceRecording(int serialNumber, String mediaPath) throws ECRecordException {
        // A missing manager throws rather than returning false, so false only comes from the
        // manager's own start.
        if (mRecordManager == null) {
            throw new ECRecordException("no record manager");
        }
        return mRecordManager.start(mediaPath);
    }

    public boolean stopVoiceRecording() {
        // Without a manager this returns false instead of throwing.
        return mRecordManager != null && mRecordManager.stop();
    }

    public void destroy() {
        // Clears the callback registration made by the constructor, then drops the record manager.
        IMNativeInterface.setCallBackParams(null, null, null);
        mRecordManager = null;
    }

    /**
     * Called by the native core on its own thread. Transfer reports carry their content and url
     * as {"content":..,"url":..}.
     */
    @SuppressWarnings("unused")
    public void onChatEvent(int event, String data, int reason, int serialNumber) {
        // Events 1 to 5 are handled here and each returns; every other event falls through to
        // mListener.
        if (event == EVENT_RECEIVE_MESSAGE) {
            onReceiveMessage(data);
            return;
        }
        if (event == EVENT_MESSAGE_NOTIFY) {
            onMessageNotify(data);
            return;
        }
        if (event == EVENT_GROUP_NOTICE) {
            onGroupNotice(data);
            return;
        }
        if (event == EVENT_SERVER_MESSAGE) {
            // To the application the client last initialised the SDK in.
            Context context = YuntxApplicationContext.getContext();
            // Sent as kind 23, with the core's text as a raw String extra that is not parsed here.
            Intent intent = messageIntent(context, 23);
            intent.putExtra("sdk_im_message", data);
            context.sendBroadcast(intent);
            return;
        }
        if (event == EVENT_OFFLINE_COMPLETION) {
            try {
                // Without an available service callback, the completion is dropped; it has no
                // broadcast fallback.
                if (YuntxPushCore.isServiceCallbackAvailable()) {
                    YuntxPushCore.getServiceCallback().onReceiveOfflineMessageCompletion();
                }
            } catch (RemoteException e) {
                ECLogger.printErrStackTrace(TAG, e, "get RemoteException on onReceiveOfflineMessageCompletion");
            }
            return;
        }
        String content = data;
        // Events other than 20 and 28 pass their data on unchanged, with an empty url.
        String url = "";
        // For 20 and 28 the data is a {"content","url"} object. If it isn't valid JSON, the raw
        // data goes on as content with an empty url.
        if (event == 20 || event == 28) {
            try {
                JSONObject o = new JSONObject(data);
                content = o.optString("content");
                url = o.optString("url");
            } catch (JSONException e) {
                ECLogger.e(TAG, "bad transfer report %s", data);
            }
        }
        // A missing listener or a false return is only logged; the event is not retried.
        if (mListener == null || !mListener.onChatServiceCallback(event, content, reason, serialNumber, url)) {
            ECLogger.e(TAG, "chat event %d not handled", event);
        }
    }

    private void onReceiveMessage(String data) {
        ECMessage msg = fromJson(data);
        // The filter records the id before delivery is tried, so if the core sends this message
        // again it is dropped as a duplicate even when this delivery fails.
        if (msg == null || mMessageFilter.filter(msg.getMsgId())) {
            return;
        }
        IServiceCallback callback = YuntxPushCore.getServiceCallback();
        try {
            // A false return, a null callback or a RemoteException all fall back to the broadcast
            // below.
            if (callback != null && callback.OnReceivedMessage(msg)) {
                return;
            }
        } catch (RemoteException e) {
            ECLogger.printErrStackTrace(TAG, e, "get RemoteException on OnReceivedMessage");
        }
        Intent intent = messageIntent(mContext, 17);
        intent.putExtra("sdk_im_message", msg);
        mContext.sendBroadcast(intent);
    }

    /** For the application's SDK receiver: a message of this kind arrived (17 chat, 19 group notice, 23 server). */
    private static Intent messageIntent(Context context, int kind) {
        // The action is built from the package name, and setPackage limits delivery to that same
        // package's receivers.
        Intent intent = new Intent(context.getPackageName() + ".action.MESSAGE");
        intent.setPackage(context.getPackageName());
        intent.putExtra("sdk_notify_option_type", 2);
        intent.putExtra("sdk_notify_message_type", kind);
        return intent;
    }

    private void onMessageNotify(String data) {
        // Unlike messages and group notices, a read notice has no broadcast fallback and is
        // dropped when there is no callback.
        IServiceCallback callback = YuntxPushCore.getServiceCallback();
        if (callback == null) {
            return;
        }
        try {
            JSONObject o = new JSONObject(data);
            // type must be a NotifyType constant name exactly. Anything else makes valueOf throw
            // IllegalArgumentException, and a missing type throws JSONException; both are logged.
            ECMessageNotify notify = new ECMessageNotify(ECMessageNotify.NotifyType.valueOf(o.getString("type")),
                    o.optString("msgId"), o.optString("sender"), o.optString("sessionId"));
            callback.onReceiveMessageNotify(new NoticeEntry<ECMessageNotify>(ECMessageNotify.class, notify));
        } catch (JSONException | IllegalArgumentException e) {
            ECLogger.e(TAG, "bad message notice %s", data);
        } catch (RemoteException e) {
            ECLogger.printErrStackTrace(TAG, e, "get RemoteException on onReceiveMessageNotify");
        }
    }

    /**
     * A group notice to the client's service callback, or as a broadcast to the application's SDK
     * receiver.
     */
    private void onGroupNotice(String data) {
        ECGroupNoticeMessage notice = groupNoticeFromJson(data);
        if (notice == null) {
            return;
        }
        IServiceCallback callback = YuntxPushCore.getServiceCallback();
        if (callback != null) {
            try {
                // Returns only after the call succeeds; a RemoteException falls through to the
                // broadcast.
                callback.OnReceiveGroupNoticeMessage(new NoticeEntry<ECGroupNoticeMessage>(ECGroupNoticeMessage.class, notice));
                return;
            } catch (RemoteException e) {
                ECLogger.printErrStackTrace(TAG, e, "get RemoteException on OnReceiveGroupNoticeMessage");
            }
        }
        Intent intent = messageIntent(mContext, 19);
        // The notice goes out as a Parcelable extra, with kind 19.
        intent.putExtra("sdk_im_message", (android.os.Parcelable) notice);
        mContext.sendBroadcast(intent);
    }

    /** The notice of the group event's type; null when it can't be read. */
    static ECGroupNoticeMessage groupNoticeFromJson(String json) {
        try {
            JSONObject o = new JSONObject(json);
            // member defaults to null and nickName defaults to member, so a notice without a
            // nickName carries the member id in its place.
            String member = o.optString("member", null);
            String nickName = o.optString("nickName", member);
            ECGroupNoticeMessage notice;
            // An unknown or missing type throws inside the try, and the method returns null.
            switch (ECGroupNoticeMessage.ECGroupMessageType.valueOf(o.getString("type"))) {
                case INVITE_ALL:
                    ECBatchInviterMsg batch = new ECBatchInviterMsg();
                    batch.setAdmin(o.optString("admin"));
                    batch.setDeclared(o.optString("declared"));
                    List<ECInviteMember> list = new ArrayList<ECInviteMember>();
                    JSONArray members = o.optJSONArray("members");
                    // A missing members array leaves an empty invite list rather than null.
                    for (int i = 0; members != null && i < members.length(); i++) {
                        ECInviteMember m = new ECInviteMember();
                        m.setMember(members.getJSONObject(i).optString("member"));
                        m.setNickName(members.getJSONObject(i).optString("nickName"));
                        list.add(m);
                    }
                    batch.setList(list);
                    notice = batch;
                    break;
                case INVITE:
                    ECInviterMsg invite = new ECInviterMsg();
                    invite.setAdmin(o.optString("admin"));
                    invite.setDeclared(o.optString("declared"));
                    // The inviter's nickname falls back to the admin id when adminNickName is
                    // absent.
                    invite.setNickName(o.optString("adminNickName", o.optString("admin")));
                    notice = invite;
                    break;
                case JOIN:
                    ECJoinGroupMsg join = new ECJoinGroupMsg();
                    join.setMember(member);
                    join.setNickName(nickName);
                    notice = join;
                    break;
                case QUIT:
                    ECQuitGroupMsg quit = new ECQuitGroupMsg();
                    quit.setMember(member);
                    quit.setNickName(nickName);
                    notice = quit;
                    break;
                case REMOVE_MEMBER:
                    ECRemoveMemberMsg remove = new ECRemoveMemberMsg();
                    remove.setMember(member);
                    remove.setNickName(nickName);
                    notice = remove;
                    break;
                // A dismiss notice carries only the common fields set after the switch.
                case DISMISS:
                    notice = new ECDismissGroupMsg();
                    break;
                case MODIFY_GROUP:
                    ECModifyGroupMsg modify = new ECModifyGroupMsg();
                    modify.setMember(member);
                    modify.setNickName(nickName);
                    modify.setModifyDoc(o.optString("modifyDoc"));
                    notice = modify;
                    break;
                case MODIFY_GROUP_MEMBER:
                    // A member-card notice takes the member but, unlike the others, no nickName.
                    ECModifyGroupMemberMsg card = new ECModifyGroupMemberMsg();
                    card.setMember(member);
                    notice = card;
                    break;
                case CHANGE_MEMBER_ROLE:
                    ECChangeMemberRoleMsg role = new ECChangeMemberRoleMsg();
                    role.setMember(member);
                    role.setNickName(nickName);
                    role.setRoleMsg(o.optString("roleMsg"));
                    notice = role;
                    break;
                // Every type without its own case is read as a reply to an invitation, with admin,
                // member and confirm.
                default:
                    ECReplyInviteGroupMsg reply = new ECReplyInviteGroupMsg();
                    reply.setAdmin(o.optString("admin"));
                    reply.setMember(member);
                    reply.setConfirm(o.optInt("confirm"));
                    notice = reply;
            }
            // These common fields are set on whichever subtype the switch chose.
            notice.setGroupId(o.optString("groupId"));
            notice.setGroupName(o.optString("groupName", null));
            notice.setMsgId(o.optString("msgId", null));
            notice.setDateCreated(o.optLong("dateCreated"));
            return notice;
        } catch (Exception e) {
            ECLogger.printErrStackTrace(TAG, e, "groupNoticeFromJson");
            return null;
        }
    }

    /**
     * Writes the common message fields, then the keys of each body type the body is an instance
     * of. Image, video, voice, preview and location bodies are file bodies, as fromJson's use of
     * them shows, so they also get localUrl, remoteUrl, fileName and length.
     */
    public static String toJson(ECMessage msg) {
        JSONObject o = new JSONObject();
        try {
            // org.json's put with a null value removes the key, so null fields are left out of the
            // record rather than written as null.
            o.put("msgId", msg.getMsgId());
            o.put("type", msg.getType().name());
            o.put("from", msg.getForm());
            o.put("to", msg.getTo());
            o.put("sessionId", msg.getSessionId());
            o.put("nickName", msg.getNickName());
            o.put("userData", msg.getUserData());
            o.put("msgTime", msg.getMsgTime());
            ECMessageBody body = msg.getBody();
            if (body instanceof ECTextMessageBody) {
                ECTextMessageBody text = (ECTextMessageBody) body;
                o.put("text", text.getMessage());
                if (text.getAtMembers() != null) {
                    o.put("atMembers", new JSONArray(text.getAtMembers()));
                }
            }
            if (body instanceof ECCmdMessageBody) {
                o.put("offlinePush", ((ECCmdMessageBody) body).isOfflinePush());
            }
            if (body instanceof ECFileMessageBody) {
                ECFileMessageBody file = (ECFileMessageBody) body;
                o.put("localUrl", file.getLocalUrl());
                o.put("remoteUrl", file.getRemoteUrl());
                o.put("fileName", file.getFileName());
                o.put("length", file.getLength());
            }
            // Image and video both use the key thumbnail, and preview and location both use title;
            // fromJson tells them apart by type.
            if (body instanceof ECImageMessageBody) {
                o.put("thumbnail", ((ECImageMessageBody) body).getThumbnailFileUrl());
            }
            if (body instanceof ECVideoMessageBody) {
                o.put("thumbnail", ((ECVideoMessageBody) body).getThumbnailUrl());
            }
            if (body instanceof ECVoiceMessageBody) {
                o.put("duration", ((ECVoiceMessageBody) body).getDuration());
            }
            if (body instanceof ECPreviewMessageBody) {
                ECPreviewMessageBody preview = (ECPreviewMessageBody) body;
                o.put("url", preview.getUrl());
                o.put("title", preview.getTitle());
                o.put("desc", preview.getDescContent());
            }
            if (body instanceof ECLocationMessageBody) {
                ECLocationMessageBody location = (ECLocationMessageBody) body;
                o.put("latitude", location.getLatitude());
                o.put("longitude", location.getLongitude());
                o.put("title", location.getTitle());
            }
        } catch (JSONException e) {
            ECLogger.printErrStackTrace(TAG, e, "toJson");
        }
        return o.toString();
    }

    /**
     * A received message from the core's record; null when it can't be read.
     */
    static ECMessage fromJson(String json) {
        try {
            JSONObject o = new JSONObject(json);
            // A missing type reads as TXT. A name that isn't a Type constant throws, and the
            // method returns null.
            ECMessage.Type type = ECMessage.Type.valueOf(o.optString("type", "TXT"));
            ECMessage msg = ECMessage.createECMessage(type);
            msg.setMsgId(o.optString("msgId"));
            msg.setFrom(o.optString("from"));
            msg.setTo(o.optString("to"));
            msg.setSessionId(o.optString("sessionId"));
            msg.setNickName(o.optString("nickName", null));
            msg.setUserData(o.optString("userData", null));
            msg.setMsgTime(o.optLong("msgTime"));
            // Every message read here is marked as received, whatever its from field says.
            msg.setDirection(ECMessage.Direction.RECEIVE);
            msg.setMsgStatus(ECMessage.MessageStatus.RECEIVE);
            ECFileMessageBody file = null;
            switch (type) {
                // TXT and CMD return early, so they get none of the file fields set below.
                case TXT:
                    ECTextMessageBody text = new ECTextMessageBody(o.optString("text"));
                    JSONArray at = o.optJSONArray("atMembers");
                    if (at != null) {
                        String[] members = new String[at.length()];
                        for (int i = 0; i < members.length; i++) {
                            members[i] = at.getString(i);
                        }
                        text.setAtMembers(members);
                    }
                    msg.setBody(text);
                    return msg;
                case CMD:
                    ECCmdMessageBody cmd = new ECCmdMessageBody(o.optString("text"));
                    // offlinePush defaults to true when absent; toJson always writes it for CMD
                    // bodies.
                    cmd.setIsOfflinePush(o.optBoolean("offlinePush", true));
                    msg.setBody(cmd);
                    return msg;
                case IMAGE:
                    ECImageMessageBody image = new ECImageMessageBody();
                    image.setThumbnailFileUrl(o.optString("thumbnail", null));
                    file = image;
                    break;
                case VIDEO:
                    ECVideoMessageBody video = new ECVideoMessageBody();
                    video.setThumbnailUrl(o.optString("thumbnail", null));
                    file = video;
                    break;
                case VOICE:
                    ECVoiceMessageBody voice = new ECVoiceMessageBody();
                    voice.setDuration(o.optInt("duration"));
                    file = voice;
                    break;
                case RICH_TEXT:
                    ECPreviewMessageBody preview = new ECPreviewMessageBody();
                    preview.setUrl(o.optString("url", null));
                    preview.setTitle(o.optString("title", null));
                    preview.setDescContent(o.optString("desc", null));
                    file = preview;
                    break;
                case LOCATION:
                    // Missing coordinates read as NaN through optDouble.
                    ECLocationMessageBody location = new ECLocationMessageBody(o.optDouble("latitude"), o.optDouble("longitude"));
                    location.setTitle(o.optString("title", null));
                    file = location;
                    break;
                // Types with no case of their own get a plain file body.
                default:
                    file = new ECFileMessageBody();
            }
            // localUrl is not read back, so a received file has no local path until the caller
            // sets one.
            file.setRemoteUrl(o.optString("remoteUrl", null));
            file.setFileName(o.optString("fileName", null));
            file.setLength(o.optLong("length"));
            msg.setBody(file);
            return msg;
        } catch (Exception e) {
            ECLogger.printErrStackTrace(TAG, e, "fromJson");
            return null;
        }
    }
}
