package com.yuntongxun.plugin.common.common.menu;

import android.content.Context;
import android.view.ContextMenu;

/**
 * An item of an {@link ActionMenu}; it also carries the menu info of the row the menu was
 * opened for.
 */
public class ActionMenuItem extends android.support.v7.view.menu.ActionMenuItem {

    /** How an action bar item is drawn. */
    public enum ActionType {
        /** An icon or plain text. */
        NORMAL,
        /** Text drawn as a button. */
        BUTTON,
        /** Text only, never an icon. */
        TEXT
    }

    private ContextMenu.ContextMenuInfo mMenuInfo;

    public ActionMenuItem(Context context, int groupId, int itemId, int order, CharSequence title) {
        super(context, groupId, itemId, 0, order, title);
    }

    void setMenuInfo(ContextMenu.ContextMenuInfo menuInfo) {
        mMenuInfo = menuInfo;
    }

    @Override
    public ContextMenu.ContextMenuInfo getMenuInfo() {
        return mMenuInfo;
    }
}
