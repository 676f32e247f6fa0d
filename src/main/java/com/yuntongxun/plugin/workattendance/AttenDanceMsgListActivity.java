/*
 * Shows attendance notification messages in a RecyclerView, oldest at the top, and loads older
 * pages when the user scrolls back to the top. Loading runs through mHandler: message 0 resets
 * listAll and loads the first page, and message 1 loads the next older page. Both call
 * queryUIMessage, which asks AttenDanceHelper for messages bounded by the first shown message's
 * time and prepends them to listAll. The adapter is given listAll, and its mode value (0, 1 or 2)
 * decides whether scrolling to the top loads another page. Tapping a row decodes the message's
 * user data and, once location permission is held, opens the attendance web page with account and
 * company extras.
 */
package com.yuntongxun.plugin.workattendance;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.adapter.RecycleViewItemListener;
import com.yuntongxun.plugin.common.common.utils.EasyPermissionsEx;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.ui.ECSuperActivity;
import com.yuntongxun.plugin.common.ui.tools.DoubleTapFilter;
import com.yuntongxun.plugin.im.dao.dbtools.DBRXConversationTools;
import com.yuntongxun.plugin.login.common.UserManager;
import com.yuntongxun.plugin.workattendance.helper.AttenDanceHelper;
import com.yuntongxun.plugin.workattendance.model.AttenDance;
import com.yuntongxun.plugin.workattendance.webview.AttenDanceWebviewUI;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 考勤消息列表页面
 */
