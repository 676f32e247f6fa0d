/*
 * Shows the server-side message history of session "rx2" through IMHistoryPresenter, one page at a
 * time. onCreate requests the first page, and stopping at the top of the list in adapter mode 1
 * requests the next one, with msgId as the cursor. The presenter answers through one of three
 * callbacks. onLoadComplete reverses the page and inserts it at the top of mHistoryListECMessage.
 * onLoadFinish switches to mode 2, which ends scroll paging, and onFailure shows a toast. Tapping
 * a row opens its monitor URL and reports it read.
 */
package com.yuntongxun.plugin.monitor;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.plugin.common.adapter.RecycleViewItemListener;
import com.yuntongxun.plugin.common.common.utils.DateUtil;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.ui.SuperPresenterActivity;
import com.yuntongxun.plugin.common.view.webview.WebOpenHelper;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.dao.dbtools.DBECMessageTools;
import com.yuntongxun.plugin.im.presentercore.presenter.IMHistoryPresenter;
import com.yuntongxun.plugin.im.presentercore.view.IHistoryView;
import com.yuntongxun.plugin.login.common.UserManager;
import com.yuntongxun.plugin.login.dao.bean.RXClientInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MonitorPlatformListHistoryActivity extends SuperPresenterActivity<IHistoryView, IMHistoryPresenter> implements RecycleViewItemListener, IHistoryView {

    private final static String TAG = LogUtil.getLogUtilsTag(MonitorPlatformListHistoryActivity.class);

    private MonitorPlatformListAdapter mAdapter;

    private RecyclerView mRecyclerView;
    /**
     * Stays -1 until the first scroll, so the top-of-list check cannot start a load before the
     * user scrolls.
     */
    private int firstVisibleItem = -1;
    private LinearLayoutManager mLinearLayoutManager;

    /**
     * Empty for the first request; afterwards holds the time of the last message in the previous
     * page, formatted with sdf.
     */
    private String msgId = ""; // 列表中的最后一条msgId/timeStamp

    /**
     * Holds the page handed to onLoadComplete, not a copy, so reversing it there also reorders the
     * presenter's list.
     */
    private List<RXMessage> listECMessage = new ArrayList<>();

    /**
     * Adapter data; each new page is inserted at index 0.
     */
    private List<RXMessage> mHistoryListECMessage = new ArrayList<>();

    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle(R.string.official_info_history);
        initView();
        loadHistoryMessage();
    }

    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mLinearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new MonitorPlatformListAdapter(this, false, true);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setItemListener(this);
        mAdapter.setDatas(mHistoryListECMessage);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only mode 1, set whenever a page arrives, allows another request; mode 2 from
                // onLoadFinish stops paging here.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && firstVisibleItem == 0 && mAdapter.getMode() == 1) {
                    loadHistoryMessage();
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();
            }
        });
    }

    private static final int HISTORY_FROM_ECSDK = 2;

    /**
     * 访问服务
     */
    private void loadHistoryMessage() {
        // Without stored client info no request is sent and the list stays as it is.
        RXClientInfo userInfo = UserManager.getClientInfo();
        if (userInfo != null) {
            mPresenter.getHistoryMessage(userInfo.getRestHost() , userInfo.getAppid() , userInfo.getApptoken() ,
                    false  , "rx2" , HISTORY_FROM_ECSDK , true , msgId );
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.ytx_fragment_monitor_platform_list;
    }

    @Override
    public void onItemClick(final int position) {
        final RXMessage currentMsg = mHistoryListECMessage.get(position);

        Monitor data = MonitorPlatformHelper.getInstance().parseMonitorPlatformMessage(currentMsg.getUserData());

        if (data != null && !TextUtils.isEmpty(data.getMonitorUrl())) {
            String monitorUrl = data.getMonitorUrl();
            if (!monitorUrl.startsWith("http://") &&  !monitorUrl.startsWith("https://")) {
                monitorUrl = "http://" + monitorUrl;
            }

            WebOpenHelper.startOpenUrl(getActivity() , monitorUrl);
        }

        if (!currentMsg.isRead()) {
            ECDevice.getECChatManager().readMessage(currentMsg.toMessage(), new ECChatManager.OnReadMessageListener() {
                @Override
                public void onReadMessageResult(ECError error, ECMessage message) {
                    // The local row is marked read only when the SDK returns error code 200.
                    if (error.errorCode == 200) {
                        currentMsg.setIsRead(0);
                        DBECMessageTools.getInstance().update(currentMsg);
                        mHistoryListECMessage.set(position , currentMsg);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    @Override
    public boolean onItemLongClick(int position) {
        // Long presses are not handled and are reported as not consumed.
        return false;
    }

    @Override
    public IMHistoryPresenter getPresenter() {

        // Created on first use, and the same presenter is returned on every later call.
        if (mPresenter == null) {
            mPresenter = new IMHistoryPresenter();
        }

        return mPresenter;
    }

    @Override
    public void onLoadComplete(List<RXMessage> messageHistroyList) {
        // A null or empty page changes nothing and is only logged.
        if (messageHistroyList != null && messageHistroyList.size() > 0) {

            RXMessage ecMessage = messageHistroyList.get(messageHistroyList.size() - 1);
            // The next cursor comes from the page's last element, before the reversal below. For a
            // page [A, B, C] it is C's time; the page becomes [C, B, A], fills indices 0 to 2, and
            // the view scrolls to position 3.
            msgId = DateUtil.getDateFormat(ecMessage.getMsgTime(), sdf);

            LogUtil.d(TAG , "[onLoadComplete] messageHistroyList " + messageHistroyList.size());

            listECMessage = messageHistroyList;

            printLoadList();

            Collections.reverse(listECMessage);

            printLoadList();

            LogUtil.d(TAG , "[onLoadComplete] msgID flag is " + msgId );

            mAdapter.setMode(1);

            mHistoryListECMessage.addAll(0 , listECMessage);

            mAdapter.notifyDataSetChanged();

            mRecyclerView.scrollToPosition(messageHistroyList.size());
        }else {
            LogUtil.d(TAG , "[onLoadComplete] messageHistroyList is null...");
        }
    }

    @Override
    public void onLoadFinish() {
        // Mode 2 stops the scroll listener from requesting further pages.
        mAdapter.setMode(2);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(String errorCode, String errorMessage) {
        LogUtil.d(TAG , "[onFailure] errorCode " + errorCode + " errorMsg " + errorMessage);
        // Error code "-1" shows a fixed network-failure message; any other code shows the server's
        // own message text.
        if ("-1".equals(errorCode)) {
            ToastUtil.showMessage("网络连接失败，请检查网络");
        }else {
            ToastUtil.showMessage(errorMessage);
        }
    }

    private void printLoadList() {
        LogUtil.d(TAG , "-----------------------------");
        for (RXMessage rxMessage : listECMessage) {
            LogUtil.d(TAG , "[printLoadList] " + rxMessage.getMsgId() + " " + rxMessage.getText());
        }
    }

}
