/*
 * Shows a paged list of on-demand media with pull-to-refresh, load-more paging and an empty or
 * network-error placeholder, and opens playback when an item is tapped. Refresh, resume and
 * load-more all go through loadChannelList, which asks ChannelHelper for a page of 10 items and
 * puts the result into mDataList. That list is shared with the inner LiveDemandAdapter, which
 * LiveDataLoadMoreAdapter wraps. Whether a load is a fresh reload or an append is decided only by
 * whether the swipe spinner is showing. A button also opens the screen for creating a live
 * session.
 */
package com.yuntongxun.plugin.live.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yuntongxun.plugin.common.adapter.recyclerview.LoadMoreView;
import com.yuntongxun.plugin.common.adapter.recyclerview.MultiItemTypeAdapter;
import com.yuntongxun.plugin.common.adapter.recyclerview.wrapper.LoadMoreWrapper;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;
import com.yuntongxun.plugin.common.ui.CCPFragment;
import com.yuntongxun.plugin.common.view.recycleview.GridSpacingItemDecoration;
import com.yuntongxun.plugin.live.R;
import com.yuntongxun.plugin.live.core.ChannelHelper;
import com.yuntongxun.plugin.live.core.LiveService;
import com.yuntongxun.plugin.live.model.DemandMedia;
import com.yuntongxun.plugin.live.net.model.GetMediaListRequest;
import com.yuntongxun.plugin.live.ui.activity.CreateLiveActivity;
import com.yuntongxun.plugin.live.ui.adapter.LiveDataLoadMoreAdapter;
import com.yuntongxun.plugin.live.ui.adapter.LiveDemandAdapter;

import java.util.ArrayList;
import java.util.List;

