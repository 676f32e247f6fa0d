package com.yuntongxun.plugin.im.ui.group.model;

import android.database.Cursor;

/**
 * A row of the group list: a joined group's id, name, member count and owner, as
 * DBECGroupTools.getGroupCursor reads them.
 */
public class DemoGroup {

    private final String groupId;
    private final String name;
    private final int count;
    private final String owner;

    public DemoGroup(Cursor cursor) {
        groupId = cursor.getString(0);
        name = cursor.getString(1);
        count = cursor.getInt(2);
        owner = cursor.getString(3);
    }

    public String getGroupId() {
        return groupId;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public String getOwner() {
        return owner;
    }
}
