package com.yuntongxun.plugin.rxcontacts.select;

/**
 * A row of a recent conversation: a colleague or a group.
 */
public class RecentContactItem extends ContactItem {

    public RecentContactItem(int position) {
        super(position);
    }
}
