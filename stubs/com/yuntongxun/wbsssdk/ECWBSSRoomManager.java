/*
 * Stand-in for the whiteboard SDK (com.yuntongxun.wbsssdk, not served): the room results.
 */
package com.yuntongxun.wbsssdk;

import com.yuntongxun.wbsssdk.room.ECWBSSRoom;

public interface ECWBSSRoomManager {

    interface OnCreateRoomListener {
        void onCreateRoom(ECWBSSError error, ECWBSSRoom room);
    }

    interface OnJoinRoomListener {
        void onJoinRoom(ECWBSSError error, ECWBSSRoom room, String json);
    }

    interface OnLeaveRoomListener {
        void onLeaveRoom(ECWBSSError error, ECWBSSRoom room);
    }
}
