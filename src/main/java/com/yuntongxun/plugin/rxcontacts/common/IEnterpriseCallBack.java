/*
 * Contract the host app implements and registers through EnterpriseManager.setEnterpriseCallBack,
 * letting the contacts screens reach chat, group, call and official-account features. Query
 * methods return cursors, lists or counts for the screens to show. The on... methods hand control
 * to the app, usually with a Context or Activity to start from. Operations that finish later
 * report back through the two nested callback interfaces rather than return values.
 */
package com.yuntongxun.plugin.rxcontacts.common;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.widget.ImageView;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.rxcontacts.localcontacts.MobileUser;

import java.util.List;

/**
 * What the contacts screens ask of the app around them: recent chats and groups, starting chats
 * and calls, and the other plug-ins' lists refreshed with the contacts.
 */
public interface IEnterpriseCallBack {

    List<String> getRecentConversation();

    Cursor getRecentCursor(boolean self, boolean groups);

    Cursor getRecentCursorExceptSpecialFoucus(boolean self, boolean groups);

    String getRecentCursorExceptSpecialFocusSql(boolean self, boolean groups);

    void initChatroomPhoto(Context context, String chatRoomId, ImageView avatarIv);

    int getGroupCount();

    Cursor queryGroup(String constraint);

    void onPhoneClick(Activity context, boolean enterprise, String phone, String name);

    void onSmsClick(Activity context, String target);

    void onIMClick(Activity context, String target, String name);

    void onVideoClick(Activity activity, String account, String name);

    void onMyGroupClick(Activity context);

    /**
     * The outcome arrives through cb rather than a return value, so the caller must not assume the
     * group exists when this returns.
     */
    void onStartNewChatroomAction(Context context, List<String> contacts, OnStartNewChatroomCallback cb);

    void onEnterSpecialFocusActivity(Context context);

    void onEnterFixedContactActivity(Context context);

    void onEnterOfficalSearchActivity(Context context);

    void onSendEcmessage(ECMessage message);

    void callRecord(Context context, boolean enterprise, RXEmployee employee, MobileUser contact);

    void onOfficialClicked(Context context);

    void onMyGroupClicked(Context context);

    void onTransferFile(Context context);

    long getOfficialAccountCount();

    void onRequetOfficialAccount(Context context, OnRequestOfficialAccount callback);

    void onRequestGroup(Context context);

    void onRequestMsgNoDisturb(Context context);

    void onRequestStickTop();

    /**
     * Handed to onStartNewChatroomAction so group creation can report back to the caller
     * asynchronously.
     */
    interface OnStartNewChatroomCallback {

        void onPrepare();

        /** A null context and id when the group could not be made. */
        void done(Context context, String groupId);
    }

    /**
     * Handed to onRequetOfficialAccount; the app answers through the success or the error method
     * when the request ends.
     */
    interface OnRequestOfficialAccount {

        void onRequestOfficialAccountSuccess();

        void onRequestOfficialAccountError();
    }
}
