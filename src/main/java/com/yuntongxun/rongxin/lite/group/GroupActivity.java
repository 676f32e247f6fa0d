/*
 * Shows the group list in a GroupListFragment, with an action-bar search box and, when the auth
 * tag allows it, a create-group menu item. The fragment reference is captured in onAttachFragment.
 * Search text is pushed to the fragment, and the fragment calls back through onGroupCount and
 * onListItemClick. When the activity is started with the "com.yuntongxun.rongxin_needResult" extra
 * set to true, tapping a group returns it as the activity result and closes the screen; otherwise
 * taps are ignored here.
 */
package com.yuntongxun.rongxin.lite.group;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.view.MenuItem;

import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.helper.AuthTagHelper;
import com.yuntongxun.plugin.common.ui.ECSuperActivity;
import com.yuntongxun.plugin.common.ui.tools.SearchViewHelper;
import com.yuntongxun.plugin.im.dao.dbtools.DBECGroupTools;
import com.yuntongxun.plugin.im.ui.group.GroupListFragment;
import com.yuntongxun.plugin.im.ui.group.OnClickInGroupListFragment;
import com.yuntongxun.plugin.im.ui.group.model.DemoGroup;
import com.yuntongxun.rongxin.lite.R;
import com.yuntongxun.rongxin.lite.ui.RXPluginHelper;

public class GroupActivity extends ECSuperActivity implements OnClickInGroupListFragment {

    /**
     * Null until a GroupListFragment attaches, which is why every search call checks it first.
     */
    private GroupListFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle(R.string.menu_item_mygroup);
        // Without this permission the menu item with id 1 is never added, so handleCreatGroup
        // cannot be reached from the action bar.
        if(AuthTagHelper.getInstance().isSupportCreatGroup()) {
            setActionMenuItem(1, R.mipmap.ytx_theme_icon_topbar_add, getString(R.string.main_plus_groupchat), new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    handleCreatGroup();
                    return true;
                }
            });
        }
        // Runs after the title and optional create item are set, so the search menu is added last.
        initSearchMenu();
    }

    /**
     * Opened to pick a group ("com.yuntongxun.rongxin_needResult"), the tapped group is the
     * result.
     */
    @Override
    public void onListItemClick(DemoGroup group) {
        // The extra defaults to false, so a plain launch never finishes on a tap.
        if (getIntent().getBooleanExtra("com.yuntongxun.rongxin_needResult", false)) {
            // Reloads the full ECGroup from the local group table by the tapped group's id. If
            // nothing is found, picked is null and a null extra is returned.
            ECGroup picked = DBECGroupTools.getInstance().getECGroup(group.getGroupId());
            setResult(RESULT_OK, new Intent().putExtra("com.yuntongxun.rongxin_groups", (Parcelable) picked));
            finish();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.ytx_layout_grouplist_activity;
    }
    private SearchViewHelper mSearchViewHelper;

    /**
     * 初始化查找条目控件
     */
    private void initSearchMenu() {
        mSearchViewHelper = new SearchViewHelper();
        // Bridges the search view to the fragment. Only collapse and text-change events are acted
        // on; the other callbacks are no-ops.
        mSearchViewHelper.mOnSearchViewListener = new SearchViewHelper.OnSearchViewListener() {
            @Override
            public void startCollapseView() {
                // Collapsing the search view is handled as a text change to null, so the list is
                // refiltered the same way as when the text is cleared.
                onSearchTextChange(null);
            }

            @Override
            public void onSearchTextChange(String newText) {
                // Skips the call while no fragment is held or the held fragment is not currently
                // added to this activity.
                if (mFragment != null && mFragment.isAdded()) {
                    mFragment.doSearchTextChange(BackwardSupportUtil.nullAsNil(newText));
                }
            }

            @Override
            public void onSearchClear() {

            }

            @Override
            public void startExpandSearchView() {

            }

            @Override
            public boolean startSearch(String s) {
                return false;
            }

        };
        mSearchViewHelper.setHint(getString(R.string.ytx_search_group));
        addSearchMenu(mSearchViewHelper);
    }
    public void handleCreatGroup() {
        // Delegates to RXPluginHelper with this activity as the launching context.
        RXPluginHelper.startGroupSelectContacts(this);
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof GroupListFragment) {
            // Keeps the most recently attached GroupListFragment. Fragments of other types are
            // ignored.
            mFragment = (GroupListFragment) fragment;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mSearchViewHelper != null) {
            // Drops search focus when the activity stops, so focus is not held while the screen is
            // in the background.
            mSearchViewHelper.clearFocus();
        }
    }

    @Override
    public void onGroupCount(int count) {
        // Zero or a negative count clears the subtitle. For example, 5 becomes the
        // enterprise_count string formatted with 5.
        if(count <= 0) {
            setActionBarSupplementTitle("");
        }else {
            setActionBarSupplementTitle(getString(R.string.enterprise_count, count));
        }

    }
}
