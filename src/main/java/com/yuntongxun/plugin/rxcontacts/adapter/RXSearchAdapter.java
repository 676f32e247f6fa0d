package com.yuntongxun.plugin.rxcontacts.adapter;

import com.yuntongxun.plugin.rxcontacts.OnSelectBindListener;

/**
 * A picker's list of the contacts matching what is typed.
 */
public abstract class RXSearchAdapter extends RXNormalAdapter {

    public RXSearchAdapter(OnSelectBindListener bindListener, boolean multiSelect) {
        super(bindListener, multiSelect);
    }

    /** Lists the contacts matching the text. */
    public abstract void doSearch(String text);
}
