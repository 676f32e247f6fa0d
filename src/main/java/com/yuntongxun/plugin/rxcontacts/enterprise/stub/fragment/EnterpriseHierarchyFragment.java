/*
 * Displays an enterprise directory one department at a time, listing that department's employees
 * followed by its sub-departments, above a row of breadcrumb tabs for the path from the company
 * root. The current department id lives in mStackLevel. Drilling into a department, tapping an
 * earlier tab and pressing back each change that id, reload the list and add or remove tabs. Rows
 * come from database cursors, or, when RXConfig.BIG_ADDRESS_BOOK is set, from BigEnterpriseMode
 * network requests stored in list_rx. Search text swaps the list to a search adapter and hides the
 * tabs; clearing it restores the hierarchy view, and the hosting activity, which must implement
 * OnEnterpriseAttachListener, receives selection, search and scroll events.
 */
package com.yuntongxun.plugin.rxcontacts.enterprise.stub.fragment;

import android.content.Context;
import android.database.Cursor;
import android.database.MergeCursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.yuntongxun.plugin.common.RXConfig;
import com.yuntongxun.plugin.common.adapter.AbsAdapter;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.base.RXPullDownView;
import com.yuntongxun.plugin.common.common.utils.DensityUtil;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.ResourceHelper;
import com.yuntongxun.plugin.common.ui.RongXinFragment;
import com.yuntongxun.plugin.common.view.drawable.WaterMark;
import com.yuntongxun.plugin.common.view.drawable.WaterMarkUtils;
import com.yuntongxun.plugin.greendao3.helper.RXDepartment;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.login.common.UserManager;
import com.yuntongxun.plugin.login.dao.bean.RXClientInfo;
import com.yuntongxun.plugin.rxcontacts.R;
import com.yuntongxun.plugin.rxcontacts.base.CCPNavigationView;
import com.yuntongxun.plugin.rxcontacts.base.CCPRadioButton;
import com.yuntongxun.plugin.rxcontacts.base.CCPSmoothHorizontalScrollView;
import com.yuntongxun.plugin.rxcontacts.common.EnterpriseManager;
import com.yuntongxun.plugin.rxcontacts.dao.DBRXDepartmentTools;
import com.yuntongxun.plugin.rxcontacts.dao.DBRXEmployeeTools;
import com.yuntongxun.plugin.rxcontacts.enterprise.stub.DepartmentRow;
import com.yuntongxun.plugin.rxcontacts.enterprise.stub.EmployeeRow;
import com.yuntongxun.plugin.rxcontacts.enterprise.stub.EnterpriseSearchAdapter;
import com.yuntongxun.plugin.rxcontacts.enterprise.stub.IHolder;
import com.yuntongxun.plugin.rxcontacts.enterprise.stub.IOrganizationRow;
import com.yuntongxun.plugin.rxcontacts.enterprise.stub.OnEnterpriseAttachListener;
import com.yuntongxun.plugin.rxcontacts.enterprise.stub.RXOrganization;
import com.yuntongxun.plugin.rxcontacts.net.model.BigEnterpriseMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Registered as the list's scroll listener so it can toggle the divider line under the tabs,
 * report scrolling to the host and trigger search paging.
 */
public class EnterpriseHierarchyFragment extends RongXinFragment implements AbsListView.OnScrollListener {

    private static final String TAG = "RongXin.EnterpriseHierarchyFragment";
    /**
     * Tag of the root tab: the root department id is 0 and tabs are tagged with the id as a
     * string, so a tab with this tag means navigation restarts at the company level.
     */
    public static final String TAG_DEFAULT_TAB = "0";
    /**
     * Id of the department currently shown, not a depth; 0 is the company root and is sent to the
     * server as a null department in online mode.
     */
    private int mStackLevel = 0;
    /**
     * Parent id of the shown department, or -1 when unknown; back navigation only moves up when it
     * is 0 or greater.
     */
    private int mParentDeptId = -1;
    /**
     * List scroll position saved when drilling into a department and restored after one step back;
     * only one level is kept.
     */
    private int mFirstVisiblePos = 0;
    private CCPSmoothHorizontalScrollView mSmoothScrollView;
    private CCPNavigationView mNavigationView;
    private ListView mListView;
    private View mEmptyView;
    private int mNavTabWidth;
    private int mNavTabHeight;
    private LinearLayout.LayoutParams mLayoutParams;
    private EnterpriseSearchAdapter mSearchAdapter;
    private View mFooterView;
    /**
     * Latest visible row count from onScroll, used to place the list after a page of search
     * results is appended.
     */
    private int mVisibleItemCount;
    private List<RXEmployee> mData;
    private ChartAdapter mChartAdapter;
    /**
     * Rows for online mode; the adapter keeps its own reference, so each successful load assigns
     * both.
     */
    private List<RXOrganization> list_rx;
    private RXPullDownView mPullDownView;

    private BigEnterpriseMode mBigEnterpriseMode;
    private OnEnterpriseAttachListener mAttachListener;

    public OnEnterpriseAttachListener getCallback() {
        return mAttachListener;
    }

