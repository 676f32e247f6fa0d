/*
 * Defines the result listeners of the live chat room requests, each built on ISubListener and its
 * onResult(ECError). Listeners that carry a result of their own give onResult a default body that
 * forwards to their own method with null for every result argument. An implementer therefore
 * writes only one method, and a refused request still reaches it. Listeners with an empty body are
 * left with onResult alone.
 */
package com.yuntongxun.ecsdk;

import com.yuntongxun.ecsdk.core.ISubListener;

import java.util.ArrayList;

/**
 * Results of the live chat room requests. Each listener also takes onResult(ECError) for a
 * request refused before it was sent; those with a result of their own hand it on there.
 */
public interface ECLiveCallBack {

    interface OnEnterLiveChatRoomListener extends ISubListener {
        void onEnterResult(ECError error, ECLiveChatRoom liveChatRoom, ECLiveChatRoomMember member);

        @Override
        default void onResult(ECError error) {
            // A refused entry therefore arrives with both the room and the member null, so check
            // the error before using either.
            onEnterResult(error, null, null);
        }
    }

    interface OnSendLiveChatRoomMessageListener extends ISubListener {
        void onSendResult(ECError error, ECMessage message);

        @Override
        default void onResult(ECError error) {
            // On this path the message argument is null, so a handler must check the error before
            // reading it.
            onSendResult(error, null);
        }
    }

    interface OnExitLiveChatRoomListener extends ISubListener {
    }

    interface OnQueryLiveChatRoomInfoListener extends ISubListener {
        void onQueryLiveChatRoom(ECError error, ECLiveChatRoom liveChatRoom);

        @Override
        default void onResult(ECError error) {
            onQueryLiveChatRoom(error, null);
        }
    }

    interface OnQueryLiveChatRoomMembersListener extends ISubListener {
        void onQueryResult(ECError error, ArrayList<ECLiveChatRoomMember> members);

        @Override
        default void onResult(ECError error) {
            // On a refusal the members list is null rather than empty.
            onQueryResult(error, null);
        }
    }

    interface OnQuerySingleLiveChatRoomMembersListener extends ISubListener {
        void onQueryResult(ECError error, ECLiveChatRoomMember member);

        @Override
        default void onResult(ECError error) {
            onQueryResult(error, (ECLiveChatRoomMember) null);
        }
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
