/*
 * Hands over a room id after joining or creating a room. The activity turns it into its toolbar
 * title.
 */
package com.yuntongxun.wbss.main.callback;

public interface RoomIdCallBack {
    void setJoinRoomId(int roomId);
    void setCreateRoomId(int roomId);


}
