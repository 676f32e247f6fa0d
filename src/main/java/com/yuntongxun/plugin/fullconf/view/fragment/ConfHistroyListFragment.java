/*
 * Shows the account's conference history as a pull-to-refresh, load-more list grouped under four
 * date headers. Setup builds the views, registers for a refresh broadcast and, when the SDK is
 * connected, loads the first page. A swipe, the broadcast and load-more all go through
 * queryConfListDate, which wraps the paged service call in an RxJava Observable that runs on the
 * io scheduler and is observed on the main thread. handlerHistoryConfList turns each
 * ECConferenceInfo into a NetConference row, and sortConf places it in one of four ConferenceSort
 * groups. pageNum, isQuerying, refrashCount and the four groups persist between calls, so later
 * pages are added to the same groups. Tapping a row opens an edit or detail screen, and a
 * name-lookup listener writes creator names into rows already shown.
 */
package com.yuntongxun.plugin.fullconf.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yuntongxun.ecsdk.ECAccountInfo;
import com.yuntongxun.ecsdk.ECConferenceInfo;
import com.yuntongxun.ecsdk.ECConferenceManager;
import com.yuntongxun.ecsdk.ECConferenceMemberInfo;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.plugin.R;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.SDKCoreHelper;
import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;
import com.yuntongxun.plugin.common.common.utils.ConfToasty;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;
import com.yuntongxun.plugin.common.ui.CCPFragment;
import com.yuntongxun.plugin.fullconf.bean.ConfMember;
import com.yuntongxun.plugin.fullconf.bean.ConferenceSort;
import com.yuntongxun.plugin.fullconf.bean.NetConference;
import com.yuntongxun.plugin.fullconf.conf.ConferenceService;
import com.yuntongxun.plugin.fullconf.helper.ConfDataUtils;
import com.yuntongxun.plugin.fullconf.helper.ConferenceHelper;
import com.yuntongxun.plugin.fullconf.manager.ConfMeetingMgr;
import com.yuntongxun.plugin.fullconf.manager.inter.MEMBER_TYPE;
import com.yuntongxun.plugin.fullconf.manager.inter.OnGetNameOnlineListener;
import com.yuntongxun.plugin.fullconf.recycler.ConfBaseQuickAdapter;
import com.yuntongxun.plugin.fullconf.recycler.entity.MultiItemEntity;
import com.yuntongxun.plugin.fullconf.view.activity.CreateReserConfActivity;
import com.yuntongxun.plugin.fullconf.view.activity.NewConfDetailActivity;
import com.yuntongxun.plugin.fullconf.view.adapter.ConfHistoryListAdapter;
import com.yuntongxun.plugin.fullconf.view.adapter.WrapContentLinearLayoutManager;
import com.yuntongxun.plugin.fullconf.view.ui.CustomLoadMoreView;
import com.yuntongxun.plugin.fullconf.view.widget.Voip;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 *
 * 历史会议列表
 */
public class ConfHistroyListFragment extends CCPFragment implements SwipeRefreshLayout.OnRefreshListener, ConfBaseQuickAdapter.RequestLoadMoreListener {

