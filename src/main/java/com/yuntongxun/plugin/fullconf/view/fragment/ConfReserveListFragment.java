/*
 * Shows the signed-in user's conferences in a pull-to-refresh, paged list and opens the right
 * screen when a row is tapped. queryConfListDate drives all loading. A reload clears the rows and
 * restarts at page 0, a load-more asks for the next 20, and the server rows pass through
 * handlerConfList before the adapter gets them on the main thread. Reloads come from onResume via
 * initSDK, from the swipe gesture, from two broadcast actions and from tapping a conference the
 * server no longer has. A header with start and join buttons swaps with a compact bar when the
 * host activity reports a vertical drag of more than 25 pixels.
 */
package com.yuntongxun.plugin.fullconf.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yuntongxun.ecsdk.ECAccountInfo;
import com.yuntongxun.ecsdk.ECConferenceInfo;
import com.yuntongxun.ecsdk.ECConferenceManager;
import com.yuntongxun.ecsdk.ECConferenceMemberInfo;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.plugin.R;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.SDKCoreHelper;
import com.yuntongxun.plugin.common.common.utils.ConfToasty;
import com.yuntongxun.plugin.common.common.utils.DemoUtils;
import com.yuntongxun.plugin.common.common.utils.DensityUtil;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;
import com.yuntongxun.plugin.common.ui.CCPFragment;
import com.yuntongxun.plugin.fullconf.bean.ConfMember;
import com.yuntongxun.plugin.fullconf.bean.NetConference;
import com.yuntongxun.plugin.fullconf.conf.ConferenceService;
import com.yuntongxun.plugin.fullconf.helper.ConferenceHelper;
import com.yuntongxun.plugin.fullconf.helper.TimePickerUtil;
import com.yuntongxun.plugin.fullconf.manager.ConfMeetingMgr;
import com.yuntongxun.plugin.fullconf.manager.inter.MEMBER_TYPE;
import com.yuntongxun.plugin.fullconf.manager.inter.OnGetNameOnlineListener;
import com.yuntongxun.plugin.fullconf.manager.inter.OnReturnMemberCallback;
import com.yuntongxun.plugin.fullconf.recycler.ConfBaseQuickAdapter;
import com.yuntongxun.plugin.fullconf.recycler.entity.MultiItemEntity;
import com.yuntongxun.plugin.fullconf.view.activity.ConfAllListActivity;
import com.yuntongxun.plugin.fullconf.view.activity.ConfMeetingNowActivity;
import com.yuntongxun.plugin.fullconf.view.activity.CreateReserConfActivity;
import com.yuntongxun.plugin.fullconf.view.activity.JoinConfActivity;
import com.yuntongxun.plugin.fullconf.view.adapter.ConfReserveListAdapter;
import com.yuntongxun.plugin.fullconf.view.adapter.WrapContentLinearLayoutManager;
import com.yuntongxun.plugin.fullconf.view.ui.CustomLoadMoreView;
import com.yuntongxun.plugin.fullconf.view.widget.Voip;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Swipe refresh and load-more both end in queryConfListDate; returnMembers starts a phone meeting;
 * the app bar offset callback is left empty.
 */
