/*
 * The history is paged backward by time. loadHistoryMessage asks IMHistoryPresenter for the page
 * before msgTime, and the presenter answers through the IHistoryView callbacks: onLoadComplete
 * with a page, onLoadFinish when no more remain, or onFailure. Each page goes in front of
 * mHistory, the list the adapter shows. The adapter's mode gates later requests: it becomes 1
 * after a non-empty page and 2 at the end.
 */
package com.yuntongxun.plugin.workstore.ui.miniapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.yuntongxun.plugin.common.adapter.RecycleViewItemListener;
import com.yuntongxun.plugin.common.common.utils.DateUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.ui.SuperPresenterActivity;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.presentercore.presenter.IMHistoryPresenter;
import com.yuntongxun.plugin.im.presentercore.view.IHistoryView;
import com.yuntongxun.plugin.login.common.UserManager;
import com.yuntongxun.plugin.login.dao.bean.RXClientInfo;
import com.yuntongxun.plugin.workstore.R;
import com.yuntongxun.plugin.workstore.model.MiniAppPushInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The message history of one mini app's session (extra appaccount), a page at a time as the list
 * is scrolled to the top.
 */
public class MiniAppListHistoryActivity extends SuperPresenterActivity<IHistoryView, IMHistoryPresenter>
        implements RecycleViewItemListener, IHistoryView {

    /**
     * Passed as the history source argument of getHistoryMessage.
     */
    private static final int HISTORY_FROM_ECSDK = 2;
    private MiniAppListAdapter mAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    private String appAccount;
    /** The time of the oldest message loaded, "" before the first page. */
    private String msgTime = "";
    private final List<RXMessage> mHistory = new ArrayList<>();
    /**
     * Millisecond pattern for msgTime, the cursor sent with the next request.
     */
    private final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appAccount = getIntent().getStringExtra("appaccount");
        setActionBarTitle(R.string.official_info_history);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mLinearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLinearLayoutManager);
        mAdapter = new MiniAppListAdapter(this, false, true);
        mAdapter.setItemListener(this);
        mAdapter.setDatas(mHistory);
        recyclerView.setAdapter(mAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // All three must hold: scrolling has stopped, the first row is visible and the
                // last page left the mode at 1; mode 2 from onLoadFinish ends loading for good.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && mLinearLayoutManager.findFirstVisibleItemPosition() == 0
                        && mAdapter.getMode() == 1) {
                    loadHistoryMessage();
                }
            }
        });
        loadHistoryMessage();
    }

    private void loadHistoryMessage() {
        RXClientInfo userInfo = UserManager.getClientInfo();
        // Without signed-in client info no request is made and no callback follows, so the list
        // stays as it is.
        if (userInfo != null) {
            mPresenter.getHistoryMessage(userInfo.getRestHost(), userInfo.getAppid(), userInfo.getApptoken(),
                    false, appAccount, HISTORY_FROM_ECSDK, true, msgTime);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.ytx_fragment_monitor_platform_list;
    }

    @Override
    public IMHistoryPresenter getPresenter() {
        if (mPresenter == null) {
            mPresenter = new IMHistoryPresenter();
        }
        return mPresenter;
    }

    @Override
    public void onItemClick(int position) {
        // The click position is used directly as an index into mHistory; a message whose user data
        // yields no url opens nothing.
        MiniAppPushInfo pushInfo = MiniAppPushInfo.parseMiniAppPushInfoMessage(mHistory.get(position).getUserData());
        if (pushInfo != null && !TextUtils.isEmpty(pushInfo.getMiniAppPushInfoUrl())) {
            Intent intent = new Intent();
            intent.setClassName(this, "com.yuntongxun.rongxin.lite.ui.work.pro.WorkShowWebView");
            intent.putExtra("com.yuntongxun.rongxin_rawUrl", pushInfo.getMiniAppPushInfoUrl());
            intent.putExtra("com.yuntongxun.rongxin_authentication", true);
            intent.putExtra("com.yuntongxun.rongxin_actionbar", false);
            startActivity(intent);
        }
    }

    @Override
    public boolean onItemLongClick(int position) {
        return false;
    }

    @Override
    public void onLoadComplete(List<RXMessage> messages) {
        // A null or empty page changes nothing, not even the mode.
        if (messages != null && !messages.isEmpty()) {
            // The cursor comes from the page's last element before the reverse. For a page [m9,
            // m8, m7], msgTime becomes m7's time, the page turns into [m7, m8, m9] and goes in at
            // index 0, ahead of the messages already shown.
            msgTime = DateUtil.getDateFormat(messages.get(messages.size() - 1).getMsgTime(), sdf);
            Collections.reverse(messages);
            mHistory.addAll(0, messages);
            mAdapter.setMode(1);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadFinish() {
        // Mode 2 stops scroll-triggered loading, since the scroll listener requires mode 1.
        mAdapter.setMode(2);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(String errorCode, String errorMessage) {
        // Error code "-1" shows a fixed connection-failed text; any other code shows the server's
        // message.
        ToastUtil.showMessage("-1".equals(errorCode) ? "网络连接失败，请检查网络" : errorMessage);
    }
}
