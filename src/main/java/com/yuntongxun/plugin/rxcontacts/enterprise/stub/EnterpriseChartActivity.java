/*
 * Runs the enterprise org-chart screen. It hosts a hierarchy fragment, or a search-contact
 * fragment, in one container, wires an action-bar search view to it, and can offer a
 * group-creation action. On create it sets the title, builds the search helper, optionally adds
 * the group menu item and shows the hierarchy fragment. Each resume broadcasts a refresh request.
 * Typed text flows from the SearchViewHelper listener through doSearchAction into the hierarchy
 * fragment, and mCollapse records whether the search view is collapsed so menu rebuilds and
 * fragment commits can restore it. departmentId, fed by onDepartmentSelected, decides whether
 * group creation targets the company (0) or one department, and the network result is reported by
 * toast.
 */
package com.yuntongxun.plugin.rxcontacts.enterprise.stub;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.yuntongxun.plugin.common.RXConfig;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;
import com.yuntongxun.plugin.common.common.menu.ActionMenuItem;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;
import com.yuntongxun.plugin.common.ui.RongXinFragment;
import com.yuntongxun.plugin.common.ui.SuperPresenterActivity;
import com.yuntongxun.plugin.common.ui.base.RXDialogMgr;
import com.yuntongxun.plugin.common.ui.tools.SearchViewHelper;
import com.yuntongxun.plugin.greendao3.helper.RXDepartment;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.rxcontacts.R;
import com.yuntongxun.plugin.rxcontacts.dao.DBRXDepartmentTools;
import com.yuntongxun.plugin.rxcontacts.dao.DBRXEmployeeTools;
import com.yuntongxun.plugin.rxcontacts.enterprise.stub.fragment.EnterpriseHierarchyFragment;
import com.yuntongxun.plugin.rxcontacts.enterprise.stub.fragment.SearchContactFragment;
import com.yuntongxun.plugin.rxcontacts.net.EnterpriseRequestUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EnterpriseChartActivity extends SuperPresenterActivity implements OnEnterpriseAttachListener {

    private static final String TAG = "RongXin.EnterpriseChartActivity";

    private SearchViewHelper mSearchViewHelper;
    /**
     * True while the search view is collapsed. onCreateOptionsMenu passes it to setSearchExpand,
     * and commitFragment reads it to re-expand search after a fragment replace.
     */
    private boolean mCollapse = true;
    protected EnterpriseHierarchyFragment mHierarchyFragment;
    protected SearchContactFragment mSearchFragment;

    /**
     * Last department reported through onDepartmentSelected. It stays 0 until one is reported, and
     * 0 routes createGroup to the company-wide dialog.
     */
    private int departmentId = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle(initActionBarTitle());

        // Builds the search helper that onCreateOptionsMenu, onPrepareOptionsMenu, onKeyDown and
        // onPause all skip while it is null.
        initActionBarMenu();

        // The group-creation item is added only when the intent does not mark this as a selection
        // launch (the extra is absent or false) and RXConfig.BUILD_GROUP is set.
        boolean isSelect = getIntent().getBooleanExtra("enterprise_select_type", false);
        if (!isSelect && RXConfig.BUILD_GROUP) {
            setActionMenuItem(0, "一键创群", new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    createGroup();
                    return true;
                }
            }, ActionMenuItem.ActionType.BUTTON);
        }

        showNormalFragment(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so each return to this screen sends another refresh request.
        updateEnterprese();
    }

    private void updateEnterprese() {
        // Implicit broadcast with a data URI. setPackage limits delivery to receivers in this
        // app's own package.
        Intent intent = new Intent("com.yuntongxun.action.intent.downloadenterprise");
        String uri = "download://com.yuntongxun.plugin.contacts/contacts?internal=true";
        intent.setData(Uri.parse(uri));
        intent.setPackage(getActivity().getPackageName());
        sendBroadcast(intent);
    }

    protected String initActionBarTitle() {
        long count = DBRXEmployeeTools.getInstance().getCount();
        if (count > 0) {
            return getString(R.string.enterprise_architecture);
        }
        return getString(R.string.enterprise_architecture);
    }

    @Override
    public void onScrolling(boolean scroll) {
    }

    @Override
    public void onScrollStateChanged() {
        // Hides the keyboard whenever the list's scroll state changes, so it does not cover the
        // list while the user browses.
        hideSoftKeyboard();
    }

    /**
     * This screen only browses. The selection queries below all answer false, so
     * EnterpriseSearchAdapter hides every row checkbox here.
     */
    @Override
    public boolean isMultiSelect() {
        return false;
    }

    @Override
    public boolean isSelectMode() {
        return false;
    }

    @Override
    public boolean isAlwaysSelect(String selectedAccount) {
        return false;
    }

    @Override
    public boolean isFiltrateMobile() {
        return false;
    }

    @Override
    public boolean isAlreadySelect(String selectedAccounts) {
        return false;
    }

    @Override
    public boolean onEmployeeClick(RXEmployee employee) {
        return false;
    }

    @Override
    public void clearSearch() {
        hideSoftKeyboard();
    }

    @Override
    public void onSearchEnd(String keywords, int count) {
        // Refreshes the title after each search. The keywords and count are not used.
        setActionBarTitle(initActionBarTitle());
    }

    @Override
    public void onDepartmentSelected(int departmentId) {
        // Remembered only. It takes effect the next time the group menu item is tapped.
        this.departmentId = departmentId;
    }

    /**
     * Keys are offered in order: first to the search helper, then to the hierarchy fragment, then
     * to the default handling. The first one that consumes the key stops the chain.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the search helper consumes the key, state returns to collapsed and an empty query
        // is sent to the hierarchy fragment.
        if (null != mSearchViewHelper && mSearchViewHelper.onKeyDown(keyCode, event)) {
            mCollapse = true;
            mSearchViewHelper.setSearchExpand(true);
            doSearchAction("");
            return true;
        }

        if (null != mHierarchyFragment && mHierarchyFragment.onKeyDown(keyCode, event)) {
            LogUtil.d(TAG, "jorstin onKeyDown ignore");
            return true;
        }

        LogUtil.d(TAG, "jorstin super.onKeyDown");
        return super.onKeyDown(keyCode, event);
    }

    protected boolean initActionBarMenu() {

        mSearchViewHelper = new SearchViewHelper();
        // Search behaviour depends on RXConfig.BIG_ADDRESS_BOOK. When it is off, results follow
        // each keystroke. When it is on, a search runs only when the query is submitted.
        mSearchViewHelper.mOnSearchViewListener = new SearchViewHelper.OnSearchViewListener() {

            @Override
            public void startCollapseView() {
                // Collapsing clears the query first, then marks the view collapsed and brings the
                // hierarchy fragment back.
                doSearchAction("");
                mCollapse = true;
                mSearchViewHelper.setSearchExpand(mCollapse);
                showNormalFragment(true);
            }

            @Override
            public void startExpandSearchView() {
                mCollapse = false;
            }

            //模糊匹配搜索
            @Override
            public void onSearchTextChange(String query) {
                if (!RXConfig.BIG_ADDRESS_BOOK) {
                    doSearchAction(query);
                }
            }

            @Override
            public boolean startSearch(String query) {
                // Returns true only when this submit actually ran the search. Otherwise live
                // typing has already handled it.
                if (RXConfig.BIG_ADDRESS_BOOK) {
                    doSearchAction(query);
                    return true;
                }
                return false;
            }

            @Override
            public void onSearchClear() {
            }
        };
        return true;
    }

    protected void doSearchAction(String query) {
        // The padding view is visible only for an empty query. For example, "" shows it and "li"
        // hides it.
        if (BackwardSupportUtil.isNullOrNil(query)) {
            findViewById(R.id.ytx_padding_normal).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ytx_padding_normal).setVisibility(View.GONE);
        }

        // Queries always go to the hierarchy fragment. mSearchFragment never receives one from
        // this method.
        if (null != mHierarchyFragment) {
            mHierarchyFragment.onSearchTextChange(query);
            return;
        }

    }

    /**
     * Each fragment is created on first use and then reused, so switching back keeps the same
     * instance.
     */
    protected void showNormalFragment(boolean isNormal) {
        if (isNormal) {
            if (mHierarchyFragment == null) {
                mHierarchyFragment = EnterpriseHierarchyFragment.newInstance(0);
            }
            findViewById(R.id.ytx_padding_normal).setVisibility(View.VISIBLE);
            commitFragment(mHierarchyFragment);
        } else {
            if (mSearchFragment == null) {
                mSearchFragment = new SearchContactFragment();
            }
            findViewById(R.id.ytx_padding_normal).setVisibility(View.GONE);
            commitFragment(mSearchFragment);
        }
    }

    /**
     * Three cases. If the fragment is added and showing, nothing is committed. If it is added but
     * hidden, it is shown. If it is not added, it replaces the container's content, and when
     * search is expanded (mCollapse false) the action view is expanded again.
     */
    private void commitFragment(RongXinFragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (fragment.isAdded()) {
            if (fragment.isShowing()) {
                return;
            }
            ft.show(fragment);
            ft.commit();
        } else {
            ft.replace(R.id.ytx_hierarchy_container, fragment);
            ft.commit();
            if (null != mSearchViewHelper && !mCollapse) {
                mSearchViewHelper.doExpandActionView(true);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.ytx_enterprise_chart_layout;
    }

    /**
     * Both notify methods forward to the hierarchy fragment and do nothing before it exists.
     */
    protected void notifyDataSetChanged() {
        if (null != mHierarchyFragment) {
            mHierarchyFragment.notifyChange();
        }
    }

    protected void notifyDataSelectChanged() {
        if (null != mHierarchyFragment) {
            mHierarchyFragment.notifySearchChange();
        }
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drops search focus on pause.
        if (null != mSearchViewHelper) {
            mSearchViewHelper.clearFocus();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (null != mSearchViewHelper) {
            // Reapplies the stored expansion state each time the menu is rebuilt, so the search
            // view keeps its collapsed or expanded state.
            mSearchViewHelper.setSearchExpand(mCollapse);
            mSearchViewHelper.onCreateOptionsMenu(EnterpriseChartActivity.this, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (null != mSearchViewHelper) {
            mSearchViewHelper.onPrepareOptionsMenu(EnterpriseChartActivity.this, menu);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    // 创建群组
    private void createGroup() {
        // A departmentId of 0 leads to the company confirmation. Any other id leads to the
        // department confirmation, which then asks about sub-departments.
        if (departmentId == 0) {
            createEnterpriseGroup();
        } else {
            createDepartmentGroup();
        }
    }

    // 创建公司群组
    private void createEnterpriseGroup() {
        RXAlertDialog dialog = new RXAlertDialog.Builder(this)
                .setTitle(R.string.app_tip)
                .setMessage("创建公司群")
                .setPositiveButton("创建", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A company group is requested with departmentId 0 and recursion on.
                        createGroup(departmentId, true);
                    }
                })
                .setNegativeButton(R.string.app_cancel, null)
                .create();
        if (dialog != null) {
            RXDialogMgr.putDialog(this, dialog);
            dialog.show();
        }
    }

    // 创建部门群组
    private void createDepartmentGroup() {
        // The department is looked up by its id as a string. If it is not in the local database,
        // no dialog appears and nothing is requested.
        RXDepartment dept = DBRXDepartmentTools.getInstance().queryDepartment(departmentId + "");
        if (dept == null) {
            return;
        }
        String msg = " 创建 " + dept.getDnm() + " 部门群 ";

        RXAlertDialog dialog = new RXAlertDialog.Builder(this)
                .setTitle(R.string.app_tip)
                .setMessage(msg)
                .setPositiveButton("创建", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        chooseType();
                    }
                })
                .setNegativeButton(R.string.app_cancel, null)
                .create();
        if (dialog != null) {
            RXDialogMgr.putDialog(this, dialog);
            dialog.show();
        }
    }

    /**
     * Asks whether sub-departments are included. "Yes" sends isRecursive true and "no" sends
     * false, both for the current departmentId.
     */
    private void chooseType() {
        RXAlertDialog dialog = new RXAlertDialog.Builder(this)
                .setTitle(R.string.app_tip)
                .setMessage("是否递归子部门")
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        createGroup(departmentId, true);
                    }
                })
                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        createGroup(departmentId, false);
                    }
                })
                .create();
        if (dialog != null) {
            RXDialogMgr.putDialog(this, dialog);
            dialog.show();
        }
    }

    /**
     * Sends the request asynchronously and turns the JSON reply into a toast. A null response or
     * body, or a missing statusCode, gives the generic failure text. Only statusCode "000000"
     * counts as success. Any other code shows statusMsg with the code in brackets, e.g. msg
     * "denied" with code "112" gives "denied[112]", or the failure text plus the code when
     * statusMsg is empty.
     */
    private void createGroup(int departmentId, boolean isRecursive) {
        EnterpriseRequestUtils.createGroup(departmentId, isRecursive, new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                if (response == null || response.body() == null) {
                    ToastUtil.showMessage("群组创建失败");
                    return;
                }
                JSONObject result = response.body();
                String statusMsg = null;
                try {
                    if (!result.containsKey("statusCode")) {
                        ToastUtil.showMessage("群组创建失败");
                        return;
                    }
                    String statusCode = result.getString("statusCode");
                    if (result.containsKey("statusMsg")) {
                        statusMsg = result.getString("statusMsg");
                    }

                    if ("000000".equals(statusCode)) {
                        ToastUtil.showMessage("群组创建成功");
                    } else {
                        ToastUtil.showMessage(!TextUtils.isEmpty(statusMsg) ? statusMsg + "[" + statusCode + "]" : "群组创建失败 -- " + statusCode);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                // Transport-level failures get a separate message from error replies.
                ToastUtil.showMessage("群组创建失败 - onFailure");
            }
        });
    }
}
