/*
 * Searches official accounts online and shows the results in a list, one page at a time.
 * Submitting a query resets the paging cursor and the shared result list, then asks
 * OfficialAccountHelper for the first page of limitCount results. Each answer is appended to that
 * list, moves the cursor to the last result's pnId and sets the adapter mode. That mode decides
 * whether scrolling to the bottom fetches another page. Dismissing the dialog and refreshing the
 * adapter go through a handler. Tapping a result opens its info screen, which can ask this screen
 * to close when it returns.
 */
package com.yuntongxun.plugin.officialaccount.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;

import com.yuntongxun.plugin.common.adapter.RecycleViewItemListener;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.ui.ECSuperActivity;
import com.yuntongxun.plugin.common.ui.tools.SearchViewHelper;
import com.yuntongxun.plugin.officialaccount.R;
import com.yuntongxun.plugin.officialaccount.dao.modle.OfficialAccount;
import com.yuntongxun.plugin.officialaccount.ui.adapter.OfficialAccountSearchAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 公众号搜索页面
 */
public class OfficialAccountSearchActivity extends ECSuperActivity implements
        OfficialAccountHelper.OnSearchOfficialAccountListener,
        RecycleViewItemListener {

    private SearchViewHelper mSearchViewHelper;
    private OfficialAccountSearchAdapter mAdapter;
    private List<OfficialAccount> officialAccountSearchResults = new ArrayList<>();
    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Position of the last visible row, updated in onScrolled from the layout manager and compared
     * with the item count to tell when the list has reached its end.
     */
    private int lastVisibleItem;
    private String searchContent;
    /**
     * Paging cursor sent with every request: 0 for the first page, then the pnId of the last
     * result received.
     */
    private int lPnId = 0;
    /**
     * Page size. A reply with at least this many results means more may follow.
     */
    private int limitCount = 10;
    /**
     * True while a next-page request sent from scrolling has not yet answered.
     */
    private volatile boolean isLoadingMore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar();
        initViews();
        initEvent();
    }

    private void initActionBar() {
        mSearchViewHelper = new SearchViewHelper(false);
        mSearchViewHelper.doExpandActionView(true);
        mSearchViewHelper.mOnSearchViewListener = new SearchViewHelper.OnSearchViewListener() {

            @Override
            public void onSearchTextChange(String query) {
                // Clearing the text empties the list and resets the cursor, and mode 0 is set so
                // the adapter shows nothing.
                if (TextUtils.isEmpty(query)) {
                    lPnId = 0;
                    officialAccountSearchResults.clear();
                    mAdapter.setMode(0);
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public boolean startSearch(String query) {
                hideSoftKeyboard();
                showPostingDialog();
                // The cursor and list are reset before the request, so a new query's results never
                // append to those of the previous one.
                lPnId = 0;
                officialAccountSearchResults.clear();
                searchContent = query;
                searchOfficialAccount();
                return true;
            }

            @Override
            public void startCollapseView() {
                hideSoftKeyboard();
                // Collapsing the search view closes the whole screen.
                finish();
            }

            @Override
            public void startExpandSearchView() {

            }

            @Override
            public void onSearchClear() {
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initViews () {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new OfficialAccountSearchAdapter(this);
        mAdapter.setItemListener(this);
        recyclerView.setAdapter(mAdapter);
        // The adapter shares this list instance, so later addAll and clear calls show after
        // notifyDataSetChanged.
        mAdapter.setDatas(officialAccountSearchResults);
    }

    private void initEvent () {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Example: with 10 items and last visible position 9, 9 + 1 == 10, so stopping
                // there counts as reaching the end.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == mAdapter.getItemCount()) {
                    // mode 1: more results may be loaded
                    if (mAdapter.getMode() == 1 && !isLoadingMore) {
                        // The flag is set before the request so that further idle events at the
                        // bottom send no duplicate requests. onSearchResult or onSearchFail clears
                        // it.
                        isLoadingMore = true;
                        searchOfficialAccount();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
            }
        });
    }

    private void searchOfficialAccount () {
        // With no query, no request is sent and no callback follows.
        if (TextUtils.isEmpty(searchContent)) {
            return;
        }
        OfficialAccountHelper.getInstance().searchOfficialAccountOnline(this, searchContent, limitCount, lPnId, this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    public void onSearchResult(List<OfficialAccount> list) {
        if (null != list && list.size() > 0) {
            officialAccountSearchResults.addAll(list);
            // Example with limitCount 10: a reply of 10 sets mode 1 and lets scrolling load more,
            // while a reply of 4 sets mode 2. An empty or null reply also sets mode 2.
            if (list.size() >= limitCount) {
                mAdapter.setMode(1);
            } else {
                mAdapter.setMode(2);
            }
            // The next request continues after the last accumulated result. This parse needs pnId
            // to be an integer string.
            lPnId = Integer.parseInt(officialAccountSearchResults.get(officialAccountSearchResults.size() -1).getPnId());
            handler.sendEmptyMessage(0);
        } else {
            mAdapter.setMode(2);
            handler.sendEmptyMessage(0);
        }
        isLoadingMore = false;
    }

    @Override
    public void onSearchFail() {
        // A failure leaves the list and mode unchanged and only clears the flag, so a later scroll
        // to the bottom can retry.
        isLoadingMore = false;
        dismissDialog();
    }

    @Override
    public boolean onItemLongClick(int position) {
        return false;
    }

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent(this, OfficialAccountInfoActivity.class);
        // The position indexes the same list the adapter shows.
        OfficialAccount account = officialAccountSearchResults.get(position);
        // Accounts without a pnId are not opened.
        if(account != null && !TextUtil.isEmpty(account.getPnId())){
            intent.putExtra("official_id", account.getPnId());
            intent.putExtra("official_account", account);
            intent.putExtra("type", OfficialAccountInfoActivity.TYPE_ENTER_FROM_SEARCH);
            startActivityForResult(intent, OfficialAccountInfoActivity.REQUEST_CODE_OFFICIAL_ACCOUNT_INFO);
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 0 closes the progress dialog and redraws the list after a result.
            if (msg.what == 0) {
                dismissDialog();
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results are acted on. Other results are logged and ignored.
        if (resultCode != Activity.RESULT_OK) {
            LogUtil.d("onActivityResult: bail due to resultCode=" + resultCode);
            return;
        }
        switch (requestCode) {
            case OfficialAccountInfoActivity.REQUEST_CODE_OFFICIAL_ACCOUNT_INFO:
                // The info screen can return finish=true to close the search screen as well.
                boolean finish = data.getBooleanExtra("finish",false);
                if(finish){
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The cursor and results are reset when the screen is destroyed.
        lPnId = 0;
        officialAccountSearchResults.clear();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mSearchViewHelper != null) {
            mSearchViewHelper.clearFocus();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (mSearchViewHelper != null) {
            mSearchViewHelper.onCreateOptionsMenu(this, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (mSearchViewHelper != null) {
            mSearchViewHelper.onPrepareOptionsMenu(this, menu);
        }
        return super.onPrepareOptionsMenu(menu);
    }
}
