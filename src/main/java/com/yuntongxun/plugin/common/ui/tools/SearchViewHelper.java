package com.yuntongxun.plugin.common.ui.tools;

import android.app.Activity;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.yuntongxun.plugin.common.R;

/**
 * A search box in the action bar: a search action that expands into a text field. What is typed,
 * submitted, cleared, expanded and collapsed goes to {@link #mOnSearchViewListener}.
 */
public class SearchViewHelper {

    private static final int MENU_ID_SEARCH = R.id.common_action_search;

    public OnSearchViewListener mOnSearchViewListener;

    private MenuItem mSearchItem;
    private SearchView mSearchView;
    private CharSequence mHint;
    /** True while the box is folded into the search action. */
    private boolean mCollapsed;
    /** Set while the box is folded or unfolded by this helper, not by the user. */
    private boolean mExpandPending;

    public SearchViewHelper() {
        this(true);
    }

    /**
     * @param collapsed whether the box starts folded into the search action
     */
    public SearchViewHelper(boolean collapsed) {
        mCollapsed = collapsed;
    }

    public void setHint(CharSequence hint) {
        mHint = hint;
        if (mSearchView != null) {
            mSearchView.setQueryHint(hint);
        }
    }

    /**
     * Whether the box is folded the next time the menu is prepared.
     */
    public void setSearchExpand(boolean collapsed) {
        mCollapsed = collapsed;
        mExpandPending = true;
    }

    /**
     * Unfolds (or folds) the box now, or when the menu is built if it is not yet.
     */
    public void doExpandActionView(boolean expand) {
        mCollapsed = !expand;
        mExpandPending = true;
        if (mSearchItem != null) {
            applyExpandState();
        }
    }

    public void clearFocus() {
        if (mSearchView != null) {
            mSearchView.clearFocus();
        }
    }

    /**
     * Folds an unfolded box on the back key.
     *
     * @return true when the key was used
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mSearchItem != null
                && MenuItemCompat.isActionViewExpanded(mSearchItem)) {
            MenuItemCompat.collapseActionView(mSearchItem);
            return true;
        }
        return false;
    }

    public void onCreateOptionsMenu(Activity activity, Menu menu) {
        mSearchView = new SearchView(activity);
        mSearchView.setQueryHint(mHint != null ? mHint : activity.getString(R.string.common_search_hint));
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return mOnSearchViewListener != null && mOnSearchViewListener.startSearch(query);
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (mOnSearchViewListener != null) {
                    mOnSearchViewListener.onSearchTextChange(newText);
                    if (newText.length() == 0) {
                        mOnSearchViewListener.onSearchClear();
                    }
                }
                return true;
            }
        });
        mSearchItem = menu.add(Menu.NONE, MENU_ID_SEARCH, Menu.NONE, R.string.common_search);
        mSearchItem.setIcon(R.drawable.common_action_search);
        MenuItemCompat.setShowAsAction(mSearchItem,
                MenuItemCompat.SHOW_AS_ACTION_ALWAYS | MenuItemCompat.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        MenuItemCompat.setActionView(mSearchItem, mSearchView);
        MenuItemCompat.setOnActionExpandListener(mSearchItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                mCollapsed = false;
                if (mOnSearchViewListener != null) {
                    mOnSearchViewListener.startExpandSearchView();
                }
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                mCollapsed = true;
                if (mOnSearchViewListener != null) {
                    mOnSearchViewListener.startCollapseView();
                }
                return true;
            }
        });
        mExpandPending = true;
    }

    public void onPrepareOptionsMenu(Activity activity, Menu menu) {
        if (mSearchItem != null && mExpandPending) {
            applyExpandState();
        }
    }

    private void applyExpandState() {
        mExpandPending = false;
        boolean expanded = MenuItemCompat.isActionViewExpanded(mSearchItem);
        if (!mCollapsed && !expanded) {
            MenuItemCompat.expandActionView(mSearchItem);
            mSearchView.requestFocus();
        } else if (mCollapsed && expanded) {
            MenuItemCompat.collapseActionView(mSearchItem);
        }
    }

    public interface OnSearchViewListener {
        void onSearchTextChange(String text);

        void onSearchClear();

        /**
         * @return true when the search was handled
         */
        boolean startSearch(String text);

        void startExpandSearchView();

        void startCollapseView();
    }
}