    /**
     * Reads the starting department id from the arguments, where a missing key reads as 0;
     * onActivityCreated later sets mStackLevel to 0 or to the saved level.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int dept = 0;
        int deptHierarchy = getArguments() != null ? getArguments().getInt("dept_hierarchy") : 0;
        if (deptHierarchy != 0) {
            dept = deptHierarchy;
        }
        this.mStackLevel = dept;
    }

    /**
     * Stores the id under the same key that onCreate reads.
     */
    public static EnterpriseHierarchyFragment newInstance(int deptHierarchy) {
        EnterpriseHierarchyFragment fragment = new EnterpriseHierarchyFragment();
        Bundle args = new Bundle();
        args.putInt("dept_hierarchy", deptHierarchy);
        fragment.setArguments(args);
        return  fragment;
    }

    /**
     * The cast fails at attach time with a message naming the context, instead of at the first use
     * of the callback.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            this.mAttachListener = (OnEnterpriseAttachListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnEnterpriseAttachListener");
        }
    }

    /**
     * Restores the level saved by onSaveInstanceState. On a fresh start showHierarchy(null) builds
     * the root tab and sets the level to 0; on restore no tabs are rebuilt here. Online data is
     * then fetched for the resulting level.
     */
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.mStackLevel = 0;
        if (savedInstanceState != null) {
            this.mStackLevel = savedInstanceState.getInt("level");
        }
        initView();
        if (savedInstanceState == null) {
            showHierarchy(null);
        }

