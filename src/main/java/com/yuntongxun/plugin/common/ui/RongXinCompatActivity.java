/*
 * Builds a screen whose content sits under a toolbar: onCreate wraps the subclass layout in a
 * frame that holds the toolbar, and the title setters and a list of action items then drive that
 * toolbar. Each action setter edits an ActionItem in mActionItems and asks for the options menu to
 * be rebuilt, so onCreateOptionsMenu turns the whole list into menu items again each time; the
 * list, not the menu, holds the state. The title setters do nothing until onCreate has built the
 * toolbar, and keep doing nothing when getLayoutId returns zero or less.
 */
package com.yuntongxun.plugin.common.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.yuntongxun.plugin.common.R;
import com.yuntongxun.plugin.common.common.menu.ActionMenuItem;
import com.yuntongxun.plugin.common.ui.tools.SearchViewHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen with a toolbar over the layout of {@link #getLayoutId()}. The toolbar shows a title,
 * an optional supplement line, a back arrow and the action items set with setActionMenuItem.
 */
public abstract class RongXinCompatActivity extends AbsRongXinActivity {

    /**
     * Null until onCreate inflates the wrapper, and stays null when there is no layout, which is
     * why every toolbar method checks it first.
     */
    private Toolbar mToolbar;
    /**
     * When set, it replaces the default back action of finishing the screen, and it is called with
     * a null item.
     */
    private MenuItem.OnMenuItemClickListener mNavigationListener;
    /**
     * Action items in the order they were first added, which is also their order in the toolbar;
     * there is one entry per id.
     */
    private final List<ActionItem> mActionItems = new ArrayList<>();
    private SearchViewHelper mSearchViewHelper;

    /**
     * The state of one toolbar action, kept across menu rebuilds; a new item starts as NORMAL,
     * enabled and visible.
     */
    private static class ActionItem {
        int id;
        int iconRes;
        String text;
        ActionMenuItem.ActionType type = ActionMenuItem.ActionType.NORMAL;
        boolean enabled = true;
        boolean visible = true;
        MenuItem.OnMenuItemClickListener listener;
    }

    public abstract int getLayoutId();

    public boolean hasActionBar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onActivityInit();
        int layoutId = getLayoutId();
        // A layout id of zero or less skips the wrapper and the toolbar entirely, leaving mToolbar
        // null.
        if (layoutId <= 0) {
            return;
        }
        // The wrapper holds the toolbar and the frame ytx_content_fl; the subclass layout is
        // inflated into that frame and attached at once.
        View root = LayoutInflater.from(this).inflate(R.layout.ytx_compat_activity, null);
        ViewGroup content = (ViewGroup) root.findViewById(R.id.ytx_content_fl);
        LayoutInflater.from(this).inflate(layoutId, content, true);
        setContentView(root);
        mToolbar = (Toolbar) root.findViewById(R.id.ytx_toolbar);
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The built-in title is hidden because setActionBarTitle writes into the toolbar's own
            // ytx_action_title view instead.
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard();
                if (mNavigationListener != null) {
                    mNavigationListener.onMenuItemClick(null);
                } else {
                    finish();
                }
            }
        });
        // The toolbar is still built and set as the action bar, only made invisible, so the menu
        // and the title setters keep working on it.
        if (!hasActionBar()) {
            hideActionBar();
        }
    }

    public Toolbar getToolBar() {
        return mToolbar;
    }

    public void hideActionBar() {
        if (mToolbar != null) {
            mToolbar.setVisibility(View.GONE);
        }
    }

    public void setActionBarTitle(int resId) {
        setActionBarTitle(getString(resId));
    }

    public void setActionBarTitle(CharSequence title) {
        if (mToolbar != null) {
            ((TextView) mToolbar.findViewById(R.id.ytx_action_title)).setText(title);
        }
    }

    /**
     * @param text the line under the title; null hides it
     */
    public void setActionBarSupplementTitle(CharSequence text) {
        if (mToolbar == null) {
            return;
        }
        TextView view = (TextView) mToolbar.findViewById(R.id.ytx_action_supplement_title);
        view.setText(text);
        // A null text hides the line so that it takes no space; an empty string keeps the line
        // visible but blank.
        view.setVisibility(text == null ? View.GONE : View.VISIBLE);
    }

    public void setNavigationOnClickListener(MenuItem.OnMenuItemClickListener listener) {
        mNavigationListener = listener;
    }

    public void setActionMenuItem(int id, String text, MenuItem.OnMenuItemClickListener listener) {
        setActionMenuItem(id, 0, text, listener);
    }

    public void setActionMenuItem(int id, String text, MenuItem.OnMenuItemClickListener listener,
                                  ActionMenuItem.ActionType type) {
        // The call before has created the item if it was missing, so findActionItem cannot return
        // null here; the type survives later calls that reuse the id, since those replace only
        // icon, text and listener.
        setActionMenuItem(id, 0, text, listener);
        findActionItem(id).type = type;
    }

    public void setActionMenuItem(int id, int iconRes, MenuItem.OnMenuItemClickListener listener) {
        setActionMenuItem(id, iconRes, null, listener);
    }

    public void setActionMenuItem(int id, int iconRes, String text, MenuItem.OnMenuItemClickListener listener) {
        // An existing id is updated in place and keeps its position, type, enabled and visible
        // state.
        ActionItem item = findActionItem(id);
        if (item == null) {
            item = new ActionItem();
            item.id = id;
            mActionItems.add(item);
        }
        item.iconRes = iconRes;
        item.text = text;
        item.listener = listener;
        // The menu is rebuilt from mActionItems, which is how each change made here reaches the
        // toolbar.
        supportInvalidateOptionsMenu();
    }

    /**
     * Like the enabled and visibility setters below, this does nothing for an id that was never
     * added with setActionMenuItem.
     */
    public void setActionMenuText(int id, String text) {
        ActionItem item = findActionItem(id);
        if (item != null) {
            item.text = text;
            supportInvalidateOptionsMenu();
        }
    }

    public void setSingleActionMenuItemEnabled(int id, boolean enabled) {
        ActionItem item = findActionItem(id);
        if (item != null) {
            item.enabled = enabled;
            supportInvalidateOptionsMenu();
        }
    }

    public void setSingleActionMenuItemVisibility(int id, boolean visible) {
        ActionItem item = findActionItem(id);
        if (item != null) {
            item.visible = visible;
            supportInvalidateOptionsMenu();
        }
    }

    public boolean hasActionMenu(int id) {
        return findActionItem(id) != null;
    }

    /**
     * Linear search that returns the first match; ids stay unique because setActionMenuItem reuses
     * an existing entry.
     */
    private ActionItem findActionItem(int id) {
        for (ActionItem item : mActionItems) {
            if (item.id == id) {
                return item;
            }
        }
        return null;
    }

    /**
     * Puts the helper's search box into the toolbar.
     */
    public void addSearchMenu(SearchViewHelper helper) {
        mSearchViewHelper = helper;
        supportInvalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The search entry is added before the action items, so it comes first in the menu.
        if (mSearchViewHelper != null) {
            mSearchViewHelper.onCreateOptionsMenu(this, menu);
        }
        for (final ActionItem item : mActionItems) {
            // A null text becomes an empty menu title, so an icon-only item has no label.
            final MenuItem menuItem = menu.add(Menu.NONE, item.id, Menu.NONE, item.text == null ? "" : item.text);
            // TEXT items show their label only, even when an icon was given.
            if (item.iconRes != 0 && item.type != ActionMenuItem.ActionType.TEXT) {
                menuItem.setIcon(item.iconRes);
            }
            // A BUTTON item shows a real Button as its action view; a custom action view does not
            // go through the menu click listener, so its clicks are routed to the item's listener
            // by hand, with this menu item.
            if (item.type == ActionMenuItem.ActionType.BUTTON) {
                Button button = new Button(this);
                button.setText(item.text);
                button.setEnabled(item.enabled);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item.listener != null) {
                            item.listener.onMenuItemClick(menuItem);
                        }
                    }
                });
                menuItem.setActionView(button);
            }
            // Every item is forced into the toolbar rather than the overflow.
            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            menuItem.setEnabled(item.enabled);
            menuItem.setVisible(item.visible);
            menuItem.setOnMenuItemClickListener(item.listener);
        }
        // The menu is shown when the base asks for it, when there is any action item, or when a
        // search box was added.
        return super.onCreateOptionsMenu(menu) || !mActionItems.isEmpty() || mSearchViewHelper != null;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (mSearchViewHelper != null) {
            mSearchViewHelper.onPrepareOptionsMenu(this, menu);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    public void showSoftKeyboard() {
        View focus = getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Nothing happens when no view has focus, since the keyboard needs a target view.
        if (imm != null && focus != null) {
            imm.showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
