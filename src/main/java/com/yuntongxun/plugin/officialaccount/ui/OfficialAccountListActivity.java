/*
 * Hosts the official account list fragment in the container and adds a search filter to the action
 * bar. Outside select mode, an add action opens the search screen. Select mode comes from the
 * isInSelectMode extra; in that mode a single tap returns the account id as Select_Conv_User with
 * RESULT_OK. The list request is sent once on create with no listener, and the fragment refreshes
 * on every resume.
 */
package com.yuntongxun.plugin.officialaccount.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.ui.ECSuperActivity;
import com.yuntongxun.plugin.common.ui.tools.SearchViewHelper;
import com.yuntongxun.plugin.officialaccount.R;
import com.yuntongxun.plugin.officialaccount.dao.modle.OfficialAccount;

public class OfficialAccountListActivity extends ECSuperActivity implements OnSingleSelectContactListener{
	private SearchViewHelper mSearchViewHelper;
	private OfficialAccountListFragment newFragment;
	/**
	 * Read from the intent in initViews. It decides both the fragment's mode and whether the add
	 * action appears.
	 */
	private boolean isInSelectMode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initViews must run first: initActionBar reads isInSelectMode, and the search callbacks
		// use newFragment.
		initViews();
		initActionBar();
		OfficialAccountHelper.getInstance().getOfficialAccountList(this, null);
	}

	private void initActionBar() {
		setActionBarTitle(R.string.ytx_offical_account_name);
		if (!isInSelectMode) {
			setActionMenuItem(0, R.drawable.tabbar_icon_add, "服务号", new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    startActivity(new Intent(OfficialAccountListActivity.this, OfficialAccountSearchActivity.class));
                    return true;
                }
            });
		}

		/**
		 * 服务号列表搜索
		 */
        mSearchViewHelper = new SearchViewHelper();
        mSearchViewHelper.mOnSearchViewListener = new SearchViewHelper.OnSearchViewListener() {
            @Override
            public void onSearchClear() {
            }

            @Override
            public void startExpandSearchView() {
            }

            @Override
            public boolean startSearch(String input) {
                // Returning false leaves submission unhandled here; filtering happens on each text
                // change instead.
                return false;
            }

            @Override
            public void startCollapseView() {
                // Collapsing reuses the text-change path with a null key, and that key passes
                // through nullAsNil before reaching the fragment.
                onSearchTextChange(null);
            }

            @Override
            public void onSearchTextChange(String key) {
                if (newFragment == null) {
                    // Guards against a text change arriving before the fragment exists.
                    return;
                }
                newFragment.notifyDataChanged(BackwardSupportUtil.nullAsNil(key));
            }
        };
		addSearchMenu(mSearchViewHelper);
	}

	@Override protected void onResume() {
		super.onResume();
		// newFragment is assigned in onCreate, so it is set by the time any resume happens.
		newFragment.refreshOfficialAccount();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mSearchViewHelper != null) {
			// Search focus is dropped whenever the screen stops being visible.
			mSearchViewHelper.clearFocus();
		}
	}

	private void initViews() {
		isInSelectMode = getIntent().getBooleanExtra("isInSelectMode", false);
		// Passes 5, the select mode and the normal entry type through to the fragment.
		newFragment = OfficialAccountListFragment.newInstance(5, isInSelectMode, OfficialAccountInfoActivity.TYPE_ENTER_FROM_NORMAL);
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		fragmentTransaction.add(R.id.frameLayout_container, newFragment);
		fragmentTransaction.commit();
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_official_account_list;
	}

	@Override
	public void onClickSingleOfficialAccount(OfficialAccount officialAccount) {
		// A null selection is ignored and the screen stays open.
		if(officialAccount != null){
			Intent intent = new Intent();
			intent.putExtra("Select_Conv_User", officialAccount.getPnId());
			setResult(RESULT_OK,intent);
			finish();
		}
	}
}
