package com.yuntongxun.plugin.im.manager;

import android.content.Context;

/**
 * A tap on a chat panel item, with the session's members. A panel that first lets the user pick
 * contacts says so, and how many at most.
 */
public abstract class OnIMPanelClickListener {

    public abstract void onIMPanelClick(Context context, String... users);

    /** Whether to pick contacts before the click; false opens the item at once. */
    public boolean onPanelSelectContacts(Context context) {
        return false;
    }

    /** How many contacts may be picked. */
    public int onPanelSelectLimit() {
        return 0;
    }
}