        onlineRefreshData();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("level", this.mStackLevel);
    }

    /**
     * Fetches the current department's children from the server behind a loading dialog. On
     * success the result replaces both list_rx and the adapter's list, so clicks and rendering
     * index the same rows, and the host gets onSearchEnd(null, 0). On failure only the dialog
     * closes and the old rows stay.
     */
    private void onlineRefreshData() {
        if (!RXConfig.BIG_ADDRESS_BOOK) {
            return;
        }
        if (mBigEnterpriseMode == null) {
            mBigEnterpriseMode = new BigEnterpriseMode();
        }
        showPostingDialog(R.string.ytx_loading);
        // Level 0 is sent as null and any other id as its decimal string, e.g. 12 becomes "12".
        mBigEnterpriseMode.requestData(mStackLevel == 0 ? null : String.valueOf(mStackLevel), new BigEnterpriseMode.OnLoadDataResponseListener() {
            @Override
            public void onSuccess(List<RXOrganization> datas) {
                list_rx = datas;
                dismissDialog();
                if (mChartAdapter != null) {
                    mChartAdapter.list = datas;
                    mChartAdapter.notifyDataSetChanged();
                }

                if (mAttachListener != null) {
                    mAttachListener.onSearchEnd(null, 0);
                }
            }

            @Override
            public void onFailure() {
                dismissDialog();
            }
        });
    }

    //下拉刷新
    private RXPullDownView.OnStartTopRefreshListener mOnRefreshAdapterDataListener = new RXPullDownView.OnStartTopRefreshListener() {
        // Returns true even when the activity is gone or finishing, in which case nothing is
        // fetched.
        @Override
        public boolean startTopRefresh() {
            if (getActivity() == null || getActivity().isFinishing()) {
                return true;
            }
            //获取联系人数据
            refreshData();
            return true;
        }
    };

    /**
     * Makes the same request as onlineRefreshData but without a dialog and is used by
     * pull-to-refresh. Both outcomes end the pull-down indicator with forceTopLoadData(false), and
     * the null check covers responses that arrive after onDestroy has cleared mPullDownView.
     */
    private void refreshData() {
        if (!RXConfig.BIG_ADDRESS_BOOK) {
            return;
        }
        if (mBigEnterpriseMode == null) {
            mBigEnterpriseMode = new BigEnterpriseMode();
        }

        mBigEnterpriseMode.requestData(mStackLevel == 0 ? null : String.valueOf(mStackLevel), new BigEnterpriseMode.OnLoadDataResponseListener() {
            @Override
            public void onSuccess(List<RXOrganization> datas) {
                list_rx = datas;
                mChartAdapter.list = datas;
                mChartAdapter.notifyDataSetChanged();
                if (mAttachListener != null) {
                    mAttachListener.onSearchEnd(null, 0);
                }
                if (mPullDownView != null) {
                    mPullDownView.forceTopLoadData(false);
                }
            }

            @Override
            public void onFailure() {
                if (mPullDownView != null) {
                    mPullDownView.forceTopLoadData(false);
                }
            }
        });
    }

    /**
     * True when the last search response reported more pages; it controls the footer and whether
     * onScroll asks for the next page.
     */
    private boolean mCanLoadMore;
    /**
     * Set before a next-page request and cleared on either response, so onScroll starts at most
     * one page load at a time.
     */
    private boolean mLoadingMore;
    /**
     * Runs a server search in pages of pageSize. A non-null keywords starts a new search with a
     * dialog and replaces the results; null, as passed by onScroll, asks for the next page of the
     * current search and appends it. setSearchStatus runs on every success, which reattaches the
     * search adapter and adds or removes the footer according to hasMore.
     */
    private void onlineSearch(final String keywords) {
        if (!RXConfig.BIG_ADDRESS_BOOK) {
            return;
        }
        if (mBigEnterpriseMode == null) {
            mBigEnterpriseMode = new BigEnterpriseMode();
        }

        if (keywords != null) {
            showPostingDialog(R.string.ytx_loading);
        }

        mBigEnterpriseMode.searchFriend(keywords, pageSize, new BigEnterpriseMode.OnSearchResponseListener() {
            @Override
            public void onSuccess(String searchKey, List<RXEmployee> result, boolean hasMore) {
                mCanLoadMore = hasMore;
                mLoadingMore = false;
                dismissDialog();
                setSearchStatus();
                if (mSearchAdapter != null) {
                    int orgCount = mSearchAdapter.getCount();
                    if (keywords == null) {
                        mSearchAdapter.addData(result);
                    } else {
                        mSearchAdapter.setData(searchKey, result);
                    }
                    mSearchAdapter.notifyDataSetChanged();
                    // setSelection is needed because setSearchStatus reattached the adapter. For
                    // example, 20 old rows with 10 visible gives selection 20 - 8 = 12, so the
                    // view lands near the old end of the list.
                    if (keywords == null) {
                        mListView.setSelection(orgCount - (mVisibleItemCount - 2));
                    }

                }
                if (mAttachListener != null) {
                    mAttachListener.onSearchEnd(null, 0);
                }
            }

            @Override
            public void onFailure() {
                mLoadingMore = false;
                dismissDialog();
            }
        });

    }

    /**
     * Binds the list, tabs and pull-down view. Without the employee or department DAO the list
     * gets no adapter and mChartAdapter stays null on first run, so every method that checks it
     * for null skips its work.
     */
    private void initView() {
        mSmoothScrollView = (CCPSmoothHorizontalScrollView) findViewById(R.id.ytx_navigation_scroll_view);
        mNavigationView = (CCPNavigationView) findViewById(R.id.ytx_navigation_view);
        mListView = (ListView) findViewById(R.id.ytx_list);

        WaterMark highWaterMark = WaterMarkUtils.getHighWaterMark(getContext(), getResources().getColor(R.color.water_mark_low_bg),
                getResources().getColor(R.color.water_mark_low_content), (int) getResources().getDimension(R.dimen.size_big),
                (int)getResources().getDimension(R.dimen.watermark_hor_padding), (int) getResources().getDimension(R.dimen.watermark_ver_padding));

        if (highWaterMark != null) {
            mListView.setBackground(highWaterMark.getBitmapDrawable());
        }

        mListView.setOnItemClickListener(this.mOnItemClickListener);
        mEmptyView = findViewById(R.id.ytx_empty_tv);
        // A fresh empty list is handed to the new adapter; in online mode rows appear only after a
        // fetch replaces it.
        list_rx = new ArrayList<>();
        mListView.setEmptyView(mEmptyView);
        mListView.setOnScrollListener(this);
        mSmoothScrollView.setVisibility(View.VISIBLE);
        initNavigationPixelSize();
        if (DBRXEmployeeTools.getInstance().getDao() == null || DBRXDepartmentTools.getInstance().getDao() == null) {
            mListView.setAdapter(null);
        } else {
            // An adapter left from an earlier view creation has its cursor closed before it is
            // replaced.
            if (mChartAdapter != null) {
                mChartAdapter.closeCursor();
                mChartAdapter = null;
            }

            this.mChartAdapter = new ChartAdapter(getActivity(), this.list_rx);
            this.mChartAdapter.initCache();
            this.mListView.setAdapter(this.mChartAdapter);
        }

        // Pull-to-refresh runs refreshData, and the two scroll listeners tell the pull-down view
        // whether the list is at its top or its bottom edge.
        mPullDownView = (RXPullDownView) findViewById(R.id.pull_down_view);
        mPullDownView.setTopViewVisibility(true);
        mPullDownView.setIsTopShowAll(false);
        mPullDownView.setIsBottomShowAll(true);
        mPullDownView.setOnStartTopRefreshListener(this.mOnRefreshAdapterDataListener);
        mPullDownView.setOnViewScrollTopListener(this.mOnListViewTopListener);
        mPullDownView.setOnViewScrollBottomListener(this.mOnListViewBottomListener);
    }

    /**
     * Back while searching asks the host to clear the search and consumes the key. Otherwise the
     * parent of the current department is looked up through DBRXDepartmentTools. If
     * canUpDepartment moves up, the key is consumed; at the root (level 0, parent -1) it falls
     * through to the base handler.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (this.mSearching) {
                if (this.mAttachListener != null) {
                    this.mAttachListener.clearSearch();
                }
                return true;
            } else {
                if (mStackLevel > 0 ) {
                    mParentDeptId = DBRXDepartmentTools.getInstance().queryDepartmentPreId(mStackLevel);
                } else {
                    mParentDeptId = -1;
                }
                if (canUpDepartment()) {
                    LogUtil.d(TAG, "jorstin onKeyDown canUpDepartment");
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Moves one level up when mParentDeptId is 0 or more: it sets the level to the parent, reports
     * it, reloads the rows, pops the last tab and restores mFirstVisiblePos. For example, in
     * department 12 with parent 3, back shows department 3 and removes tab "12". Without an
     * adapter the level still changes but false is returned.
     */
    private boolean canUpDepartment() {
        LogUtil.d(TAG, "jorstin test canUpDepartment mParentDeptId " + mParentDeptId);
        if (mParentDeptId >= 0) {
            mStackLevel = mParentDeptId;
            // Reset before onPreviousLevel, so that call receives -1.
            mParentDeptId = -1;

            if (mAttachListener != null) {
                mAttachListener.onDepartmentSelected(mStackLevel);
            }

            if (this.mChartAdapter != null) {
                notifyChange();
                onPreviousLevel(mParentDeptId);
                if (mListView != null) {
                    mListView.setSelection(mFirstVisiblePos);
                }
                LogUtil.d(TAG, "jorstin test onPreviousLevel mParentDeptId " + mParentDeptId);
                return true;
            }
        }
        LogUtil.d(TAG, "jorstin test onPreviousLevel false ");
        return false;
    }

    /**
     * Public entry to show another department. The level changes even when no adapter exists yet,
     * but rows are only reloaded when one does.
     */
    public void showChart(int deptId) {
        this.mStackLevel = deptId;
        if (this.mChartAdapter == null) {
            return;
        }
        notifyChange();
    }

    /**
     * Closes and re-queries the cursor; in online mode the adapter starts a network fetch instead.
     */
    public void notifyChange() {
        if (this.mChartAdapter != null) {
            this.mChartAdapter.notifyChange("", false);
        }
    }

    public void notifySearchChange() {
        if (this.mSearchAdapter != null) {
            this.mSearchAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A null department stands for the company root: id 0, named after the logged-in client's
     * company, or empty when there is no client info. The level is set from the department id, a
     * tab tagged with that id is added or popped, and the host is told which department is shown.
     */
    private void showHierarchy(RXDepartment department) {
        if (department == null) {
            department = new RXDepartment();
            department.setDid(0L);
            RXClientInfo clientInfo = UserManager.getClientInfo();
            String companyName = clientInfo == null ? "" : clientInfo.getCompanyname();
            department.setDnm(companyName);
        }
        this.mStackLevel = department.getDid().intValue();
        // Falls back to an activity-level view when initView has not bound one, and sizes tabs
        // before they are built.
        if (this.mNavigationView == null) {
            this.mNavigationView = (CCPNavigationView) getActivity().findViewById(R.id.navigation_view);
            initNavigationPixelSize();
        }

        initNavigationView("" + this.mStackLevel, department.getDnm());
        if (mAttachListener != null) {
            mAttachListener.onDepartmentSelected(this.mStackLevel);
        }
    }

    /**
     * Adds a breadcrumb tab tagged with a department id, and does nothing for null text. The root
     * tag clears all tabs first, so the root tab is always first. Every existing tab gets an arrow
     * and is unchecked while the new one is checked, except a first tab, which has no arrow and
     * stays unchecked.
     */
    private void initNavigationView(final String tag, final String text) {
        if (text == null) {
            return;
        }

        // 如果是主页则删除其它页，删除GroupView中所有内容
        if (TAG_DEFAULT_TAB.equals(tag)) {
            this.mNavigationView.removeAllViews();
        }

        final CCPRadioButton child = new CCPRadioButton(getActivity(), null, R.style.CCPStyleTabButton);
        child.setMaxHeight(this.mNavTabHeight);
        child.setMinimumWidth(this.mNavTabWidth);
        child.setCompoundDrawablePadding(10);
        // A trailing space is appended once, e.g. "Sales" is shown as "Sales ".
        child.setViewText(text.endsWith(" ") ? text : text + " ");
        child.setTag(tag);
        child.setClickable(true);

        if (this.mNavigationView.getChildCount() == 0) {
            // mLayoutParams is shared by every tab, so this margin applies to all of them.
            this.mLayoutParams.leftMargin = 0;
            child.setCompoundDrawables(null, null, null, null);
            child.setChecked(false);
        } else {
            int count = this.mNavigationView.getChildCount();
            for (int i = 0; i < count; i++) {
                child.setPadding(10, 0, 10, 0);
                CCPRadioButton tab = (CCPRadioButton) this.mNavigationView.getChildAt(i);
                Drawable drawable = ResourceHelper.getDrawable(getActivity(), R.drawable.enter_arrow);
                if (drawable != null) {
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tab.setCompoundDrawables(null, null, drawable, null);
                }
                tab.setChecked(false);
            }
            child.setChecked(true);
        }
        // Tapping the last tab does nothing. Tapping an earlier one removes that tab and every tab
        // after it, shows its department, then re-adds its tab through showHierarchy. For example,
        // with 4 tabs, tapping index 1 removes 3 tabs and leaves only the root, then appends a
        // fresh tab for that department.
        child.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int index = EnterpriseHierarchyFragment.this.mNavigationView.indexOfChild(v);
                int childCount = EnterpriseHierarchyFragment.this.mNavigationView.getChildCount();
                if (index == childCount - 1) {
                    return;
                }

                // Only a tab still in the view (index 0 or more) is handled; -1 for a detached tab
                // reaches the error log below. For any index below childCount - 1, removeSize is
                // at least 2.
                if (index >= 0) {
                    int removeSize = childCount - index;
                    int removeEndIndex = removeSize - 1;
                    if (removeEndIndex > 0) {
                        EnterpriseHierarchyFragment.this.mNavigationView.removeViews(index, removeSize);
                        // The tag is parsed back to the department id, defaulting to 0.
                        EnterpriseHierarchyFragment.this.mStackLevel = BackwardSupportUtil.getInt(tag, 0);
                        EnterpriseHierarchyFragment.this.showChart(EnterpriseHierarchyFragment.this.mStackLevel);
                        RXDepartment department = new RXDepartment();
                        department.setDid(Long.parseLong("" + EnterpriseHierarchyFragment.this.mStackLevel));
                        department.setDnm(child.getText().toString());
                        EnterpriseHierarchyFragment.this.showHierarchy(department);
                        if (mListView != null) {
                            mListView.setSelection(0);
                        }
                        return;
                    }
                }

                LogUtil.e(TAG, "showHierarchy fail , mStackLevel " + EnterpriseHierarchyFragment.this.mStackLevel + " deptName " + text);
            }
        });

        CCPNavigationView navigationView = this.mNavigationView;
        // getChildAt returns null for an out-of-range index, so with fewer than two tabs no match
        // is possible. If the second-to-last tab already carries the new tag, the last tab is
        // dropped instead of adding a duplicate; e.g. tabs 0, 5, 9 with new tag "5" leave 0, 5.
        View lastTabView = navigationView.getChildAt(navigationView.getChildCount() - 2);
        // 与上一个标签相同时移除最后一个标签，否则追加新标签
        if (lastTabView != null && lastTabView.getTag().equals(tag) && this.mNavigationView.getChildCount() - 1 > 0) {
            navigationView.removeView(navigationView.getChildAt(navigationView.getChildCount() - 1));
        } else {
            this.mNavigationView.addView(child, this.mLayoutParams);
        }
        scrollToLast();
    }

    /**
     * Computes tab sizes and the shared layout params once; later calls return early.
     */
    private void initNavigationPixelSize() {
        if (this.mLayoutParams == null) {
            this.mNavTabWidth = ResourceHelper.getDimensionPixelSize(getActivity(), R.dimen.abc_action_bar_default_height);
            this.mNavTabHeight = ResourceHelper.getDimensionPixelSize(getActivity(), R.dimen.DefaultTabbarHeight);
            // The params are built once and shared by every tab.
            this.mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            this.mLayoutParams.gravity = Gravity.CENTER_VERTICAL;
            this.mLayoutParams.bottomMargin = DensityUtil.getMetricsDensity(getActivity(), 1.0f);
        }
    }

    /**
     * Posted so the scroll runs after the new tab is laid out. Scrolling to the full measured
     * width is clamped to the right end, which brings the newest tab into view.
     */
    private void scrollToLast() {
        this.mSmoothScrollView.post(new Runnable() {
            public void run() {
                EnterpriseHierarchyFragment.this.mSmoothScrollView.scrollTo(EnterpriseHierarchyFragment.this.mNavigationView.getMeasuredWidth(), 0);
            }
        });
    }

    /**
     * Creates the search adapter on first input. Empty or null text returns to the hierarchy view.
     * Other text either runs a paged server search or queries the search adapter locally, and the
     * local callback switches to search status once results arrive for a non-empty filter.
     */
    public void onSearchTextChange(String text) {
        LogUtil.i(TAG, "onSearchTextChange: text=" + text);
        if (this.mSearchAdapter == null) {
            this.mSearchAdapter = new EnterpriseSearchAdapter(getActivity(), mAttachListener);
            this.mSearchAdapter.setOnSearchCallBack(new EnterpriseSearchAdapter.OnSearchCallBack() {
                public void onSearchEnd(String filterString, int count) {
                    LogUtil.i(TAG, "Callback SearchEnd Count=" + count);
                    if (!BackwardSupportUtil.isNullOrNil(filterString)) {
                        EnterpriseHierarchyFragment.this.setSearchStatus();
                    }
                }
            });
        }
        if (BackwardSupportUtil.isNullOrNil(text)) {
            this.mSearchAdapter.notifyDataSetChanged();
            setInitStatus();
        } else {
            if (RXConfig.BIG_ADDRESS_BOOK) {
                onlineSearch(text);
            } else {
                this.mSearchAdapter.query(text);
            }
        }
    }

    /**
     * True while the search adapter is attached; it changes back-key handling and gates paging in
     * onScroll.
     */
    private boolean mSearching = false;

    /**
     * Restores the hierarchy view: shows the tab bar's parent, reattaches the chart adapter and
     * its click handler, and drops the paging footer.
     */
    private void setInitStatus() {
        LogUtil.i(TAG, "setInitStatus");
        this.mSearching = false;
        ((ViewGroup) this.mSmoothScrollView.getParent()).setVisibility(View.VISIBLE);
        this.mListView.setOnItemClickListener(this.mOnItemClickListener);
        this.mListView.setAdapter(this.mChartAdapter);
        if (this.mFooterView != null) {
            this.mListView.removeFooterView(this.mFooterView);
        }
        if (this.mChartAdapter != null) {
            this.mChartAdapter.notifyDataSetChanged();
        }
        this.mEmptyView.setVisibility(View.GONE);
    }

    /**
     * Shows search results: hides the tab bar's parent, attaches the search adapter with the
     * search click handler, and shows the footer only while mCanLoadMore is true.
     */
    private void setSearchStatus() {
        LogUtil.i(TAG, "setSearchStatus");
        this.mSearching = true;
        ((ViewGroup) this.mSmoothScrollView.getParent()).setVisibility(View.GONE);
        this.mListView.setOnItemClickListener(this.mOnSelectItemClickListener);
        this.mListView.setAdapter(this.mSearchAdapter);

        //显示正在加载视图
        if (mFooterView == null) {
            mFooterView = LayoutInflater.from(getContext()).inflate(R.layout.ytx_load_more_view, null);
        }
        if (mCanLoadMore && mFooterView != null) {
            // Removing first keeps the footer from being added twice, since this runs after every
            // page.
            mListView.removeFooterView(mFooterView);
            mListView.addFooterView(mFooterView);
        } else {
            if (mFooterView != null) {
                mListView.removeFooterView(mFooterView);
            }
        }

        this.mSearchAdapter.notifyDataSetChanged();
        this.mEmptyView.setVisibility(View.GONE);
    }

    /**
     * Handles taps on hierarchy rows, ignoring taps within 500 ms of the previous one. An employee
     * goes to the host in select mode, with the list reloaded when the host returns true; outside
     * select mode it opens the contact detail screen. A department becomes the current level: its
     * id, its parent id and the scroll position are stored, data is reloaded, a tab is added and
     * the list returns to the top.
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            LogUtil.d(TAG,"onItemClick tabIndex " + mStackLevel + " ,position " + position);
            if (mChartAdapter == null || isFastClick()) {
                return;
            }
            // Online rows are read from list_rx, the same list the adapter shows; local rows come
            // from the cursor.
            RXOrganization organization = (RXOrganization) (RXConfig.BIG_ADDRESS_BOOK ? list_rx.get(position) : mChartAdapter.getItem(position));
            if (organization == null) {
                return;
            }
            if (!organization.isDepartment()) {
                if (isSelectMode()) {
                    if (mAttachListener != null && mAttachListener.onEmployeeClick(organization.getEmployee())) {
                        notifyChange();
                    }
                    return;
                }
                EnterpriseManager.doViewContactDetail(getContext(), organization.getEmployee());
            } else {
                mStackLevel = organization.getDepartment().getDid().intValue();
                mParentDeptId = organization.getDepartment().getDpid();
                mFirstVisiblePos = parent.getFirstVisiblePosition();

                LogUtil.d(TAG, "jorstin test mStackLevel " + mStackLevel + " mParentDeptId " + mParentDeptId);

                onlineRefreshData();
                notifyChange();
                showHierarchy(organization.getDepartment());
                if (mListView != null) {
                    mListView.setSelection(0);
                }
            }
        }
    };

    /**
     * Handles taps on search results. In select mode the employee goes to the host and the search
     * stays open; otherwise the detail screen opens and the host is asked to clear the search.
     */
    private AdapterView.OnItemClickListener mOnSelectItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            RXEmployee employee = (RXEmployee) mSearchAdapter.getItem(position);
            if (employee == null) {
                return;
            }

            if (isSelectMode()) {
                if (mAttachListener != null) {
                    mAttachListener.onEmployeeClick(employee);
                }
                return;
            }
            EnterpriseManager.doViewContactDetail(getContext(), employee);
            if (mAttachListener != null) {
                mAttachListener.clearSearch();
            }
        }
    };

    /**
     * In local mode the cursor merges the department's employees followed by its sub-departments,
     * with empIndex and depIndex marking where each part begins. In online mode counting, view
     * types and binding read from list instead.
     */
    private class ChartAdapter extends AbsAdapter<RXOrganization> {
        /**
         * One row builder per organization type, created on first use and reused afterwards.
         */
        HashMap<Integer, IOrganizationRow> mViewRows = new HashMap<Integer, IOrganizationRow>();
        List<RXOrganization> list;

        ChartAdapter(Context context, List<RXOrganization> list) {
            super(context, new RXOrganization());
            this.list = list;
        }

        /**
         * Start positions within the merged cursor, where Integer.MAX_VALUE means that part is
         * empty. For example, 3 employees and 2 departments give empIndex 0 and depIndex 3, so
         * positions 0–2 are employees and 3–4 are departments; with no employees depIndex is 0.
         */
        int empIndex = Integer.MAX_VALUE;
        int depIndex = Integer.MAX_VALUE;

        /**
         * Ignores both parameters: it closes the old cursor, builds a new one for mStackLevel and
         * refreshes the list.
         */
        @Override
        protected void notifyChange(String filterString, boolean requery) {
            closeCursor();
            initCursor();
            notifyDataSetChanged();
        }

        @Override
        protected void initCursor() {
            // Both indexes are reset before each query, so values from the previous department are
            // not reused.
            if (!RXConfig.BIG_ADDRESS_BOOK) {
                empIndex = Integer.MAX_VALUE;
                depIndex = Integer.MAX_VALUE;

                long startTime = System.currentTimeMillis();
                Cursor empCursor = DBRXEmployeeTools.getInstance().getEmpCursor(mStackLevel);

                List<Cursor> cursors = new ArrayList<Cursor>();
                int count = 0;

                // Empty cursors are closed at once and left out of the merge, so only non-empty
                // parts take positions.
                if (empCursor != null && empCursor.getCount() > 0) {
                    empIndex = 0;
                    count += empCursor.getCount();
                    cursors.add(empCursor);
                } else if (empCursor != null) {
                    empCursor.close();
                }

                //先显示员工，后显示部门
                Cursor departmentCursor = DBRXDepartmentTools.getInstance().getDepCursor(mStackLevel);
                if (departmentCursor != null && departmentCursor.getCount() > 0) {
                    depIndex = count;
                    count += departmentCursor.getCount();
                    cursors.add(departmentCursor);
                } else if (departmentCursor != null) {
                    departmentCursor.close();
                }
                LogUtil.d(TAG, " count " + count + " , timeMillis " + (System.currentTimeMillis()-startTime));
                // With neither part present, a placeholder cursor from the department tools is set
                // instead.
                if (cursors.size() > 0) {
                    setCursor(new MergeCursor(cursors.toArray(new Cursor[cursors.size()])));
                } else {
                    setCursor(DBRXDepartmentTools.getInstance().getNullCursor());
                }
            } else {
                onlineRefreshData();
            }
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        /**
         * Returns 0 for departments and 1 for employees, matching the two declared types, so
         * ListView recycles each row kind separately.
         */
        @Override
        public int getItemViewType(int position) {
            RXOrganization enterpriseOrganization = (RXOrganization) (RXConfig.BIG_ADDRESS_BOOK ? list.get(position) : getItem(position));
            if (enterpriseOrganization.isDepartment()) {
                return 0;
            }
            return 1;
        }

        /**
         * Fills the reused item from the current cursor row. Positions before depIndex are read as
         * employees when employees exist, and positions from depIndex on as departments. With no
         * departments depIndex stays at MAX, so every row reads as an employee.
         */
        @Override
        protected RXOrganization getItem(RXOrganization item, Cursor cursor) {
            if (item == null) {
                item = new RXOrganization();
            }
            if (empIndex != Integer.MAX_VALUE && cursor.getPosition() < depIndex) {
                item.setCursor(cursor, true);
            } else if (depIndex != Integer.MAX_VALUE &&  cursor.getPosition() >= depIndex) {
                item.setCursor(cursor, false);
            }
            return item;
        }

        /**
         * The row builder for the item's type inflates or reuses the view and the holder is taken
         * from the view's tag. Binding receives this fragment, whose public isSelectMode,
         * isAlreadySelect and isAlwaysSelect forward to the host.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RXOrganization enterpriseOrganization = (RXOrganization) (RXConfig.BIG_ADDRESS_BOOK ? list.get(position) : getItem(position));

            IOrganizationRow mViewRow = getRow(enterpriseOrganization);
            View view = mViewRow.buildView(LayoutInflater.from(mContext), convertView);
            IHolder holder = (IHolder) view.getTag();
            mViewRow.buildData(EnterpriseHierarchyFragment.this, holder, enterpriseOrganization, position);
            return view;
        }

        @Override
        public int getCount() {
            if (RXConfig.BIG_ADDRESS_BOOK) {
                return list.size();
            }
            return super.getCount();
        }

        /**
         * Returns null for a null item or an unknown type; only types 0 and 1 have builders.
         */
        IOrganizationRow getRow(RXOrganization enterpriseOrganization) {
            if (enterpriseOrganization == null) {
                return null;
            }
            int organizationType = enterpriseOrganization.getType();
            IOrganizationRow row = mViewRows.get(organizationType);
            if (row == null) {
                if (organizationType == 0) {
                    row = new DepartmentRow(0);
                } else if (organizationType == 1) {
                    row = new EmployeeRow(1);
                }
            }

            if (row != null) {
                mViewRows.put(organizationType, row);
            }
            return row;
        }
    }

    private static final int FAST_CLICK_DELAY_TIME = 500;
    private static long lastClickTime;
    /**
     * Static, so the 500 ms window is shared by every instance. The time is recorded on each call,
     * accepted or not, so clicks at 0, 400 and 800 ms accept only the first.
     */
    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        boolean status = timeD < FAST_CLICK_DELAY_TIME;
        lastClickTime = time;
        return status;
    }


    @Override
    public int getLayoutId() {
        return R.layout.ytx_enterprise_hierarchy_layout;
    }

    /**
     * Pops the last breadcrumb tab unless one or none remain. The new last tab loses its arrow and
     * is checked, unless it is the only tab, which stays unchecked like the first tab built in
     * initNavigationView.
     */
    public void onPreviousLevel(int level) {
        LogUtil.d(TAG, "jorstin onPreviousLevel deptId " + level);
        int count = this.mNavigationView.getChildCount();
        if (count <= 1) {
            return;
        }
        CCPNavigationView navigationView = this.mNavigationView;
        navigationView.removeViewAt(navigationView.getChildCount() - 1);
        navigationView = this.mNavigationView;
        CCPRadioButton lastTab = (CCPRadioButton) navigationView.getChildAt(navigationView.getChildCount() - 1);

        if (lastTab != null) {
            lastTab.setCompoundDrawables(null, null, null, null);
            boolean checked = this.mNavigationView.getChildCount() != 1;
            lastTab.setChecked(checked);
        }
    }

    /**
     * These three return false when no host is attached.
     */
    public boolean isSelectMode() {
        return this.mAttachListener != null && this.mAttachListener.isSelectMode();
    }

    public boolean isAlreadySelect(String userName) {
        return this.mAttachListener != null && this.mAttachListener.isAlreadySelect(userName);
    }

    public boolean isAlwaysSelect(String userName) {
        return this.mAttachListener != null && this.mAttachListener.isAlwaysSelect(userName);
    }

    /**
     * Reports to the host whenever a scroll is in progress; going idle is not reported.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState != SCROLL_STATE_IDLE && this.mAttachListener != null) {
            this.mAttachListener.onScrollStateChanged();
        }
    }

    /**
     * Keeps mVisibleItemCount current, hides the divider line while the list is at its top, starts
     * the next search page when the last item is visible, and reports the top state to the host.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        mVisibleItemCount = visibleItemCount;

        // The child index used is the adapter's first visible position; isTop is true only when
        // that child exists and its top is 0.
        View c = view.getChildAt(view.getFirstVisiblePosition());
        boolean isTop = c != null && c.getTop() == 0;
        if (this.mSmoothScrollView != null) {
            if (isTop) {
                this.findViewById(R.id.ytx_line).setVisibility(View.INVISIBLE);
            } else {
                this.findViewById(R.id.ytx_line).setVisibility(View.VISIBLE);
            }
        }

        if (RXConfig.BIG_ADDRESS_BOOK && mSearchAdapter != null) {
            // totalItemCount includes the footer, so the footer being visible counts as reaching
            // the bottom.
            boolean loadNextPage = view.getLastVisiblePosition() == totalItemCount - 1;
            if (loadNextPage && mCanLoadMore && mSearching && !mLoadingMore) {
                mLoadingMore = true;
                onlineSearch(null);
                // With pageSize 20, 20 results plus the footer make 21 items and 20 % 20 is 0, so
                // the footer stays; with 35 results it is removed. When all items fit in one page
                // it is removed. setSearchStatus re-adds it if the response reports more.
                if (totalItemCount > pageSize) {
                    if (mSearchAdapter.getCount() % pageSize != 0) {
                        mListView.removeFooterView(mFooterView);
                    }
                } else {
                    mListView.removeFooterView(mFooterView);
                }
            }
        }

        if (this.mAttachListener != null) {
            this.mAttachListener.onScrolling(isTop);
        }
    }

    /**
     * Results per server search page, also the divisor that decides whether the paging footer
     * stays.
     */
    int pageSize = 20;
    //滑动到底部自动刷新（上拉刷新）
    private RXPullDownView.OnViewScrollBottomListener mOnListViewBottomListener = new RXPullDownView.OnViewScrollBottomListener() {
        @Override
        public boolean isViewBottom() {
            View mLastChild = mListView.getChildAt(mListView.getChildCount() - 1);
            if (mLastChild == null) {
                return false;
            }
            return mLastChild.getBottom() <= (mListView.getHeight()) && (mListView.getLastVisiblePosition() == mListView.getAdapter().getCount() - 1);
        }
    };

    //滑动到顶部自动刷新（下拉刷新）
    private RXPullDownView.OnViewScrollTopListener mOnListViewTopListener = new RXPullDownView.OnViewScrollTopListener() {
        @Override
        public boolean isViewTop() {
            View mFirstChild = mListView.getChildAt(mListView.getFirstVisiblePosition());
            return mFirstChild != null && mFirstChild.getTop() == 0;
        }
    };


    /**
     * Closes the hierarchy cursor and clears mPullDownView, so refresh callbacks that arrive later
     * skip it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mChartAdapter != null) {
            mChartAdapter.closeCursor();
        }
        mPullDownView = null;
    }



}