public class LiveDemandHomeFragment extends CCPFragment implements
        SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = LogUtil.getLogUtilsTag(LiveDemandHomeFragment.class);

    private LiveDataLoadMoreAdapter mAdapter;
    private SwipeRefreshLayout mSwipeLayout;
    private List<DemandMedia> mDataList = new ArrayList<DemandMedia>();

    private View mEmptyLayout;
    private ImageView mEmptyImg;
    private TextView mTvEmptyHint1;
    private TextView mTvEmptyHint2;

    /**
     * Index of the last page requested. -1 means nothing has been asked for yet; loadChannelList
     * pre-increments it, so the first request asks for page 0.
     */
    private int pageNo = -1;


    @Override
    public BasePresenter getPresenter() {
        return null;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.ytx_live_fragment_home;
    }


    private void initView() {
        mEmptyLayout = findViewById(R.id.empty_layout);
        mEmptyImg = (ImageView) findViewById(R.id.iv_empty_img);
        mTvEmptyHint1 = (TextView)findViewById(R.id.tv_empty_msg1);
        mTvEmptyHint2 = (TextView)findViewById(R.id.tv_empty_msg2);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // A span count of 1 lays the items out in a single column.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1);
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mSwipeLayout.setColorSchemeColors(Color.BLUE, Color.GREEN, Color.YELLOW, Color.RED);
        mSwipeLayout.setDistanceToTriggerSync(300);// 设置手指在屏幕下拉多少距离会触发下拉刷新
        mSwipeLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
        mSwipeLayout.setOnRefreshListener(this);
        recyclerView.setLayoutManager(gridLayoutManager);
        // mDataList is handed to the inner adapter itself, so later clear/addAll calls plus
        // notifyDataSetChanged on the wrapper are what refresh the rows.
        LiveDemandAdapter adapter = new LiveDemandAdapter(getActivity(), R.layout.ytx_live_item_data_demand, mDataList);
        mAdapter = new LiveDataLoadMoreAdapter(getActivity(), adapter);
        recyclerView.setAdapter(mAdapter);

        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, 30, true));

        mAdapter.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // MODE_LOADING is only set after a page came back with a full 10 items, so
                // load-more stops once a short or empty page has been seen.
                if (mAdapter.getLoadMode() == LoadMoreView.MODE_LOADING) {
                    LogUtil.e(TAG, "onLoadMoreRequested");
                    if (mDataList != null) {
                        loadChannelList();
                    }
                }
            }
        });
        // Runs while mDataList is still empty, so the placeholder is visible until the first load
        // returns.
        updateEmptyInfo();
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The click listener is set on the inner adapter, so position indexes straight
                // into mDataList.
                DemandMedia item = mDataList.get(position);
                LiveService.getInstance().startLiveDemand(getContext(), item);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        findViewById(R.id.btn_start_live).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), CreateLiveActivity.class);
                startActivity(intent);
            }
        });

    }


    @Override
    public void onResume() {
        super.onResume();
        // Showing the spinner before loading makes loadChannelList treat this as a reload from
        // page 0. Skipping the call while a refresh is already running avoids a second overlapping
        // reload each time the fragment resumes.
        if (mSwipeLayout != null && !mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(true);
            loadChannelList();
        }

    }

    @Override
    public void onRefresh() {
        // The swipe layout calls this with isRefreshing() already true, so the load below restarts
        // from page 0 and replaces the list.
        loadChannelList();
    }


    private void updateEmptyInfo() {
        // Any item count of 0 or 1 is treated as empty and shows the "no demand" placeholder.
        if (mAdapter != null && mAdapter.getItemCount() > 1) {
            mEmptyLayout.setVisibility(View.GONE);
        } else {
            mEmptyLayout.setVisibility(View.VISIBLE);
            mTvEmptyHint1.setText(R.string.ytx_live_str_no_demand_msg1);
            mTvEmptyHint2.setText(R.string.ytx_live_str_no_mine_msg2);
            mEmptyImg.setImageResource(R.drawable.ytx_live_icon_no_demand);
        }

    }

    private void loadChannelList() {
        GetMediaListRequest mediaListRequest = new GetMediaListRequest();
        mediaListRequest.setPageSize(10);
        mediaListRequest.setAscDesc(1);
        // A spinner means a reload, so paging restarts. For example, with pageNo at 3, a
        // pull-to-refresh resets it to -1 and the request below asks for page 0. A load-more call
        // leaves pageNo alone and asks for page 4.
        if (mSwipeLayout.isRefreshing()) {
            pageNo = -1;
        }
        mediaListRequest.setPageNo(++pageNo);
        ChannelHelper.getInstance().loadMediaList(mediaListRequest, new ChannelHelper.OnLoadMediaListener() {
            @Override
            public void onLoadSuccess(List<DemandMedia> list) {
                LogUtil.d(TAG, "onLoadComplete  list:" + (list == null ? " empty list " : list.size()));
                // A reload's result replaces the old items instead of being appended after them.
                // Stopping the spinner here also makes later load-more calls append.
                if (mSwipeLayout.isRefreshing()) {
                    mDataList.clear();
                    mSwipeLayout.setRefreshing(false);
                }
                if (list != null && list.size() > 0) {
                    mDataList.addAll(list);
                    // A short page ends paging. For example, 7 items switch to MODE_NO_MORE, while
                    // exactly 10 keep MODE_LOADING so the next scroll to the footer asks for the
                    // following page.
                    if (list.size() < 10) {
                        mAdapter.switchMode(LoadMoreView.MODE_NO_MORE);
                    } else {
                        mAdapter.switchMode(LoadMoreView.MODE_LOADING);
                    }
                } else {
                    mAdapter.switchMode(LoadMoreView.MODE_NO_MORE);
                }
                mAdapter.notifyDataSetChanged();
                updateEmptyInfo();
            }

            @Override
            public void onLoadFailure(int error, String msg) {
                // Rolls the counter back so a retry asks for the same page again. For example, a
                // failed request for page 2 leaves pageNo at 1, and the next call requests page 2
                // again.
                pageNo--;
                if (mSwipeLayout.isRefreshing()) {
                    mSwipeLayout.setRefreshing(false);
                    mDataList.clear();
                    mAdapter.switchMode(LoadMoreView.MODE_NO_MORE);
                    mAdapter.notifyDataSetChanged();
                }
                // The network-error placeholder is shown after any failure, on a reload or a
                // load-more, and replaces whatever hint text and image were set before.
                mEmptyLayout.setVisibility(View.VISIBLE);
                mEmptyImg.setImageResource(R.drawable.ytx_live_icon_nowifi);
                mTvEmptyHint1.setText(R.string.ytx_live_str_network_error1);
                mTvEmptyHint2.setText(R.string.ytx_live_str_network_error2);
            }
        });
    }


}