    private String TAG = "ConfReserListFragment";
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView conf_list_recycler;
    private View noDataView;
    private View errorView;
    /**
     * Counts calls to queryConfListDate since the last reply. The second call made without a reply
     * in between resets it and forces isQuerying to false, so that call goes through. For example,
     * call one sets it to 1 and starts a query; call two raises it to 2, clears the flag and
     * queries again. Each reply sets it back to 0.
     */
    private int refrashCount;
    /**
     * Group headers for today, yesterday, this week and earlier. They are kept across pull-up
     * pages and rebuilt on a refresh.
     */
    private ConferenceSort todaySort;
    private ConferenceSort yesSort;
    private ConferenceSort weekSort;
    private ConferenceSort otherSort;
    /**
     * Backing list first handed to the adapter. The click handler reassigns it from
     * listAdapter.getData() because setNewData may have replaced the adapter's list.
     */
    private List<MultiItemEntity> recycler_data;
    private ConfHistoryListAdapter listAdapter;
    /**
     * Index of the last page loaded successfully. It is reset to 0 on every refresh.
     */
    private int pageNum = 0;
    /**
     * Set on the io thread when a query subscribes. It is cleared in onCompleted, onError, the
     * error branch, or by the refrashCount rule, and while set it makes queryConfListDate return
     * early.
     */
    private boolean isQuerying;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // initView must run before any query, because queryConfListDate returns at once while
        // listAdapter is null.
        super.onActivityCreated(savedInstanceState);
        initView();
        registerReceiver(new String[]{"com.yuntongxun.action.intent.refresh_conf_list"});
        initSDK(getContext());
    }

    @Override
    protected void handleReceiver(Context context, Intent intent) {
        super.handleReceiver(context, intent);
        // A broadcast with no intent or no action is ignored rather than risking a null
        // comparison.
        if (intent == null || intent.getAction() == null) {
            return;
        }
        if (intent.getAction().equals("com.yuntongxun.action.intent.refresh_conf_list")) {
            // The refresh broadcast reloads from page 0 and rebuilds the groups.
            queryConfListDate(false);
        }
    }


    private void initView() {
        conf_list_recycler = (RecyclerView) findViewById(R.id.ytx_conference_list);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(33, 37, 64));
        conf_list_recycler.setLayoutManager(new WrapContentLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // The field keeps an existing list if the view is built again, so rows already loaded are
        // handed to the new adapter.
        if (recycler_data == null) {
            recycler_data = new ArrayList<>();
        }
        listAdapter = new ConfHistoryListAdapter(getActivity(), recycler_data);
        listAdapter.setOnLoadMoreListener(this, conf_list_recycler);
        listAdapter.setLoadMoreView(new CustomLoadMoreView());
        conf_list_recycler.setAdapter(listAdapter);
        listAdapter.expandAll();
        initClickListener();
        // Both placeholder views are inflated once with the list's parent for layout params but
        // not attached. Later they are passed to setEmptyView for the no-data and offline cases.
        noDataView = getActivity().getLayoutInflater().inflate(R.layout.plugin_ytx_conf_list_empty_view, (ViewGroup) conf_list_recycler.getParent(), false);
        errorView = getActivity().getLayoutInflater().inflate(R.layout.plugin_ytx_conf_list_error_view, (ViewGroup) conf_list_recycler.getParent(), false);
    }

    private void initClickListener() {
        listAdapter.setOnItemClickListener(new ConfBaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ConfBaseQuickAdapter adapter, View view, int position) {

                // The position is checked against the adapter's current data so that a tap on a
                // row that has just been removed does nothing.
                recycler_data = listAdapter.getData();
                if (position > recycler_data.size() - 1) {
                    return;
                }
                MultiItemEntity itemEntity = recycler_data.get(position);
                // Only NetConference rows open a screen; taps on any other row, such as group
                // headers, are ignored.
                if (itemEntity instanceof NetConference) {
                    NetConference conference = (NetConference) itemEntity;
                    enterConfInfo(conference);
                }
            }
        });
        // Called when a creator name arrives. It searches the rows for the matching conference id,
        // stores the name in the model, and updates the row's text view if one is found. It stops
        // at the first match, and if no view is found only the model changes.
        ConfMeetingMgr.getManager().setOnGetNameOnlineListener(new OnGetNameOnlineListener() {
            @Override
            public void onGetNameOnline(String creatorName, String conferenceId) {
                List<MultiItemEntity> list = listAdapter.getData();
                for (int i = 0; i < list.size(); i++) {
                    MultiItemEntity multiItemEntity = listAdapter.getData().get(i);
                    if (multiItemEntity instanceof NetConference) {
                        // An exception from one row is logged and the loop moves on to the next
                        // row.
                        try {
                            NetConference conference = (NetConference) multiItemEntity;
                            if (conference.getConferenceId().equals(conferenceId)) {
                                conference.setCreatorName(creatorName);
                                TextView textView = (TextView) listAdapter.getViewByPosition(conf_list_recycler, i, R.id.conference_members);
                                if (textView == null) {
                                    return;
                                }
                                textView.setText(getString(R.string.ytx_conference_sponsor) + creatorName);
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtil.e("yhBUG", " history onGetNameOnline is crash");
                        }

                    }
                }
            }
        });
    }

    private void enterConfInfo(NetConference conference) {
        // The creator's account id is split on '$' and the second part is used as a user id. For
        // example, an id of the form "x$42" gives "42". An id without '$' throws
        // ArrayIndexOutOfBoundsException.
        String meetingNo = conference.getCreator().getAccountId().split("\\$")[1];
        // The edit screen, with its cancel option, opens only for item type 2 when the current
        // user is the creator. Every other row opens the detail screen with its create action
        // hidden.
        if (conference.getItemType() == 2 && AppMgr.getUserId().equals(meetingNo)) {
            Intent intent = new Intent(getActivity(), CreateReserConfActivity.class);
            intent.putExtra("createAppointmentActivity_is_show_cancel", true);
            intent.putExtra("createAppointmentActivity_title", getString(R.string.ytx_title_mgr));
            intent.putExtra("createAppointmentActivity_conference_instance", conference);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), NewConfDetailActivity.class);
            intent.putExtra("newConfDetailActivity_conference_ishidecreate", true);
            intent.putExtra("newConfDetailActivity_conference_instance", conference);
            startActivity(intent);
        }
    }

    /**
     * Loads one page of history. With isPullUp false it restarts at page 0 and rebuilds the
     * groups. With true it requests the page after pageNum and keeps that index once the reply
     * succeeds.
     */
    public void queryConfListDate(final boolean isPullUp) {
        // The lock covers only the entry checks and the Observable setup; the reply and subscriber
        // callbacks run later, outside it.
        synchronized (this) {
            refrashCount++;
            if (refrashCount >= 2) {
                isQuerying = false;
                refrashCount = 0;
            }
            if (listAdapter == null || isQuerying) {
                return;
            }
            View emptyView = listAdapter.getEmptyView();
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
            // When offline, the rows are cleared, the error view is shown and the spinner stops.
            // No request is made and pageNum is left as it was.
            if (!Voip.isConnected(getContext())) {
                listAdapter.setNewData(null);
                listAdapter.setEmptyView(errorView);
                listAdapter.getEmptyView().setVisibility(View.VISIBLE);
                mSwipeRefreshLayout.setRefreshing(false);
                return;
            }
            if (!isPullUp) {
                pageNum = 0;
            }
            // A refresh asks for page 0. A pull-up asks for pageNum + 1: with pageNum at 2 it
            // requests page 3, and pageNum becomes 3 only when that reply succeeds.
            final int page = isPullUp ? pageNum + 1 : 0;
            LogUtil.e(TAG, "queryConfListDate is beginning");
            Observable.create(new Observable.OnSubscribe<List<MultiItemEntity>>() {
                @Override
                public void call(final Subscriber<? super List<MultiItemEntity>> subscriber) {
                    isQuerying = true;
                    // Requests 20 conferences per page with an empty condition string.
                    ConferenceService.getHistoryConfListByAccount(page, 20, "", new ECConferenceManager.OnGetConferenceListWithCondition() {
                        @Override
                        public void OnGetConferenceListWithCondition(ECError error, List<ECConferenceInfo> confList) {
                            // If the fragment is no longer attached, the reply is dropped. The
                            // subscriber then gets no event, so isQuerying is cleared only by the
                            // refrashCount rule.
                            if (getContext() == null) {
                                return;
                            }
                            // Any reply, success or failure, restarts the refrashCount counting.
                            refrashCount = 0;
                            // Only code 200 counts as success. Other codes stop the spinner and
                            // keep the current rows, and are reported through onError.
                            if (error.errorCode == 200) {
                                pageNum = page;
                                // Conversion runs inside the reply callback, and isPullUp decides
                                // whether the groups are rebuilt or added to.
                                List<MultiItemEntity> conferences = handlerHistoryConfList(confList, isPullUp);
                                subscriber.onNext(conferences);
                                subscriber.onCompleted();
                            } else {
                                mSwipeRefreshLayout.setRefreshing(false);
                                isQuerying = false;
                                LogUtil.e(TAG, "getconflist error is " + error.errorCode);
                                ConfToasty.error("部分列表获取失败,请再次刷新");
                                subscriber.onError(new Exception("getconflist error is " + error.errorCode));
                            }

                        }
                    });
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<List<MultiItemEntity>>() {

                        // Stops the spinner and shows the no-data view when the adapter holds no
                        // rows. The groups are then expanded, and the query flag is cleared so the
                        // next request can run.
                        @Override
                        public void onCompleted() {
                            mSwipeRefreshLayout.setRefreshing(false);
                            if (listAdapter.getData().size() < 1) {
                                listAdapter.setEmptyView(noDataView);
                                listAdapter.getEmptyView().setVisibility(View.VISIBLE);
                            }
                            listAdapter.expandAll();
                            LogUtil.e(TAG, "queryConfListDate onCompleted");
                            isQuerying = false;
                        }


                        @Override
                        public void onError(Throwable e) {
                            mSwipeRefreshLayout.setRefreshing(false);
                            LogUtil.e(TAG, "queryConfListDate " + e.getMessage());
                            listAdapter.loadMoreFail();
                            isQuerying = false;
                        }

                        @Override
                        public void onNext(List<MultiItemEntity> list) {
                            LogUtil.e(TAG, "onnext list.getData" + listAdapter.getData().size());
                            // The whole list is replaced because on a pull-up the same persisted
                            // groups come back with the new page's rows added to them. An empty
                            // result leaves the current rows in place. The update is skipped only
                            // while the list is scrolling and also computing layout.
                            if (conf_list_recycler.getScrollState() == 0 || !conf_list_recycler.isComputingLayout()) {
                                if (list.size() > 0) {
                                    listAdapter.setNewData(list);
                                }
                            }
                            // A pull-up that returns rows finishes the load-more normally, and one
                            // that returns none marks the end of the data. A refresh touches
                            // neither state.
                            if (isPullUp && list.size() > 0) {
                                listAdapter.loadMoreComplete();
                            } else if (isPullUp) {
                                listAdapter.loadMoreEnd(false);
                            }
                            LogUtil.e(TAG, "queryConfListDate onNext");
                        }
                    });
        }
    }

    /**
     * Shows an informational dialog whose OK button only closes it.
     */
    public void showNetworkUnavailable(Context context) {
        RXAlertDialog.Builder builder = new RXAlertDialog.Builder(context);
        builder.setTitle(R.string.app_tip);
        builder.setMessage(R.string.phone_load_failed_network);
        builder.setPositiveButton(R.string.app_ok,null);
        builder.create().show();
    }


    /**
     * The four labels are in the same order as the groups and their codes 16 to 19: today,
     * yesterday, this week, earlier.
     */
    private List<MultiItemEntity> handlerHistoryConfList(List<ECConferenceInfo> confList, boolean isPullUp) {
        String[] arrStr = {getString(R.string.ytx_conference_time_today), getString(R.string.ytx_conference_time_yesterday), getString(R.string.ytx_conference_time_week), getString(R.string.ytx_conference_time_earlier)};
        // A new result list is made on each call. A null or empty input returns it empty, which
        // onNext does not apply, and leaves the groups untouched.
        history_conf_list = new ArrayList<>();
        if (confList != null && confList.size() != 0) {
            // The groups are created on the first call and on every refresh. On a pull-up they are
            // kept so that new rows join the existing headers.
            if (todaySort == null || !isPullUp) {
                this.todaySort = new ConferenceSort(arrStr[0], 16);
                this.yesSort = new ConferenceSort(arrStr[1], 17);
                this.weekSort = new ConferenceSort(arrStr[2], 18);
                this.otherSort = new ConferenceSort(arrStr[3], 19);
            }
            for (ECConferenceInfo conferenceInfo : confList) {
                NetConference conference = new NetConference();
                conference.setConferenceId(conferenceInfo.getConferenceId());
                conference.setConfName(conferenceInfo.getConfName());
                conference.setCreator(conferenceInfo.getCreator());
                conference.setCreatorId(conferenceInfo.getCreator().getAccountId().split("\\$")[1]);
                // Members whose account info is null are skipped. idType is the enum ordinal plus
                // one, so the first account type maps to 1.
                if (conferenceInfo.getMemberInfos() != null) {
                    for (ECConferenceMemberInfo info : conferenceInfo.getMemberInfos()) {
                        ConfMember member = new ConfMember();
                        ECAccountInfo accountInfo = info.getMember();
                        if (accountInfo == null) {
                            continue;
                        }
                        member.setAccount(accountInfo.getAccountId());
                        member.setIdType(accountInfo.getEcAccountType().ordinal() + 1);
                        member.setRoleId(accountInfo.getRoleId());
                        conference.getConfMembers().add(member);
                    }
                }
                conference.setReserveEnable(conferenceInfo.getReserveEnable());
                String date;
                // A conference with reserveEnable 0 is dated by its create time; any other value
                // uses its reserved start time.
                if (conferenceInfo.reserveEnable == 0) {
                    date = conferenceInfo.getCreateTime();
                } else {
                    date = conferenceInfo.getReserveStartTime();
                }
                // The last ':' in the chosen date sets one cut point that is applied to every time
                // string. For a time such as "10:30:00" the index is 5, which gives "10:30". Each
                // string is therefore expected to share that layout, and a shorter one throws
                // StringIndexOutOfBoundsException.
                int index = date.lastIndexOf(":");
                conference.setUpdateTime(conferenceInfo.getUpdateTime().substring(0, index));
                if (conference.getReserveEnable() == 1) {
                    conference.setReserveStartTime(conferenceInfo.getReserveStartTime().substring(0, index));
                }
                if (!TextUtil.isEmpty(conferenceInfo.getStartTime())) {
                    conference.setStartTime(conferenceInfo.getStartTime().substring(0, index));
                }
                if (!TextUtil.isEmpty(conferenceInfo.getEndTime())) {
                    conference.setEndTime(conferenceInfo.getEndTime().substring(0, index));
                }
                conference.setMemberCount(conferenceInfo.getMemberCount());
                conference.setCreateTime(date.substring(0, index));
                // detailType is 4 for a reserved conference whose state fails checkState(state,
                // 1), and 3 in every other case.
                conference.setDetailType(conference.getReserveEnable() == 1 &&
                        !ConferenceService.checkState(conferenceInfo.getState(), 1) ? 4 : 3);
                conference.setJoinState(conferenceInfo.getJoinState());
                conference.setConfTopic(conferenceInfo.getConfTopic());
                String confId = conference.getCreator().getAccountId();
                // creatorId ends up as the full account id, replacing the part after '$' that was
                // set earlier. The nickname lookup still uses that part after '$'.
                conference.setCreatorId(confId);
                conference.setCreatorName(ConferenceHelper.getNickName(getContext(),
                        conference.getConferenceId(), confId.split("\\$")[1],
                        MEMBER_TYPE.MEMBER_APP_NUM));
                // sortConf adds the row to a group; the row is never added to the result list
                // directly.
                sortConf(conference);
            }
            // Only non-empty groups are added, always in the order today, yesterday, this week,
            // earlier.
            if (todaySort.getSubItems() != null && todaySort.getSubItems().size() > 0) {
                history_conf_list.add(todaySort);
            }
            if (yesSort.getSubItems() != null && yesSort.getSubItems().size() > 0) {
                history_conf_list.add(yesSort);
            }
            if (weekSort.getSubItems() != null && weekSort.getSubItems().size() > 0) {
                history_conf_list.add(weekSort);
            }
            if (otherSort.getSubItems() != null && otherSort.getSubItems().size() > 0) {
                history_conf_list.add(otherSort);
            }
            // The groups leave this method collapsed; onCompleted calls listAdapter.expandAll()
            // after the data has been set.
            todaySort.setExpanded(false);
            yesSort.setExpanded(false);
            weekSort.setExpanded(false);
            otherSort.setExpanded(false);
            return history_conf_list;
        }
        return history_conf_list;
    }


    /**
     * Reserved conferences are bucketed by update time and others by create time. The checks run
     * in order today, yesterday, this week, else earlier, so each row lands in exactly one group.
     * timeType is set to the same code as its group.
     */
    public void sortConf(NetConference conference) {
        String updateTime;
        if (conference.getReserveEnable() == 1) {
            updateTime = conference.getUpdateTime();
        } else {
            updateTime = conference.getCreateTime();
        }
        if (ConfDataUtils.IsToday(updateTime)) {
            conference.setTimeType(16);
            todaySort.addSubItem(conference);
        } else if (ConfDataUtils.IsYesterday(updateTime)) {
            conference.setTimeType(17);
            yesSort.addSubItem(conference);
        } else if (ConfDataUtils.isThisWeek(updateTime)) {
            conference.setTimeType(18);
            weekSort.addSubItem(conference);
        } else {
            conference.setTimeType(19);
            otherSort.addSubItem(conference);
        }
        // Every row built here gets item type 5.
        conference.setItemType(5);
    }

    /**
     * When the SDK is not connected, nothing loads and the list stays empty until a swipe or the
     * refresh broadcast. Conference settings are fetched with a null callback.
     */
    public void initSDK(Context context) {
        if (SDKCoreHelper.isConnected()) {
            queryConfListDate(false);
            ConfMeetingMgr.getManager().getConfSetting(null);
        }
    }


    @Override
    protected boolean isEnableSwipe() {
        return false;
    }

    @Override
    public boolean hasActionBar() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.yh_fragment_conf_histroy_list;
    }

    /**
     * No presenter is used; all loading is done directly by this fragment.
     */
    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    public void onRefresh() {
        // The spinner is turned off again by onCompleted, onError, the error branch or the offline
        // path.
        mSwipeRefreshLayout.setRefreshing(true);
        queryConfListDate(false);
    }

    /**
     * Rebuilt by every handlerHistoryConfList call and returned as that call's result.
     */
    private List<MultiItemEntity> history_conf_list;

    @Override
    public void onLoadMoreRequested() {
        // queryConfListDate(true) requests the next page and advances pageNum only on success.
        queryConfListDate(true);
    }
}