public class ConfReserveListFragment extends CCPFragment implements SwipeRefreshLayout.OnRefreshListener,OnReturnMemberCallback,
        ConfBaseQuickAdapter.RequestLoadMoreListener, AppBarLayout.OnOffsetChangedListener {

    private String TAG = "ConfReserListFragment";

    private RecyclerView conf_list_recycler;
    private ConfReserveListAdapter reser_adapter;
    /**
     * Set inside the subscription and cleared when the query completes or fails, or forcibly by
     * the refrashCount rule in queryConfListDate.
     */
    private boolean isQuerying;
    /**
     * Handed to the adapter when it is built; the item click handler reassigns it to the adapter's
     * current data before reading a row.
     */
    private List<NetConference> init_list;
    /**
     * Rebuilt as a new list on every handlerConfList call.
     */
    private List<NetConference> conf_list;
    private LinearLayoutManager layoutManager;

    private RelativeLayout rl_head,layout_2;//头部菜单

    private ImageView start_meeting,join_meeting;
    private TextView tv_join_meeting,tv_start_meeting;
    private int mCurrentDistance = 0;//移动的距离
    /**
     * These three are static, so every instance of this fragment shares the header geometry last
     * written by initDistance.
     */
    private static int mNeedDistance;//需要移动的距离
    private static int mMinHight;
    private static int mOrignHight;//最初的高度

    private int mPhotoNeedMoveDistanceX;//需要移动的距离
    private int mPhotoNeedMoveDistanceY;//需要移动的距离

    private int mTextNeedMoveDistanceX;//需要移动的距离
    private int mTextNeedMoveDistanceY;//需要移动的距离

    private int mPhotoOriginHeight, mPhotoOriginWidth ;//头像的最初高度，宽度
    private int start_meetingLeft, join_meetingRight,start_meetingTop, join_meetingTop;//按钮的初始位置
    private int start_meetingTextLeft,join_meetingTextLeft,mTextTop;//文字的初始边距
    /**
     * Collapse ratio used by changeTheAlphaAndPostion: 0 at full header height, 1 or more when
     * fully collapsed.
     */
    private float mRate=0.0f;//移动的比重


    /**
     * mLastY is the Y of the previous touch event; refrashCount counts calls to queryConfListDate
     * since the last server answer.
     */
    private int mLastY,refrashCount;

    private ConfAllListActivity.MyOnTouchListener myTouchListener;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private View noDataView,errorView;
    /**
     * Zero-based page index sent to the server; onLoadMoreRequested raises it, a reload resets it
     * and a failed load-more lowers it again.
     */
    private int pagerNum=0;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run first because initDistance and the touch listener read the views it
        // looks up.
        initView();
        initDistance();
        registerReceiver(new String[]{"com.yuntongxun.action.intent.refresh_conf_list",
                "com.yuntongxun.action.intent.refresh_conf_now_list"});
        // Hooks the header swap into the host activity's touch stream.
        onTouchEvent();
    }

    @Override
    protected void handleReceiver(Context context, Intent intent) {
        // Both refresh actions reload from page 0; the logout action leaves any current meeting.
        if(intent != null
                && intent.getAction() != null){
            if(intent.getAction().equals("com.yuntongxun.action.intent.refresh_conf_list")
                    || intent.getAction().equals("com.yuntongxun.action.intent.refresh_conf_now_list")){
                queryConfListDate(false);
            }else if(intent.getAction().equals("com.yuntongxun.RongXin_logout")){
                ConfMeetingMgr.getManager().quitCurrentMeeting(getContext());
            }
        }
    }

    private void initView() {
        rl_head = (RelativeLayout) findViewById(R.id.meetinglayout);

        start_meeting = (ImageView) findViewById(R.id.start_meeting);
        join_meeting = (ImageView) findViewById(R.id.join_meeting);
        tv_join_meeting = (TextView) findViewById(R.id.tv_join_meeting);
        tv_start_meeting = (TextView) findViewById(R.id.tv_start_meeting);
        layout_2 = (RelativeLayout) findViewById(R.id.meetinglayout_1);


        conf_list_recycler = (RecyclerView) findViewById(R.id.ytx_conference_list);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(33, 37, 64));
        // Vertical, not reversed.
        layoutManager = new WrapContentLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        conf_list_recycler.setLayoutManager(layoutManager);//上下滚动

        // Keeps an existing list when the view is rebuilt, so the adapter starts from the same
        // list object.
        if (init_list == null) {
            init_list = new ArrayList<>();
        }
        reser_adapter = new ConfReserveListAdapter(getContext(), init_list);
        // Binding the listener to the recycler lets scrolling to the end call onLoadMoreRequested.
        reser_adapter.setOnLoadMoreListener(this,conf_list_recycler);
        reser_adapter.openLoadAnimation(1);

        reser_adapter.setLoadMoreView(new CustomLoadMoreView());
        conf_list_recycler.setAdapter(reser_adapter);

        initClickListener();

        // The header buttons and the compact bar's buttons (the ids ending in _1) open the same
        // two screens, so either layout works while the other is hidden.
        join_meeting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), JoinConfActivity.class));
            }
        });
        start_meeting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ConfMeetingNowActivity.class));
            }
        });

        findViewById(R.id.join_meeting_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), JoinConfActivity.class));
            }
        });
        findViewById(R.id.start_meeting_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ConfMeetingNowActivity.class));

            }
        });
        // Both views are inflated once against the recycler's parent without attaching them, and
        // are later swapped in as the adapter's empty view.
        noDataView = getActivity().getLayoutInflater().inflate(
                R.layout.plugin_ytx_conf_list_empty_view, (ViewGroup) conf_list_recycler.getParent(), false);

        errorView = getActivity().getLayoutInflater().inflate(
                R.layout.plugin_ytx_conf_list_error_view, (ViewGroup) conf_list_recycler.getParent(), false);
    }


    private void initClickListener() {
        reser_adapter.setOnItemClickListener(new ConfBaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ConfBaseQuickAdapter adapter, View view, int position) {
                init_list = reser_adapter.getData();
                // A click can arrive after the data shrank, so an index past the end is ignored.
                if (position > init_list.size() - 1) {
                    return;
                }
                MultiItemEntity entity = init_list.get(position);
                if (entity == null) {
                    return;
                }
                final NetConference netConference = (NetConference) entity;
                ECConferenceManager ecConferenceManager = ECDevice.getECConferenceManager();
                // Detail types 1 and 2 are checked with the server before opening. Other types open
                // directly.
                if (netConference.getDetailType() == 2 || netConference.getDetailType() == 1) {
                    //如果是预定和全时会议--判断是否被取消或结束
                    ecConferenceManager.getConference(netConference.getConferenceId(), new ECConferenceManager.OnGetConferenceListener() {
                        @Override
                        public void onGetConference(ECError error, ECConferenceInfo mConference) {
                            // Error code 814006 means the server no longer has the conference;
                            // reserveEnable 0 picks the ended message, anything else the canceled
                            // one, and the list is then reloaded so the stale row goes away.
                            if (error.errorCode == 814006) {
                                int yth_conference_errortips = netConference.getReserveEnable() == 0 ? R.string.ytx_conference_ended : R.string.ytx_conference_canceled;
                                ConfToasty.error(getString(yth_conference_errortips));
                                queryConfListDate(false);
                            } else {
                                enterConfInfo(netConference);
                            }


                        }});
                }else{
                    enterConfInfo(netConference);
                }
            }
        });
        ConfMeetingMgr.getManager().setOnGetNameOnlineListener(new OnGetNameOnlineListener() {
            @Override
            public void onGetNameOnline(String name, String conferenceid) {
                // Scans every row for the matching conference id; getViewByPosition gives null for
                // rows not on screen, hence the null check.
                for (int i=0;i<reser_adapter.getData().size();i++){
                    if (reser_adapter.getData().get(i).getConferenceId().equals(conferenceid)){
                        TextView viewByPosition = (TextView) reser_adapter.getViewByPosition(conf_list_recycler, i, R.id.conference_members);
                        if (viewByPosition!=null)
                        viewByPosition.setText(name);
                    }
                }


            }
        });
    }

    /**
     * Chooses between the management screen and the detail screen. The creator id is the part
     * after the first "$" in the creator's account id, so "a$123" gives "123"; an id with no "$"
     * makes the split index fail.
     */
    private void enterConfInfo(NetConference netConference) {
        //1.判读是否是预约会议

        //2.判断角色
        String account=netConference.getCreator().getAccountId().split("\\$")[1];
        // Only a reserved conference (detail type 2) whose creator is the current user opens the
        // management screen with the cancel button shown.
        if (netConference.getDetailType() == 2 && AppMgr.getUserId().equals(account)) {
            //预订会议 & 是创建者
            //跳转到管理界面
            Intent intent = new Intent(getActivity(), CreateReserConfActivity.class);
            intent.putExtra("createAppointmentActivity_is_show_cancel", true);//创建者界面会显示取消按钮
            intent.putExtra("createAppointmentActivity_title", getString(R.string.ytx_title_mgr));
            intent.putExtra("createAppointmentActivity_conference_instance", netConference);
            startActivity(intent);

        } else {
            //进入详情界面
            try {
                Intent intent= new Intent();
                // The detail screen is started by class name; any exception from building or
                // starting it, such as ActivityNotFoundException, is printed and the user stays on
                // the list.
                intent.setClassName(RongXinApplicationContext.getContext(), "com.yuntongxun.plugin.fullconf.view.activity.NewConfDetailActivity");
                intent.putExtra("newConfDetailActivity_conference_ishidecreate", true);
                intent.putExtra("newConfDetailActivity_conference_instance", netConference);
                startActivity(intent);
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }


    /**
     * Loads one page of conferences into the adapter; isLoadMore true appends the page pagerNum,
     * false replaces all rows with page 0.
     */
    public synchronized void queryConfListDate(final boolean isLoadMore) {
        if (reser_adapter.getEmptyView()!=null)
            reser_adapter.getEmptyView().setVisibility(View.GONE);
        // With no network the rows are dropped, the error view is shown and the spinner stops,
        // without any server call.
        if (!Voip.isConnected(getContext())) {
            reser_adapter.setNewData(null);
            reser_adapter.setEmptyView(errorView);
            reser_adapter.getEmptyView().setVisibility(View.VISIBLE);
            mSwipeRefreshLayout.setRefreshing(false);
            return;
        }
        if (!isLoadMore){
            // A reload empties the adapter's rows up front, so onCompleted shows the empty view if
            // the server then returns nothing.
            reser_adapter.getData().clear();
            pagerNum=0;
        }

        LogUtil.e(TAG,"queryConfListDate is beginning");
        // The in-progress flag can block at most one call. Trace: first call raises the count to 1
        // and starts the query; a second call before any answer raises it to 2, which clears the
        // flag and the count, so that call queries too.
        refrashCount++;
        if (refrashCount >= 2) {
            isQuerying = false;
            refrashCount = 0;
        }

        if (!isQuerying) {
            // subscribeOn moves this body to the io scheduler; observeOn delivers onNext,
            // onCompleted and onError on the main thread.
            Observable.create(new Observable.OnSubscribe<List<NetConference>>() {
                @Override
                public void call(final Subscriber<? super List<NetConference>> subscriber) {
                    isQuerying = true;
                    LogUtil.e(TAG,"query before is "+isQuerying);
                        // Asks for page pagerNum with 20 rows per page.
                        ConferenceService.getConferenceListByAccount(AppMgr.getUserId(),pagerNum,20,new ECConferenceManager.OnGetConferenceListWithCondition() {
                            @Override
                            public void OnGetConferenceListWithCondition(ECError error, List<ECConferenceInfo> mConferences) {
                                LogUtil.e(TAG,"getConferenceListByAccount is have");
                                LogUtil.e(TAG,"query end is "+isQuerying);

                                // Any server answer restarts the count used by the in-progress
                                // rule above.
                                refrashCount = 0;
                                // Only code 200 delivers rows. Any other code on a reload completes
                                // without onNext, so onCompleted still runs and shows the empty view
                                // if the adapter holds no rows. On a load-more it reports an error.
                                if (error.errorCode == 200) {
                                    // The SDK rows become NetConference objects before they are
                                    // emitted.
                                    List<NetConference> conf_list = handlerConfList(mConferences);
                                    subscriber.onNext(conf_list);
                                    subscriber.onCompleted();
                                } else {
                                    isQuerying=false;
                                    mSwipeRefreshLayout.setRefreshing(false);
                                    if (isLoadMore) {
                                        subscriber.onError(new Exception("getconflist error " + error.errorCode));
                                    } else {
                                        subscriber.onCompleted();
                                    }
                                    LogUtil.e(TAG,"getconflist error is "+error.errorCode);
                                    ConfToasty.error("部分列表获取失败,请再次刷新");

                                }
                            }
                        });


                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<List<NetConference>>() {
                        @Override
                        public void onCompleted() {
                            // Both outcomes end by clearing the flag and stopping the refresh
                            // spinner.
                            isQuerying = false;
                            mSwipeRefreshLayout.setRefreshing(false);
                            // Only when the adapter holds no rows at all is the no-data view
                            // shown.
                            if (reser_adapter.getData().size()<1) {
                                reser_adapter.setEmptyView(noDataView);
                                reser_adapter.getEmptyView().setVisibility(View.VISIBLE);
                            }
                            LogUtil.d(TAG, "queryConfListDate onCompleted");
                        }

                        @Override
                        public void onError(Throwable e) {
                            isQuerying = false;
                            mSwipeRefreshLayout.setRefreshing(false);
                            LogUtil.d(TAG, "queryConfListDate " + e.getMessage());
                            // A server error code reaches here only on a load-more. On a reload
                            // it completes normally instead.
                            if (isLoadMore) {
                                // Undoes the increment from onLoadMoreRequested so the next
                                // attempt asks for the same page: page 2 fails, pagerNum goes back
                                // to 1, the next load-more asks for 2 again.
                                pagerNum--;
                            }
                            // Lets the adapter show its load-more failure footer.
                            reser_adapter.loadMoreFail();

                        }

                        @Override
                        public void onNext(List<NetConference> list) {
                            LogUtil.d(TAG, "onnext list.getData" + reser_adapter.getData().size());
                            // This page's rows are appended (or replace the rows on a reload) only
                            // when the list is idle or not in a layout pass. Otherwise they are not added.
                            if (conf_list_recycler.getScrollState() == RecyclerView.SCROLL_STATE_IDLE
                                    || !conf_list_recycler.isComputingLayout()) {
                                if (isLoadMore) {
                                    reser_adapter.addData(list);
                                } else {
                                    reser_adapter.setNewData(list);
                                }
                            }
                            // A non-empty page finishes this load so another can be requested; an
                            // empty page calls loadMoreEnd(false) to stop further paging.
                            if (list.size()>0){
                                reser_adapter.loadMoreComplete();
                            }else{
                                reser_adapter.loadMoreEnd(false);
                            }
                            LogUtil.d(TAG, "queryConfListDate onNext");

                        }
                    });
        }
    }

    //处理数据
    private List<NetConference> handlerConfList(List<ECConferenceInfo> mConferences) {

        // Each call fills a new list object, so a returned list stays valid after the next call.
        conf_list = new ArrayList<>();
        NetConference conference;
        // One NetConference per SDK conference, in server order.
        for (ECConferenceInfo mConference : mConferences) {
            conference = new NetConference();
            conference.setConferenceId(mConference.getConferenceId());
            conference.setConfName(mConference.getConfName());
            conference.setReserveEnable(mConference.getReserveEnable());
            conference.setCreator(mConference.getCreator());
            conference.setMemberCount(mConference.getMemberCount());
            conference.setJoinState(mConference.getJoinState());
            conference.setConfTopic(mConference.getConfTopic());

            List<ECConferenceMemberInfo> memberInfos=mConference.getMemberInfos();
            // The first member entry, when present, is used as the creator's id and display name.
            if (memberInfos!=null&&memberInfos.size()>0){
                ECConferenceMemberInfo conferenceInfo = memberInfos.get(0);
                conference.setCreatorId(conferenceInfo.getMember().getAccountId());
                conference.setCreatorName(conferenceInfo.getUserName());

            }else{
                //为空备份处理
                conference.setCreatorId(mConference.getCreator().getAccountId().split("\\$")[1]);
                // Without member entries the creator id comes from the part after "$" in the
                // creator account and the name is looked up locally as an app-number member.
                String name= ConferenceHelper.getNickName(getContext(), conference.getConferenceId(), conference.getCreatorId(), MEMBER_TYPE.MEMBER_APP_NUM);
                conference.setCreatorName(name);
            }

            // Copies account, account-type ordinal and role for each member; entries without an
            // account are skipped.
            if (mConference.getMemberInfos() != null) {
                ConfMember member;
                for (ECConferenceMemberInfo memberInfo : mConference.getMemberInfos()) {
                    member = new ConfMember();
                    ECAccountInfo accountInfo = memberInfo.getMember();
                    if (accountInfo == null) {
                        continue;
                    }
                    member.setAccount(accountInfo.getAccountId());
                    // The enum ordinal is stored as the int id type, so it depends on the enum's
                    // declaration order.
                    member.setIdType(accountInfo.getEcAccountType().ordinal());
                    member.setRoleId(accountInfo.getRoleId());

                    conference.getConfMembers().add(member);
                }
            }
            // A conference counts as reserved (detail type 2) when reserveEnable is 1 and
            // checkState reports it is not in state 1; every other one is instant (detail type 1).
            if (mConference.reserveEnable == 1 && !ConferenceService.checkState(mConference.getState(), 1)) {
                //预约会议
                Date date = TimePickerUtil.parse(mConference.getReserveStartTime(), "yyyy-MM-dd HH:mm:ss");
                if (date != null) {
                    // The end date is the reserved start plus 60 * 1000 ms, one minute; a start
                    // time that does not parse as "yyyy-MM-dd HH:mm:ss" leaves the end date unset.
                    conference.setEndDate(date.getTime() + 60 * 1000);
                }
                conference.setDuration(mConference.getDuration());

                // Detail type 2 is what the item click handler and enterConfInfo test for a
                // reserved conference.
                conference.setReserveStartTime(ConferenceHelper.dealTime(mConference.getReserveStartTime()));
                conference.setDetailType(2);
            } else {
                //即时会议
                conference.setCreateTime(mConference.getReserveEnable() == 0 ? ConferenceHelper.dealTime(mConference.getCreateTime()) : ConferenceHelper.dealTime(mConference.getReserveStartTime()));
                // Instant rows show the creation time when reserveEnable is 0 and the reserved
                // start time otherwise.
                conference.setDetailType(1);
            }
            conf_list.add(conference);
        }


        return conf_list;

    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads every time the fragment comes back to the foreground.
        initSDK();
    }

    public void initSDK() {
        // Nothing is loaded until the SDK reports a connection.
        if (SDKCoreHelper.isConnected()) {
            queryConfListDate(false);
            // Refreshes conference settings alongside the list.
            ConfMeetingMgr.getManager().getConfSetting(null);
        }
    }



    @Override
    public int getLayoutId() {
        return R.layout.yh_fragment_conf_reser_list;
    }

    @Override
    public BasePresenter getPresenter() {
        // This fragment works without a presenter.
        return null;
    }

    @Override
    protected boolean isEnableSwipe() {
        // Turns off the base fragment's swipe behaviour.
        return false;
    }

    @Override
    public boolean hasActionBar() {
        return false;
    }


    /**
     * Registered as an offset listener but takes no action; header changes come from the touch
     * listener instead.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {


    }

    @Override
    public void onRefresh() {
        // Shows the spinner right away; queryConfListDate turns it off when the query ends or is
        // skipped for lack of network.
        mSwipeRefreshLayout.setRefreshing(true);
        queryConfListDate(false);
    }

    @Override
    public void returnMembers(List<ConfMember> members) {
        // An empty or null selection starts nothing.
        if (members == null || members.size() < 1) {
            return;
        }
        ConfMeetingMgr.getManager().startPhoneMeeting(getContext(), members, null);
    }

    @Override
    public void onLoadMoreRequested() {
        // The page number rises before the query so it requests the next page; onError lowers it
        // again if that load fails.
        pagerNum++;
        queryConfListDate(true);
    }


    /**
     * Stores the header's starting geometry that the collapse math uses. Example with density 2:
     * 52 dp is 104 px, so a 300 px header needs 196 px of travel to reach the minimum.
     */
    private void initDistance() {
        mOrignHight = rl_head.getLayoutParams().height;
        mMinHight = DensityUtil.dip2px(getContext(), 52);
        mNeedDistance = mOrignHight - mMinHight;
        mPhotoOriginHeight = start_meeting.getHeight();
        mPhotoOriginWidth = start_meeting.getWidth();
        start_meetingLeft = start_meeting.getLeft();
        start_meetingTop = start_meeting.getTop();

        join_meetingTop = join_meeting.getTop();
        join_meetingRight = join_meeting.getRight();
        LogUtil.d("ConfReserveListFragment","join_meeting.getLeft():"+join_meeting.getLeft());
        // Horizontal travel of the start button toward the screen middle; with a 1080 px screen,
        // left 100 and min height 104 this is 540 - 100 - 104 = 336.
        mPhotoNeedMoveDistanceX = DemoUtils.getScreenWidth(getActivity()) / 2 - start_meetingLeft - mMinHight;
        mPhotoNeedMoveDistanceY = start_meetingTop - DensityUtil.dip2px(getContext(), 10);

        //文字部分
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tv_join_meeting.getLayoutParams();
        start_meetingTextLeft = layoutParams.leftMargin;
        join_meetingTextLeft = ((RelativeLayout.LayoutParams) tv_start_meeting.getLayoutParams()).leftMargin;
        mTextTop = layoutParams.topMargin;
        // Text travels to half the screen width minus its left margin plus 10; vertically to a
        // quarter of the minimum height.
        mTextNeedMoveDistanceX = DemoUtils.getScreenWidth(getActivity()) / 2 - start_meetingTextLeft+10;
        mTextNeedMoveDistanceY = mTextTop - mMinHight / 2/2;


    }



    /**
     * Shrinks the header by dy pixels (a negative dy grows it), clamps it, then updates button and
     * text layout from the collapse ratio.
     */
    private void changeTheLayout(int dy) {
        //改变高度
        rl_head.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mCurrentDistance = mOrignHight - rl_head.getHeight();
            }
        });
        ViewGroup.LayoutParams layoutParams = rl_head.getLayoutParams();
        layoutParams.height -= dy;
        rl_head.setLayoutParams(layoutParams);
        checkTheHeight();
        rl_head.requestLayout();
        // Example: 98 px collapsed out of 196 needed gives a rate of 0.5.
        mRate = (float) (mCurrentDistance * 1.0 / mNeedDistance);
        changeTheAlphaAndPostion(mRate);

    }

    /**
     * Fades and scales the labels and moves both buttons in proportion to rate.
     */
    private void changeTheAlphaAndPostion(float rate) {

        //透明度部分
        if (rate >= 1) {
            tv_join_meeting.setVisibility(View.GONE);
            tv_start_meeting.setVisibility(View.GONE);
        } else {
            tv_join_meeting.setVisibility(View.VISIBLE);
            tv_join_meeting.setAlpha(1.f - rate);
            tv_join_meeting.setScaleY(1.f - rate);
            tv_join_meeting.setScaleX(1.f - rate);
            tv_start_meeting.setVisibility(View.VISIBLE);
            tv_start_meeting.setAlpha(1.f - rate);
            tv_start_meeting.setScaleY(1.f - rate);
            tv_start_meeting.setScaleX(1.f - rate);
        }

        //头像的大小
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) start_meeting.getLayoutParams();
        // With rate 0.5 and 336 px travel, the left margin grows by 336 * 0.5 * 1.3 ≈ 218 px and
        // the width shrinks by 336 * 0.5 * 0.1 ≈ 16 px.
        layoutParams.leftMargin = (int) (start_meetingLeft+ mPhotoNeedMoveDistanceX * rate*1.3);
        layoutParams.width = (int) (mPhotoOriginWidth - mPhotoNeedMoveDistanceX * rate*0.1);

        start_meeting.setLayoutParams(layoutParams);

        //头像的位置
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) join_meeting.getLayoutParams();
        // The join button's right margin starts from its original right edge and shrinks by half
        // the start button's travel times rate, e.g. 84 px at rate 0.5.
        layoutParams1.rightMargin =  (int) (join_meetingRight-mPhotoNeedMoveDistanceX*rate*0.5);
        join_meeting.setLayoutParams(layoutParams1);

    }


    /**
     * Keeps the header height between the 52 dp minimum and its starting height, whatever dy was
     * applied.
     */
    private void checkTheHeight() {
        ViewGroup.LayoutParams layoutParams = rl_head.getLayoutParams();
        if (layoutParams.height < mMinHight) {
            layoutParams.height = mMinHight;
            rl_head.setLayoutParams(layoutParams);
            rl_head.requestLayout();
        }

        if (layoutParams.height > mOrignHight) {
            layoutParams.height = mOrignHight;
            rl_head.setLayoutParams(layoutParams);
            rl_head.requestLayout();
        }
    }

    /**
     * The listener only watches drags and never consumes them, so the activity still dispatches
     * every event normally. The cast requires a ConfAllListActivity host.
     */
    private void onTouchEvent() {
        myTouchListener = new ConfAllListActivity.MyOnTouchListener() {
            @Override
            public boolean onTouch(MotionEvent ev) {
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mLastY = (int) (ev.getY());
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int y = (int) (ev.getY());
                        //正值表示向上滑动
                        int dy = mLastY - y;

                        // When the header is already fully collapsed, further upward drags are
                        // ignored without updating mLastY.
                        if (mCurrentDistance >= mNeedDistance && dy > 0) {
                            return false;
                        }
                        // A move of more than 25 px up since the last event shows the compact bar,
                        // and more than 25 px down restores the full header; smaller moves change
                        // nothing but the stored Y.
                        if (dy>25){
                              layout_2.setVisibility(View.VISIBLE);
                                rl_head.setVisibility(View.GONE);
                        }else if (dy<-25) {
                            layout_2.setVisibility(View.GONE);
                            rl_head.setVisibility(View.VISIBLE);
                        }

                        // Storing the Y per event makes the threshold apply to each step, not to
                        // the whole drag.
                        mLastY = y;
                        break;
                    default:
                        break;
                }

                return false;
            }


        };
        ((ConfAllListActivity) getActivity()).registerMyOnTouchListener(myTouchListener);

    }

    }
