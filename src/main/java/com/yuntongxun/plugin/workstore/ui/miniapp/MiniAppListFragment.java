/*
 * Displays the message list of one mini-app account in a RecyclerView, loading pages from the
 * local message database and reacting to clicks, long presses and newly arrived messages. onCreate
 * reads the flag, name and account arguments. onViewCreated builds the adapter over listAll and,
 * when flag is false, triggers the first load. All loads and refreshes go through mHandler: what 0
 * clears listAll and reloads, what 1 prepends an older page after the user scrolls to the top, and
 * what 2 refreshes after notifyMessage appends one message. Adapter positions equal listAll
 * indices plus one because of the header row.
 */
package com.yuntongxun.plugin.workstore.ui.miniapp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.plugin.common.adapter.RecycleViewItemListener;
import com.yuntongxun.plugin.common.common.helper.RXContentMenuHelper;
import com.yuntongxun.plugin.common.common.menu.ActionMenu;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;
import com.yuntongxun.plugin.common.ui.CCPFragment;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.dao.dbtools.DBECMessageTools;
import com.yuntongxun.plugin.workstore.R;
import com.yuntongxun.plugin.workstore.model.MiniAppPushInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MiniAppListFragment extends CCPFragment implements RecycleViewItemListener {

    private static final String TAG = LogUtil.getLogUtilsTag(MiniAppListFragment.class);

    /**
     * Adapter position of the first visible row, updated on every scroll; 0 means the load-more
     * header is on screen.
     */
    private int firstVisibleItem = -1;
    /**
     * Read from the arguments and passed to both the adapter and the database query. When true,
     * query results are reversed and the header mode is set from the page size.
     */
    private boolean flag = false;
    private String appName;
    private String appAccount;
    // 布局
    private RecyclerView mRecyclerView;
    private LinearLayoutManager linearLayoutManager;
    // 消息列表显示的数据
    private List<RXMessage> listAll = new ArrayList<RXMessage>();
    private MiniAppListAdapter mAdapter;

    private RXContentMenuHelper menuHelper;

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            List<RXMessage> newList = null;
            switch (msg.what) {
                case 0:
                    listAll.clear();
                    // The query itself notifies the adapter and scrolls, so nothing more is needed
                    // here.
                    queryUIMessage();
                    break;
                case 1:
                    newList = queryUIMessage();
                    mAdapter.notifyDataSetChanged();
                    if (newList != null) {
                        // Keeps the message that was on top before the load in view. With 5 older
                        // messages prepended, the old first message moves from adapter position 1
                        // to 6, the value scrolled to here.
                        mRecyclerView.scrollToPosition(newList.size() + 1);
                    }
                    break;
                case 2:
                    mAdapter.notifyDataSetChanged();
                    // Because of the header, listAll.size() is the last adapter position, so this
                    // brings the newly appended message into view.
                    mRecyclerView.scrollToPosition(listAll.size());
                    LogUtil.d(TAG, "[onReceiveMainMsg] handleMessage what is 2 newList " + listAll.size());
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() must be non-null here; the fragment expects flag, appname and appaccount
        // to be supplied.
        flag = getArguments().getBoolean("flag");
        appName = getArguments().getString("appname");
        appAccount = getArguments().getString("appaccount");

        menuHelper = new RXContentMenuHelper(getContext());
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }


    @Override
    public int getLayoutId() {
        return R.layout.ytx_fragment_miniapp_list;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // The third argument is false, so rows always show their read state in this list.
        mAdapter = new MiniAppListAdapter(getActivity(), flag, false);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setDatas(listAll);
        mAdapter.setItemListener(this);
        // Mode 0 hides the header until a query decides whether older messages exist.
        mAdapter.setMode(0);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // load older messages when scrolled to the top and more can be loaded
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // A stop triggers a load only when the header row itself is visible and the
                    // adapter is in mode 1. The load runs after a 500 ms delay.
                    if (firstVisibleItem == 0) {
                        if (mAdapter.getMode() == 1) {
                            mHandler.sendEmptyMessageDelayed(1, 500);
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
            }
        });
        // When flag is true, no load starts here; loads then come from setUserVisibleHint or from
        // scrolling.
        if (!flag) {
            mHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Returns the time of the front element of the adapter's data, where each queried page is
     * inserted. Returns 0 when the adapter is missing or empty, or when the read throws. This
     * value is the anchor for the next database page.
     */
    private long getMessageAdapterLastMessageTime() {
        try {
            if (mAdapter != null && mAdapter.getDatas().size() > 0) {
                RXMessage msg = (RXMessage) mAdapter.getDatas().get(0);
                if (msg != null) {
                    return msg.getMsgTime();
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "[getMessageAdapterLastMessageTime] " + e.getLocalizedMessage());
        }
        return 0;
    }

    /**
     * 查询页面数据
     */
    private List<RXMessage> queryUIMessage() {
        long start = System.currentTimeMillis();
        // The anchor is 0 when the list is empty, as it is after a what-0 reset.
        List<RXMessage> list = DBECMessageTools.getInstance().getListMsg(getMessageAdapterLastMessageTime(), flag, appAccount);
        if (list != null) {
            LogUtil.d(TAG, "[queryUIMessage] list size " + list.size());
            printList(list);
            if (flag) {
                // With flag set, the page is reversed before insertion. Fewer than 5 rows switch
                // the header to mode 2 (hidden), while 5 or more set mode 1; a page of 3 rows
                // gives mode 2.
                Collections.reverse(list);
                printList(list);
                mAdapter.setMode(list.size() < 5 ? 2 : 1);
            }
            // The page is inserted at the front, ahead of the messages already shown.
            listAll.addAll(0, list);
            printAllList();
            // An empty result on an empty list hides the header with mode 0.
            if (listAll.size() == 0) {
                mAdapter.setMode(0);
            }
            mAdapter.notifyDataSetChanged();
            // Because of the header, adapter position list.size() is the last row of the page just
            // inserted.
            mRecyclerView.scrollToPosition(list.size());
        } else {
            LogUtil.d(TAG, "[queryUIMessage] list null...");
            // A null result also sets mode 0, hiding the header.
            mAdapter.setMode(0);
        }
        long end = System.currentTimeMillis();
        LogUtil.d(TAG, "[queryUIMessage] " + (end - start) + "ms");
        return list;
    }

    private void printList(List<RXMessage> list) {
        LogUtil.d(TAG, "------------printList---------------");
        for (RXMessage m : list) {
            LogUtil.d(TAG, "[printList] flag " + flag + " msg " + m.getText());
        }
    }

    private void printAllList() {
        LogUtil.d(TAG, "------------printAllList---------------");
        for (RXMessage m : listAll) {
            LogUtil.d(TAG, "[printAllList] flag " + flag + " msg " + m.getText());
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogUtil.d(TAG, "[setUserVisibleHint] isVisibleToUser " + isVisibleToUser + " flag " + flag);
        if (isVisibleToUser) {
            // Each time the fragment becomes visible, listAll is cleared and reloaded from the
            // start.
            mHandler.sendEmptyMessage(0);
        }
    }

    @Override
    public void onItemClick(final int position) {
        // position is already a listAll index, since the adapter has already subtracted the header
        // row.
        final RXMessage currentMsg = listAll.get(position);
        MiniAppPushInfo pushInfo = MiniAppPushInfo.parseMiniAppPushInfoMessage(currentMsg.getUserData());
        if (pushInfo != null && !TextUtils.isEmpty(pushInfo.getMiniAppPushInfoUrl())) {
            Intent intent = new Intent();
            // The web view screen is started by class name with the push URL and two boolean
            // extras; messages without a URL open nothing.
            intent.setClassName(getActivity(), "com.yuntongxun.rongxin.lite.ui.work.pro.WorkShowWebView");
            intent.putExtra("com.yuntongxun.rongxin_rawUrl", pushInfo.getMiniAppPushInfoUrl());
            intent.putExtra("com.yuntongxun.rongxin_authentication", true);
            intent.putExtra("com.yuntongxun.rongxin_actionbar", false);
            startActivity(intent);
        }
        if (!currentMsg.isRead()) {
            // Only unread messages are reported. Their status is set to SUCCESS before toMessage
            // builds the SDK message handed to readMessage.
            currentMsg.setMsgStatus(ECMessage.MessageStatus.SUCCESS);
            ECDevice.getECChatManager().readMessage(currentMsg.toMessage(), new ECChatManager.OnReadMessageListener() {
                @Override
                public void onReadMessageResult(ECError error, ECMessage ecMessage) {
                    // Only a result code of 200 updates the stored message, the list entry and the
                    // adapter; any other result changes nothing here.
                    if (error.errorCode == 200) {
                        currentMsg.setIsRead(0);
                        DBECMessageTools.getInstance().update(currentMsg);
                        listAll.set(position, currentMsg);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    @Override
    public boolean onItemLongClick(final int position) {
        final RXMessage currentMsg = listAll.get(position);
        LogUtil.d(TAG, "[onItemLongClick] msg " + currentMsg.getText() + " position " + position + " allListSize " + listAll.size());
        menuHelper.setOnCreateActionMenuListener(new ActionMenu.OnCreateActionMenuListener() {
            @Override
            public void OnCreateActionMenu(ActionMenu actionMenu) {
                // The single menu entry has id 0, which the selection listener below matches.
                actionMenu.add(0, "删除");
            }
        });
        menuHelper.setOnActionMenuItemSelectedListener(new ActionMenu.OnActionMenuItemSelectedListener() {
            @Override
            public void OnActionMenuSelected(MenuItem menuItem, int flag) {
                int action = menuItem.getItemId();
                switch (action) {
                    case 0:
                        DBECMessageTools.getInstance().delMessage(currentMsg.getMsgId());
                        listAll.remove(position);
                        // The removed row sits at position + 1 in the adapter because of the
                        // header.
                        mAdapter.notifyItemRemoved(position + 1);
                        break;
                    default:
                        break;
                }
            }
        });
        menuHelper.show();
        // Returns false, but the adapter's own long-click listener returns true regardless.
        return false;
    }

    /**
     * Appends a received message at the end and lets what 2 refresh and scroll; a null message is
     * ignored.
     */
    public void notifyMessage(RXMessage message) {
        LogUtil.d(TAG, "[onReceiveMainMsg] " + message + " oldList " + listAll.size());
        if (message != null) {
            listAll.add(message);
            LogUtil.d(TAG, "[onReceiveMainMsg] newList " + listAll.size());
            mHandler.sendEmptyMessage(2);
        }
    }
}
