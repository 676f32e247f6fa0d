/*
 * Lists live channels in a grid with pull-to-refresh and paged load-more, for one of three types
 * read from the "type" argument. onActivityCreated reads the type and builds the views, and
 * onResume starts a refresh that calls loadChannelList. pageNo is shared state: a refresh resets
 * it so the request asks for page 0, and each load-more asks for the next page. Results go into
 * mDataList, which the inner LiveDataAdapter is given. The load-more wrapper's mode decides
 * whether scrolling asks for more, and empty or error hints are updated after each response.
 */
package com.yuntongxun.plugin.live.ui.fragment;

import android.annotation.SuppressLint;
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

import com.yuntongxun.plugin.common.AppMgr;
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
import com.yuntongxun.plugin.live.model.Channel;
import com.yuntongxun.plugin.live.net.model.GetLiveListBean;
import com.yuntongxun.plugin.live.ui.activity.CreateLiveActivity;
import com.yuntongxun.plugin.live.ui.adapter.LiveDataAdapter;
import com.yuntongxun.plugin.live.ui.adapter.LiveDataLoadMoreAdapter;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class LiveDataFragment extends CCPFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Values for mType. The default 0 matches none of them, so no status is set on the request and
     * the empty hint image is left unchanged.
     */
    public static final int TYPE_LIVING = 1;
    public static final int TYPE_DEMAND = 2;
    public static final int TYPE_MINE = 3;
    private static final String TAG = LogUtil.getLogUtilsTag(LiveDataFragment.class);
    private View mEmptyLayout;
    private ImageView mEmptyImg;
    private TextView mTvEmptyHint1;
    private TextView mTvEmptyHint2;
    private List<Channel> mDataList = new ArrayList<>();
    private LiveDataLoadMoreAdapter mAdapter;
    private SwipeRefreshLayout mSwipeLayout;
    private int mType = 0;
    /**
     * Last requested page, -1 before any request. The pre-increment in loadChannelList turns this
     * into page 0.
     */
    private int pageNo = -1;

    /**
     * The type travels in the arguments bundle. onActivityCreated reads it back, so the fragment
     * must be created here.
     */
    public static LiveDataFragment newInstance(int type) {
        LiveDataFragment fragment = new LiveDataFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.ytx_live_fragment_home;
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle arguments = getArguments();
        mType = arguments.getInt("type");

        mDataList.clear();
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Skips when a refresh is already running, so two first-page requests never overlap. It is
        // also skipped before initView has created the layout.
        if (mSwipeLayout != null && !mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(true);
            loadChannelList();
        }
    }

    private void initView() {
        mEmptyLayout = findViewById(R.id.empty_layout);
        mEmptyImg = (ImageView) findViewById(R.id.iv_empty_img);
        mTvEmptyHint1 = (TextView) findViewById(R.id.tv_empty_msg1);
        mTvEmptyHint2 = (TextView) findViewById(R.id.tv_empty_msg2);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // TYPE_DEMAND uses one column, and every other type uses two.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), mType == TYPE_DEMAND ? 1 : 2);

        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mSwipeLayout.setColorSchemeColors(Color.BLUE, Color.GREEN, Color.YELLOW, Color.RED);
        mSwipeLayout.setDistanceToTriggerSync(300);// 手指滑动距离
        mSwipeLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
        mSwipeLayout.setOnRefreshListener(this);

        recyclerView.setLayoutManager(layoutManager);

        LiveDataAdapter adapter = new LiveDataAdapter(getActivity(), R.layout.ytx_live_item_data, mDataList);

        // Wraps the item adapter so a load-more footer and its listener are available. The
        // callbacks notify this wrapper after changing mDataList.
        mAdapter = new LiveDataLoadMoreAdapter(getActivity(), adapter);
        recyclerView.setAdapter(mAdapter);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, 30, true));
        mAdapter.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // MODE_LOADING is set only after a full page of 10 or more for a type other
                // than TYPE_MINE. This means TYPE_MINE never loads a second page.
                if (mAdapter.getLoadMode() == LoadMoreView.MODE_LOADING) {
                    LogUtil.e(TAG, "onLoadMoreRequested");
                    if (mDataList != null) {
                        loadChannelList();
                    }
                }
            }
        });
        updateEmptyInfo();

        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The position indexes mDataList directly. A null entry is skipped.
                Channel channel = mDataList.get(position);
                if (channel == null) {
                    return;
                }
                LiveService.getInstance().startLiveChat(getContext(), channel);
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

    /**
     * The empty layout hides only when the adapter reports more than one item, so a count of
     * exactly 1 still shows it. The second hint line is the same for every type, and the switch
     * sets only the first line and the image.
     */
    private void updateEmptyInfo() {
        if (mAdapter == null) {
            LogUtil.e(TAG, "mAdapter is null.");
            return;
        }

        LogUtil.i(TAG, "updateEmptyInfo adapter count:" + mAdapter.getItemCount() + ",mType:" + mType);
        if (mAdapter.getItemCount() > 1) {
            mEmptyLayout.setVisibility(View.GONE);
        } else {
            mEmptyLayout.setVisibility(View.VISIBLE);
        }
        mTvEmptyHint2.setText(R.string.ytx_live_str_no_mine_msg2);
        switch (mType) {
            case TYPE_LIVING:
                mTvEmptyHint1.setText(R.string.ytx_live_str_no_live_msg1);
                mEmptyImg.setImageResource(R.drawable.ytx_live_icon_no_live);
                break;
            case TYPE_DEMAND:
                mTvEmptyHint1.setText(R.string.ytx_live_str_no_demand_msg1);
                mEmptyImg.setImageResource(R.drawable.ytx_live_icon_no_demand);
                break;
            case TYPE_MINE:
                mTvEmptyHint1.setText(R.string.ytx_live_str_no_mine_msg1);
                mEmptyImg.setImageResource(R.drawable.ytx_live_icon_no_mine);
                break;
        }
    }

    /**
     * Each type maps to a status filter. TYPE_MINE adds the current user id and passes true to the
     * helper.
     */
    private void loadChannelList() {

        GetLiveListBean getLiveListBean = new GetLiveListBean();

        if (mType == TYPE_LIVING) {
            getLiveListBean.setStatus("LIVEING");
        } else if (mType == TYPE_DEMAND) {
            getLiveListBean.setStatus("ALL");
        } else if (mType == TYPE_MINE) {
            getLiveListBean.setStatus("ALL");
            getLiveListBean.setUid(AppMgr.getUserId());
        }

        // Page size 10 matches the threshold used in onLoadComplete to decide whether another page
        // may exist.
        getLiveListBean.setPageSize(10);
        getLiveListBean.setAscDesc(1);

        // A refresh restarts paging: -1 becomes page 0 below. A later load-more then sends page 1,
        // page 2 and so on.
        if (mSwipeLayout.isRefreshing()) {
            pageNo = -1;
        }

        getLiveListBean.setPageNo(++pageNo);

        ChannelHelper.getInstance().loadChannelList(getLiveListBean, mType == TYPE_MINE, new ChannelHelper.OnLoadChannelListListener() {
            @Override
            public void onLoadComplete(boolean isSuccess, List<Channel> channelList) {
                LogUtil.d(TAG, "onLoadComplete success:" + isSuccess + " ,type:" + mType + " ,channelList:" + (channelList == null ? " empty list " : channelList.size()));
                // The list is cleared only when a refresh response arrives, so old items stay
                // visible until they are replaced. For example, a refresh returns 10 living
                // channels and the mode becomes loading; page 1 then returns 4, the mode becomes
                // no-more and the list holds 14.
                if (mSwipeLayout.isRefreshing()) {
                    mDataList.clear();
                    mSwipeLayout.setRefreshing(false);
                }
                // A failed, null or empty result switches to MODE_NO_MORE, which stops further
                // load-more requests.
                if (isSuccess && null != channelList && channelList.size() > 0) {
                    mDataList.addAll(channelList);
                    if (channelList.size() >= 10 && mType != TYPE_MINE) {
                        mAdapter.switchMode(LoadMoreView.MODE_LOADING);
                    } else {
                        mAdapter.switchMode(LoadMoreView.MODE_NO_MORE);
                    }
                } else {
                    mAdapter.switchMode(LoadMoreView.MODE_NO_MORE);
                }
                mAdapter.notifyDataSetChanged();
                updateEmptyInfo();
            }

            @Override
            public void onLoadFailure(int code, String msg) {
                // On a failed refresh the list is emptied and paging stops. On a failed load-more
                // the counter is rolled back, so a pageNo of 1 returns to 0 and the next attempt
                // asks for page 1 again.
                if (mSwipeLayout.isRefreshing()) {
                    mSwipeLayout.setRefreshing(false);
                    mDataList.clear();
                    mAdapter.switchMode(LoadMoreView.MODE_NO_MORE);
                    mAdapter.notifyDataSetChanged();
                } else {
                    pageNo--;
                }
                // The network-error state is shown whether or not items are already listed, and it
                // replaces both hint lines and the image.
                mEmptyLayout.setVisibility(View.VISIBLE);
                mEmptyImg.setImageResource(R.drawable.ytx_live_icon_nowifi);
                mTvEmptyHint1.setText(R.string.ytx_live_str_network_error1);
                mTvEmptyHint2.setText(R.string.ytx_live_str_network_error2);
            }
        });
    }

    /**
     * The swipe gesture has already put the layout into refreshing state, so loadChannelList
     * restarts at page 0 and clears the list on the response.
     */
    @Override
    public void onRefresh() {
        loadChannelList();
    }
}
