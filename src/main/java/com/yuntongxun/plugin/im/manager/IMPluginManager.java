/*
 * A single process-wide hub for the IM plug-in. The app registers its hooks through the setters on
 * the instance from getManager(), and IM code reads the public fields. Here a null hook makes
 * forwarding do nothing, the meeting checks return false and the employee lookup return a bare
 * employee. Chats open through an intent, built by class name, that carries the recipient, a title
 * from getChatName and the file-transfer flag. startGroupChat chains two asynchronous SDK calls,
 * group creation then invitation, and writes the group and its members to the local database only
 * after both succeed.
 */
package com.yuntongxun.plugin.im.manager;

import android.content.Context;
import android.content.Intent;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.im.dao.bean.RXGroup;
import com.yuntongxun.plugin.im.dao.bean.RXGroupMember;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.dao.dbtools.DBECGroupTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBRXConversationTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBRXGroupMemberTools;

import java.util.ArrayList;
import java.util.List;

/**
 * The IM plug-in's entry: opens chats, makes group chats, and holds the hooks the app gives it
 * (names, pickers, favourites, meetings...) for the IM screens to call.
 */
public class IMPluginManager {

    private static final String TAG = LogUtil.getLogUtilsTag(IMPluginManager.class);

    /** The chat screen, opened by name. */
    public static final String CHATTING_ACTIVITY = "com.yuntongxun.plugin.im.ui.chatting.ChattingActivity";

    /** The items of the chat screen's panel. */
    public static List<IMPanel> panelList = new ArrayList<IMPanel>();

    /**
     * Created lazily on the first getManager call and kept for the life of the process.
     */
    private static IMPluginManager sManager;

    /**
     * IMPluginHelper reads this field directly; while it is null, names fall back to the account
     * and avatar URLs to null.
     */
    public OnIMBindViewListener onImBindViewListener;
    /**
     * Every hook is a public field set by its setter below; the methods here use
     * onReturnIdsClickListener, onIsMettingListener and onQueryEmployeeByAccountOrMtelListener,
     * each only after a null check.
     */
    public OnCollectClickListener onCollectClickListener;
    public OnMessageClickListener onMessageClickListener;
    public OnReturnIdsClickListener onReturnIdsClickListener;
    public OnQRCodeListener onQRCodeListener;
    public OnQueryStatusByAccountListener onQueryStatusByAccountListener;
    public OnAccountStatusListener onAccountStatusListener;
    public OfficialAccountListener officialAccountListener;
    public OnIsMettingListener onIsMettingListener;
    public OnSendFileMessagePreviewListener onSendFileMessagePreviewListener;
    public OnExitChattingActivity onExitChattingActivity;
    public OnUplodeFileListener onUplodeFileListener;
    public OnCanChatListener onCanChatListener;
    public OnSyncGroupMemberListener onSyncGroupMemberListener;
    public OnCallLogClickListener onCallLogClickListener;
    public OnQueryByDBRXSpecialListener onQueryByDBRXSpecialListener;
    public OnReceiverFriendValMsgListener onReceiverFriendValMsgListener;
    public OnQueryEmployeeByAccountOrMtelListener onQueryEmployeeByAccountOrMtelListener;

    /**
     * Synchronized so the null check and the creation happen as one step; otherwise two threads
     * could each build an instance and register hooks on different ones.
     */
    public static synchronized IMPluginManager getManager() {
        if (sManager == null) {
            sManager = new IMPluginManager();
        }
        return sManager;
    }

    /**
     * Null panels are skipped, but an equal panel is added again; panelList is static, so panels
     * stay for the whole process and every caller sees them.
     */
    public void addPanel(IMPanel panel) {
        if (panel != null) {
            panelList.add(panel);
        }
    }

    /** The unread messages of all conversations. */
    public static int getUnReadMsgCount() {
        return DBRXConversationTools.getInstance().getUnreadMessageCount();
    }

    /**
     * Opens an ordinary chat, not a file transfer.
     */
    public void startSingChat(Context context, String recipients) {
        startSingChat(context, recipients, false);
    }

