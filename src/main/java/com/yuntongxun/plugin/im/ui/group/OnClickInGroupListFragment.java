/*
 * Implemented by the Activity hosting GroupListFragment; it gets each tapped group and the number
 * of groups after every load.
 */
package com.yuntongxun.plugin.im.ui.group;

import com.yuntongxun.plugin.im.ui.group.model.DemoGroup;

/**
 * 群组列表所在的界面：点了哪个群，列表里有几个群
 */
public interface OnClickInGroupListFragment {

    void onListItemClick(DemoGroup group);

    void onGroupCount(int count);
}
