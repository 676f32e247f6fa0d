/*
 * Declares the live chat room operations. Results come back through the ECLiveCallBack listener
 * passed to each call, and one OnLiveChatRoomListener is set for the room. Entering, leaving,
 * kicking, forbidding, blocking, role changes and room edits all take an ECLiveNotifyWrapper,
 * which says whether the room is told and what text goes with the notice. Every request names its
 * room by roomId, except sending a message and the two calls whose builder carries the room.
 */
package com.yuntongxun.ecsdk;

/**
 * Live chat rooms: enter and leave a room, send to it, query and manage its members.
 */
public interface ECLiveChatRoomManager {

    void joinLiveChatRoom(String roomId, ECLiveChatRoomMemberInfoBuilder memberInfo, ECLiveNotifyWrapper notifyBuilder, ECLiveCallBack.OnEnterLiveChatRoomListener listener);

    /**
     * Unlike the other calls, it returns a String straight away as well as reporting through its
     * listener.
     */
    String sendLiveChatRoomMessage(ECMessage msg, ECLiveCallBack.OnSendLiveChatRoomMessageListener listener);

    void queryLiveChatRoomInfo(String roomId, ECLiveCallBack.OnQueryLiveChatRoomInfoListener listener);

    /**
     * The builder supplies the room, the user to start from, the role to match and the page size.
     */
    void queryLiveChatRoomMembers(ECLiveSearchMembersConditionBuilder conditionBuilder, ECLiveCallBack.OnQueryLiveChatRoomMembersListener listener);

    void queryLiveChatRoomMember(String roomId, String userId, ECLiveCallBack.OnQuerySingleLiveChatRoomMembersListener listener);

    void kickLiveChatRoomMember(String roomId, String userId, ECLiveNotifyWrapper notifyBuilder, ECLiveCallBack.OnLiveChatRoomKickMemberListener listener);

    /**
     * forbidLiveChatRoomMember and dfriendLiveChatRoomMember share OnControlMemberStateListener,
     * but they take their option as different types.
     */
    void forbidLiveChatRoomMember(String roomId, String userId, ECLiveControlOption option, ECLiveNotifyWrapper notifyBuilder, ECLiveCallBack.OnControlMemberStateListener listener);

    void dfriendLiveChatRoomMember(String roomId, String userId, ECLiveEnums.ECState option, ECLiveNotifyWrapper notifyWrapper, ECLiveCallBack.OnControlMemberStateListener listener);

    void modifyLiveChatRoomMemberRole(String roomId, String userId, ECLiveEnums.ECRole role, ECLiveNotifyWrapper notifyBuilder, ECLiveCallBack.OnControlMemberRoleListener listener);

    void modifyLiveChatRoomSelfInfo(String roomId, ECLiveChatRoomMemberInfoBuilder selfInfoBuilder, ECLiveCallBack.OnUpdateSelfInfoListener listener);

    void modifyLiveChatRoomInfo(ECLiveChatRoomModifyBuilder modifyBuilder, ECLiveNotifyWrapper notifyBuilder, ECLiveCallBack.OnUpdateLiveChatRoomListener listener);

    void exitLiveChatRoom(String roomId, ECLiveNotifyWrapper notifyBuilder, ECLiveCallBack.OnExitLiveChatRoomListener listener);

    void setOnLiveChatRoomListener(OnLiveChatRoomListener listener);
}