public class AttenDanceMsgListActivity extends ECSuperActivity implements RecycleViewItemListener {
    private static final String TAG = LogUtil.getLogUtilsTag(AttenDanceMsgListActivity.class);
    private AttenDanceListAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Index of the first visible row, updated on every scroll. It stays -1 until the first scroll,
     * so the top-of-list check cannot fire before the user has scrolled.
     */
    private int firstVisibleItem = -1;
    /**
     * Messages in display order. The adapter is given this same list in initView, so changes here
     * show after notifyDataSetChanged.
     */
    private List<ECMessage> listAll = new ArrayList<>();
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Next-page load. It scrolls to the number of prepended rows plus one, so the view
                // stays near the rows that were already shown instead of jumping to the new top.
                case 1:
                    List<ECMessage> newList = queryUIMessage();
                    mAdapter.notifyDataSetChanged();
                    if (newList != null)
                        mRecyclerView.scrollToPosition(newList.size() + 1);
                    break;
                // Initial load. listAll is cleared before querying, so the first page replaces any
                // earlier rows.
                case 0:
                    listAll.clear();
                    queryUIMessage();
                    break;
                // Refresh only: it redraws the rows and scrolls to the end of listAll without
                // querying.
                case 2:
                    mAdapter.notifyDataSetChanged();
                    mRecyclerView.scrollToPosition(listAll.size());
                    LogUtil.d(TAG, "[onReceiveMainMsg] handleMessage what is " + msg.what + " newList " + listAll.size());
                    break;
                default:
                    break;
            }

            super.handleMessage(msg);
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.ytx_activity_atten_dance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle(R.string.str_attce_dance_notice);
        initView();

    }

    @Override
    protected void onResume() {
        super.onResume();
        String sessionId = DBRXConversationTools.getInstance().getThreadId("rx4");
        DBRXConversationTools.getInstance().setChattingSessionRead(sessionId);
    }

    @Override
    protected void onDestroy() {
        DoubleTapFilter.remove(getClass().getName());
        super.onDestroy();
    }

    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new AttenDanceListAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setDatas(listAll);
        mAdapter.setItemListener(this);

        // Mode 0 until the first query returns, so scrolling cannot trigger a page load before
        // data exists.
        mAdapter.setMode(0);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE && firstVisibleItem == 0) {
                    // At the top with more history available: load the next page
                    if ((mAdapter.getMode() == 1)) {
                        // Message 1 goes to the handler after a 500 ms delay. Mode 1 is only set
                        // when the previous page held at least 5 messages.
                        mHandler.sendEmptyMessageDelayed(1, 500);
                    }
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
            }
        });
        // Starts the first load through the handler, after the adapter and scroll listener are in
        // place.
        mHandler.sendEmptyMessage(0);
    }

    /**
     * Fetches the page bounded by the first shown message's time, reverses it and inserts it at
     * index 0 of listAll. Mode becomes 2 when fewer than 5 messages arrive, which stops further
     * loads, and 1 otherwise. It becomes 0 when listAll stays empty or the helper returns null.
     * Example: listAll [c, d] and a returned page [b, a] become [a, b, c, d], and the view scrolls
     * to position 2, the former first row. Returns the page as the helper returned it, or null.
     */
    private List<ECMessage> queryUIMessage() {
        List<ECMessage> list = AttenDanceHelper.getInstance().query(getMessageAdapterLastMessageTime());
        if (list != null) {
            LogUtil.d(TAG, "[queryUIMessage] list size " + list.size());
            Collections.reverse(list);
            mAdapter.setMode(list.size() < 5 ? 2 : 1);
            listAll.addAll(0, list);
            if (listAll.size() == 0) {
                mAdapter.setMode(0);
            }
            mAdapter.notifyDataSetChanged();
            mRecyclerView.scrollToPosition(list.size());

        } else {

            LogUtil.d(TAG, "[queryUIMessage] list null...");
            mAdapter.setMode(0);
        }
        return list;
    }

    /**
     * Returns the message time of the adapter's first row, which is the oldest shown, as the bound
     * for the next query. It is 0 when the adapter is missing or empty, or when reading the row
     * throws.
     */
    private long getMessageAdapterLastMessageTime() {
        long lastMessageTime = 0;
        try {
            if (mAdapter != null && mAdapter.getDatas().size() > 0) {
                ECMessage message = mAdapter.getDatas().get(0);
                if (message != null) {
                    lastMessageTime = message.getMsgTime();
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "[getMessageAdapterLastMessageTime] " + e.getLocalizedMessage());
        }
        return lastMessageTime;
    }


    /**
     * Ignores negative positions and null messages. Without the permissions in
     * needPermissionsLocations it requests them with code 21 and does nothing else, so the row
     * must be tapped again after they are granted.
     */
    @Override
    public void onItemClick(int pos) {
        if (pos < 0 || listAll == null || listAll.get(pos) == null) {
            return;
        }
        if (EasyPermissionsEx.hasPermissions(AttenDanceMsgListActivity.this, needPermissionsLocations)) {
            AttenDance attenDance = AttenDanceHelper.getInstance().parseAttenDanceMessage(listAll.get(pos).getUserData());
            // Uses the plugin user id, falling back to the logged-in client account when that id
            // is empty.
            String  oaAcount = TextUtils.isEmpty(AppMgr.getUserId()) ? UserManager.getClientInfo().getAccount() : AppMgr.getUserId();
           String  companyid=AppMgr.getPluginUser().getCompId()+"";
            if (TextUtils.isEmpty(oaAcount) || TextUtils.isEmpty(companyid)) {
                LogUtil.e("AttenDanceWebviewUI"," oaAcount or companyid is null!!! ");
                return;
            }
            // parseAttenDanceMessage returns null for user data it cannot decode, and then the tap
            // opens nothing.
            if (attenDance != null) {
                Intent intent = new Intent(AttenDanceMsgListActivity.this, AttenDanceWebviewUI.class);
                intent.putExtra("com.yuntongxun.rongxin_rawUrl", attenDance.getAttenDanceUrl());
                intent.putExtra("com.yuntongxun.rongxin_title", getResources().getString(R.string.str_attce_dance_title));
                // A subtitle matching either string turns on the button flag for the web page.
                // Only the second string also gets the stitching-account flag below.
                if(attenDance.getAttenDanceSubTitle().equals("补卡提醒") ||
                        attenDance.getAttenDanceSubTitle().equals("补卡审批")){
                    intent.putExtra("com.yuntongxun.rongxin_is_show_button", true);
                }
                if(attenDance.getAttenDanceSubTitle().equals("补卡审批")){
                    // True when the message carried no contTitle value.
                    boolean is_strtching_account = TextUtil.isEmpty(attenDance.getAttenDanceContTitle()) ? true : false;
                    intent.putExtra("com.yuntongxun.rongxin_stitching_account", is_strtching_account);
                }
                intent.putExtra("com.yuntongxun.rongxin_account",oaAcount);
                intent.putExtra("com.yuntongxun.rongxin_companyid",companyid);
                AttenDanceMsgListActivity.this.startActivity(intent);
            }
        } else {
            EasyPermissionsEx.requestPermissions(AttenDanceMsgListActivity.this, getString(R.string.rationaleLocation), 21, needPermissionsLocations);
        }

    }

    /**
     * Long presses are not consumed.
     */
    @Override
    public boolean onItemLongClick(int position) {
        return false;
    }
}