    /**
     * Opens the chat with a contact or a group (ids starting with "g"), or with one's own other
     * devices (file transfer).
     */
    public void startSingChat(Context context, String recipients, boolean isFileTransfer) {
        Intent intent = new Intent();
        // The screen is named by a string, so a renamed or missing class only fails when the
        // intent is started.
        intent.setClassName(context, CHATTING_ACTIVITY);
        intent.putExtra("recipients", recipients);
        // The title is resolved now, so the screen gets the name as it stands at opening time.
        intent.putExtra("contact_user", getChatName(context, recipients));
        intent.putExtra("is_file_transfer", isFileTransfer);
        // A context that is not an Activity, such as the Application, has no task to start in, and
        // Android requires FLAG_ACTIVITY_NEW_TASK for it, otherwise startActivity fails.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The title of a chat: the group's name, else the contact's name. */
    public static String getChatName(Context context, String sessionId) {
        // Any id starting with g or G is looked up as a group. If no group is stored or it has no
        // name, the id falls through to the nickname, so an unknown "g42" shows the bind
        // listener's name for it, or "g42" itself.
        if (sessionId != null && sessionId.toLowerCase().startsWith("g")) {
            ECGroup group = DBECGroupTools.getInstance().getECGroup(sessionId);
            if (group != null && group.getName() != null) {
                return group.getName();
            }
        }
        return IMPluginHelper.initNickName(context, sessionId);
    }

    /**
     * Makes a group of the user and the members (named after the first of them), invites them,
     * stores the group and its members, and opens nothing: the listener is told the group id.
     */
    public void startGroupChat(final Context context, final List<String> members, final OnCreateGroupStateListener listener) {
        final ECGroupManager groupManager = ECDevice.getECGroupManager();
        // The code is picked by asking the SDK again: 170003 when there is no group manager, else
        // 170002 for a null or empty member list. onStart is not called in this case, and listener
        // must not be null.
        if (groupManager == null || members == null || members.isEmpty()) {
            listener.onFailed(ECDevice.getECGroupManager() == null ? 170003 : 170002);
            return;
        }
        listener.onStart();
        StringBuilder name = new StringBuilder(IMPluginHelper.initNickName(context, AppMgr.getUserId()));
        // The length is checked before each append, so the name can pass 20 characters. For
        // example, with the user "Ann" and members "Bob" and "Carol", the name becomes "Ann、Bob"
        // (7), then "Ann、Bob、Carol" (13), and it keeps growing while the length is under 20.
        for (int i = 0; i < members.size() && name.length() < 20; i++) {
            name.append("、").append(IMPluginHelper.initNickName(context, members.get(i)));
        }
        ECGroup group = new ECGroup();
        group.setName(name.toString());
        group.setOwner(AppMgr.getUserId());
        // A regular group, not a discussion, owned by the current user.
        group.setIsDiscuss(false);
        // The SDK answers through this callback, so everything below runs later, after the server
        // has replied.
        groupManager.createGroup(group, new ECGroupManager.OnCreateGroupListener() {
            @Override
            public void onCreateGroupComplete(ECError error, final ECGroup created) {
                // Any code other than 200 goes to onFailed; no invitation is sent and nothing is
                // stored.
                if (error.errorCode != 200) {
                    listener.onFailed(error.errorCode);
                    return;
                }
                // All members are invited in one request, to the id the server gave the new group,
                // with the mode FORCE_PULL.
                groupManager.inviteJoinGroup(created.getGroupId(), "", members.toArray(new String[members.size()]),
                        ECGroupManager.InvitationMode.FORCE_PULL, new ECGroupManager.OnInviteJoinGroupListener() {
                            @Override
                            public void onInviteJoinGroupComplete(ECError error, String groupId, String[] invited) {
                                // A failed invitation is reported the same way, and the new group
                                // is then not written to the local database.
                                if (error.errorCode != 200) {
                                    listener.onFailed(error.errorCode);
                                    return;
                                }
                                // The count is the invited accounts plus the owner, so 3 invited
                                // gives 4. It uses the SDK's invited array, not the members list.
                                created.setCount(invited.length + 1);
                                DBECGroupTools.getInstance().insert(RXGroup.copyForm(created), true);
                                // The owner is stored with role 1 and each invited account with
                                // role 3, all under the same groupId, after the group row itself.
                                storeMember(groupId, AppMgr.getUserId(), 1);
                                for (String member : invited) {
                                    storeMember(groupId, member, 3);
                                }
                                LogUtil.d(TAG, "group chat made " + groupId);
                                // Called only after both server calls succeeded and the rows were
                                // written, so a listener that reads the database finds the group
                                // and its members.
                                listener.onCompleted(groupId);
                            }
                        });
            }
        });
    }

    /**
     * Writes one row per call with the group, account and role as given; nothing here checks for
     * an existing row.
     */
    private static void storeMember(String groupId, String account, int role) {
        RXGroupMember member = new RXGroupMember();
        member.setBelong(groupId);
        member.setVoipAccount(account);
        member.setRole(role);
        DBRXGroupMemberTools.getInstance().insert(member);
    }

    /** Lets the user pick where to forward the messages, one by one. */
    public void forwardMessage(Context context, List<RXMessage> messages, OnReturnIdsCallback callback) {
        // With no picker hook the call does nothing and the callback is never called.
        if (onReturnIdsClickListener != null) {
            onReturnIdsClickListener.onOneByOneForwardAction(context, messages, callback);
        }
    }

    /** Lets the user pick where to send the messages, merged into one chat record. */
    public void forwardMergedMessage(Context context, List<RXMessage> messages, OnReturnIdsCallback callback) {
        // As with one-by-one forwarding: no hook means no action and no callback.
        if (onReturnIdsClickListener != null) {
            onReturnIdsClickListener.onForwardAction(context, messages, callback);
        }
    }

    public boolean isVideoMetting() {
        // False when no meeting hook is set, so callers go ahead as if no meeting were running.
        return onIsMettingListener != null && onIsMettingListener.isVideoMeeting();
    }

    public boolean isVocieMetting() {
        return onIsMettingListener != null && onIsMettingListener.IsVoiceMetting();
    }

    /** The employee of the account; one with the account alone when the app knows none. */
    public RXEmployee queryEmployeeByAccount(String account) {
        // When no lookup hook is set or it finds nothing, a bare employee with only the account is
        // returned, so the result is never null.
        RXEmployee employee = onQueryEmployeeByAccountOrMtelListener == null ? null
                : onQueryEmployeeByAccountOrMtelListener.onGetEmployee(account);
        if (employee == null) {
            employee = new RXEmployee();
            employee.setAccount(account);
        }
        return employee;
    }

    /**
     * Each setter replaces the previous hook, and passing null removes it.
     */
    public void setOnIMBindViewListener(OnIMBindViewListener l) {
        onImBindViewListener = l;
    }

    public void setOnCollectClickListener(OnCollectClickListener l) {
        onCollectClickListener = l;
    }

    public void setOnMessageClickListener(OnMessageClickListener l) {
        onMessageClickListener = l;
    }

    public void setOnReturnIdsClickListener(OnReturnIdsClickListener l) {
        onReturnIdsClickListener = l;
    }

    public void setOnQRCodeListener(OnQRCodeListener l) {
        onQRCodeListener = l;
    }

    public void setOnQueryAccountByIsFriendsListener(OnQueryStatusByAccountListener l) {
        onQueryStatusByAccountListener = l;
    }

    public void setOnAccountStatusListener(OnAccountStatusListener l) {
        onAccountStatusListener = l;
    }

    public void setOfficialAccountListener(OfficialAccountListener l) {
        officialAccountListener = l;
    }

    public void setOnIsMettingListener(OnIsMettingListener l) {
        onIsMettingListener = l;
    }

    public void setHandleSendFileMessageListener(OnSendFileMessagePreviewListener l) {
        onSendFileMessagePreviewListener = l;
    }

    public void setOnExitChattingActivity(OnExitChattingActivity l) {
        onExitChattingActivity = l;
    }

    public void setOnUplodeFileListener(OnUplodeFileListener l) {
        onUplodeFileListener = l;
    }

    public void setOnCanChatListener(OnCanChatListener l) {
        onCanChatListener = l;
    }

    public void setOnSyncGroupMemberListener(OnSyncGroupMemberListener l) {
        onSyncGroupMemberListener = l;
    }

    public void setOnCallLogClickListener(OnCallLogClickListener l) {
        onCallLogClickListener = l;
    }

    public void setOnQueryByDBRXSpecialListener(OnQueryByDBRXSpecialListener l) {
        onQueryByDBRXSpecialListener = l;
    }

    public void setOnReceiverFriendValMsgListener(OnReceiverFriendValMsgListener l) {
        onReceiverFriendValMsgListener = l;
    }

    public void setOnQueryEmployeeByAccountOrMtelListener(OnQueryEmployeeByAccountOrMtelListener l) {
        onQueryEmployeeByAccountOrMtelListener = l;
    }
}
