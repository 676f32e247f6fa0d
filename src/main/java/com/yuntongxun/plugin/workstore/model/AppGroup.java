/*
 * Plain bean for one group, written by setters and read by getters with no checks. The list is
 * stored and returned as the same reference, and each field stays null or 0 until set.
 */
package com.yuntongxun.plugin.workstore.model;

import java.util.List;

/**
 * A group of installed mini apps as getMyApps answers it.
 */
public class AppGroup {
    private int groupId;
    private String groupName;
    private String groupCode;
    private List<MiniApp> appList;

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupCode() {
        return groupCode;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }

    public List<MiniApp> getAppList() {
        return appList;
    }

    public void setAppList(List<MiniApp> appList) {
        this.appList = appList;
    }
}
