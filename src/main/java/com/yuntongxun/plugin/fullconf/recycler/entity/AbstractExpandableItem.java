/*
 * Base for group items: the expanded flag starts false, and sub-items are appended in order
 * through addSubItem.
 */
package com.yuntongxun.plugin.fullconf.recycler.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 带子项的分组项
 */
public abstract class AbstractExpandableItem<T> implements IExpandable<T> {

    protected boolean mExpandable = false;
    protected List<T> mSubItems;

    @Override
    public boolean isExpanded() {
        return mExpandable;
    }

    @Override
    public void setExpanded(boolean expanded) {
        mExpandable = expanded;
    }

    @Override
    public List<T> getSubItems() {
        return mSubItems;
    }

    public void addSubItem(T subItem) {
        // The sub-item list stays null until the first addSubItem, so getSubItems returns null for
        // a group that has none.
        if (mSubItems == null) {
            mSubItems = new ArrayList<>();
        }
        mSubItems.add(subItem);
    }

    public abstract int getLevel();
}
