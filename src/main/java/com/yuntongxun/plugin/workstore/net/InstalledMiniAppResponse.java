/*
 * Body of the getMyApps reply: the installed mini apps arrive as a list of AppGroup entries.
 */
package com.yuntongxun.plugin.workstore.net;

import com.yuntongxun.plugin.workstore.model.AppGroup;

import java.util.List;

public class InstalledMiniAppResponse {
    List<AppGroup> groupList;

    public List<AppGroup> getGroupList() {
        return groupList;
    }

    public void setGroupList(List<AppGroup> groupList) {
        this.groupList = groupList;
    }
}
