/*
 * Implements Android's ContextMenu over a plain list, so code written for onCreateContextMenu can
 * fill a menu the app draws itself. Each add builds an ActionMenuItem, stamps it with the current
 * menu info and appends it; the shorter add methods use group 0 and the current size as order. Of
 * the header only the title is kept: icon and view calls are dropped, sub menus throw, and the
 * shortcut and intent calls do nothing. Items are read back by index through size and getItem, in
 * the order they were added.
 */
package com.yuntongxun.plugin.common.common.menu;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The items of a pop-up menu (a context menu the app draws itself): ids, titles and icons, plus
 * a header title.
 */
public class ActionMenu implements ContextMenu {

    private final Context mContext;
    /**
     * Insertion order is the display order and gives the position passed to the selected listener;
     * nothing here sorts by the items' order values.
     */
    private final List<ActionMenuItem> mItems = new ArrayList<>();
    private CharSequence mHeaderTitle;
    private ContextMenuInfo mMenuInfo;

    public ActionMenu(Context context) {
        mContext = context;
    }

    /**
     * The menu info handed to every item added from now on.
     */
    public void setMenuInfo(ContextMenuInfo menuInfo) {
        mMenuInfo = menuInfo;
    }

    public MenuItem add(int id, int titleRes) {
        // Order is the current size: with two items already added, the new one gets order 2.
        return add(0, id, mItems.size(), mContext.getString(titleRes));
    }

    public MenuItem add(int id, CharSequence title) {
        return add(0, id, mItems.size(), title);
    }

    public MenuItem add(int id, int titleRes, int iconRes) {
        return add(id, titleRes).setIcon(iconRes);
    }

    public MenuItem add(int id, CharSequence title, int iconRes) {
        return add(id, title).setIcon(iconRes);
    }

    @Override
    public MenuItem add(CharSequence title) {
        // Item id 0 here, so several such items share id 0: findItem(0) returns the first and
        // removeItem(0) removes them all.
        return add(0, 0, mItems.size(), title);
    }

    @Override
    public MenuItem add(int titleRes) {
        return add(mContext.getString(titleRes));
    }

    @Override
    public MenuItem add(int groupId, int itemId, int order, CharSequence title) {
        ActionMenuItem item = new ActionMenuItem(mContext, groupId, itemId, order, title);
        // Each item keeps the info current when it was added; a later setMenuInfo does not change
        // items already in the list.
        item.setMenuInfo(mMenuInfo);
        mItems.add(item);
        return item;
    }

    @Override
    public MenuItem add(int groupId, int itemId, int order, int titleRes) {
        return add(groupId, itemId, order, mContext.getString(titleRes));
    }

    public CharSequence getHeaderTitle() {
        return mHeaderTitle;
    }

    @Override
    public ContextMenu setHeaderTitle(int titleRes) {
        return setHeaderTitle(mContext.getString(titleRes));
    }

    @Override
    public ContextMenu setHeaderTitle(CharSequence title) {
        mHeaderTitle = title;
        return this;
    }

    /**
     * Header icon and view are accepted and dropped so callers written for a full ContextMenu keep
     * working; only the title reaches the drawn header.
     */
    @Override
    public ContextMenu setHeaderIcon(int iconRes) {
        return this;
    }

    @Override
    public ContextMenu setHeaderIcon(Drawable icon) {
        return this;
    }

    @Override
    public ContextMenu setHeaderView(View view) {
        return this;
    }

    @Override
    public void clearHeader() {
        mHeaderTitle = null;
    }

    @Override
    public SubMenu addSubMenu(CharSequence title) {
        // Throwing makes sub menu use fail at once rather than losing the items without notice.
        throw new UnsupportedOperationException("ActionMenu has no sub menus");
    }

    @Override
    public SubMenu addSubMenu(int titleRes) {
        throw new UnsupportedOperationException("ActionMenu has no sub menus");
    }

    @Override
    public SubMenu addSubMenu(int groupId, int itemId, int order, CharSequence title) {
        throw new UnsupportedOperationException("ActionMenu has no sub menus");
    }

    @Override
    public SubMenu addSubMenu(int groupId, int itemId, int order, int titleRes) {
        throw new UnsupportedOperationException("ActionMenu has no sub menus");
    }

    @Override
    public int addIntentOptions(int groupId, int itemId, int order, ComponentName caller, Intent[] specifics,
                                Intent intent, int flags, MenuItem[] outSpecificItems) {
        // Reports zero items added; no intents are resolved.
        return 0;
    }

    @Override
    public void removeItem(int id) {
        // Iterator.remove deletes during the walk without a ConcurrentModificationException, and
        // every item with a matching id goes, not just the first.
        Iterator<ActionMenuItem> it = mItems.iterator();
        while (it.hasNext()) {
            if (it.next().getItemId() == id) {
                it.remove();
            }
        }
    }

    @Override
    public void removeGroup(int groupId) {
        Iterator<ActionMenuItem> it = mItems.iterator();
        while (it.hasNext()) {
            if (it.next().getGroupId() == groupId) {
                it.remove();
            }
        }
    }

    @Override
    public void clear() {
        mItems.clear();
        // The header title is cleared too, but mMenuInfo stays set, so items added after clear
        // still get it.
        mHeaderTitle = null;
    }

    @Override
    public void setGroupCheckable(int group, boolean checkable, boolean exclusive) {
    }

    @Override
    public void setGroupVisible(int group, boolean visible) {
        // Hiding changes only the item; it stays in the list, so size() still counts it and
        // callers must check isVisible.
        for (ActionMenuItem item : mItems) {
            if (item.getGroupId() == group) {
                item.setVisible(visible);
            }
        }
    }

    @Override
    public void setGroupEnabled(int group, boolean enabled) {
        for (ActionMenuItem item : mItems) {
            if (item.getGroupId() == group) {
                item.setEnabled(enabled);
            }
        }
    }

    @Override
    public boolean hasVisibleItems() {
        for (ActionMenuItem item : mItems) {
            if (item.isVisible()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public MenuItem findItem(int id) {
        for (ActionMenuItem item : mItems) {
            if (item.getItemId() == id) {
                return item;
            }
        }
        return null;
    }

    @Override
    public int size() {
        return mItems.size();
    }

    @Override
    public MenuItem getItem(int index) {
        // Index in insertion order; outside 0..size()-1 the list throws IndexOutOfBoundsException.
        return mItems.get(index);
    }

    @Override
    public void close() {
    }

    @Override
    public boolean performShortcut(int keyCode, KeyEvent event, int flags) {
        return false;
    }

    @Override
    public boolean isShortcutKey(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean performIdentifierAction(int id, int flags) {
        return false;
    }

    @Override
    public void setQwertyMode(boolean isQwerty) {
    }

    public interface OnCreateActionMenuListener {
        void OnCreateActionMenu(ActionMenu menu);
    }

    public interface OnActionMenuItemSelectedListener {
        /**
         * @param position the item's place in the menu
         */
        void OnActionMenuSelected(MenuItem item, int position);
    }
}
