/*
 * Stand-in for the whiteboard SDK (com.yuntongxun.wbsssdk, not served): a board room as a request
 * names it and a result returns it.
 */
package com.yuntongxun.wbsssdk.room;

public class ECWBSSRoom {

    private int roomId;
    private int roomType;
    private int memberLimit;
    private int roleId;
    private String password;

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    public int getMemberLimit() {
        return memberLimit;
    }

    public void setMemberLimit(int memberLimit) {
        this.memberLimit = memberLimit;
    }

    public int getRoleId() {
        return roleId;
    }

    public void setRoleId(int roleId) {
        this.roleId = roleId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
