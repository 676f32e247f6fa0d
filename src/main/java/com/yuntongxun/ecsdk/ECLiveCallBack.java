package com.yuntongxun.ecsdk;

import com.yuntongxun.ecsdk.core.ISubListener;

import java.util.ArrayList;

/**
 * Results of the live chat room requests. Each listener also takes onResult(ECError) for a
 * request refused before it was sent.
 */
public interface ECLiveCallBack {

    interface OnEnterLiveChatRoomListener extends ISubListener {
        void onEnterResult(ECError error, ECLiveChatRoom liveChatRoom, ECLiveChatRoomMember member);
    }

    interface OnSendLiveChatRoomMessageListener extends ISubListener {
        void onSendResult(ECError error, ECMessage message);
    }

    interface OnExitLiveChatRoomListener extends ISubListener {
    }

    interface OnQueryLiveChatRoomInfoListener extends ISubListener {
        void onQueryLiveChatRoom(ECError error, ECLiveChatRoom liveChatRoom);
    }

    interface OnQueryLiveChatRoomMembersListener extends ISubListener {
        void onQueryResult(ECError error, ArrayList<ECLiveChatRoomMember> members);
    }

    interface OnQuerySingleLiveChatRoomMembersListener extends ISubListener {
        void onQueryResult(ECError error, ECLiveChatRoomMember member);
    }

    interface OnLiveChatRoomKickMemberListener extends ISubListener {
    }

    interface OnControlMemberStateListener extends ISubListener {
    }

    interface OnControlMemberRoleListener extends ISubListener {
    }

    interface OnUpdateSelfInfoListener extends ISubListener {
    }

    interface OnUpdateLiveChatRoomListener extends ISubListener {
    }
}
