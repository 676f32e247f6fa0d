package com.yuntongxun.ecsdk;

/**
 * Which members of a room to list: from a user on, of a role, a page at a time.
 */
public class ECLiveSearchMembersConditionBuilder {

    private String roomId;
    private String userId;
    public ECLiveEnums.ECRole role;
    public int pageSize;

    public ECLiveSearchMembersConditionBuilder(String roomId, String userId, ECLiveEnums.ECRole role, int pageSize) {
        this.roomId = roomId;
        this.userId = userId;
        this.role = role;
        this.pageSize = pageSize;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getUserId() {
        return userId;
    }
}
