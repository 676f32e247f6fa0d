/*
 * Shows the monitor-platform messages of session "rx2" as a list, reading pages from
 * DBECMessageTools into listAll and inserting each page at the top. A Handler runs the three
 * refresh paths one at a time: a full reload when the view is created (flag false) or becomes
 * visible, another page load when the user stops scrolling at the top in adapter mode 1, and a
 * scroll-to-end after notifyMessage appends a live message. Tapping an item opens its monitor URL
 * and reports it read. Long-pressing offers deletion, after which the "rx2" conversation preview
 * is rebuilt from the newest stored message.
 */
package com.yuntongxun.plugin.monitor;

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
import com.yuntongxun.ecsdk.im.ECCmdMessageBody;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.plugin.common.adapter.RecycleViewItemListener;
import com.yuntongxun.plugin.common.common.helper.RXContentMenuHelper;
import com.yuntongxun.plugin.common.common.menu.ActionMenu;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;
import com.yuntongxun.plugin.common.ui.CCPFragment;
import com.yuntongxun.plugin.common.view.webview.WebOpenHelper;
import com.yuntongxun.plugin.im.dao.bean.RXConversation;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.dao.dbtools.DBECMessageTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBRXConversationTools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MonitorPlatformListFragment extends CCPFragment implements RecycleViewItemListener {

    private final static String TAG = LogUtil.getLogUtilsTag(MonitorPlatformListFragment.class);

    /**
     * Adapter position of the topmost visible row, refreshed on every scroll. It stays -1 until
     * the first scroll event, so the top-of-list paging check cannot fire before the user scrolls.
     */
    private int firstVisibleItem = -1;

    private RecyclerView mRecyclerView;
    private MonitorPlatformListAdapter mAdapter;
    /**
     * Read from the "flag" argument and passed to both the adapter and the database query. When
     * set, each loaded page is reversed; when false, onViewCreated starts loading at once.
     */
    private boolean flag = false;

    private LinearLayoutManager linearLayoutManager;

    private RXContentMenuHelper menuHelper;

    /**
     * Adapter data; queryUIMessage inserts each page at index 0 and notifyMessage appends at the
     * end.
     */
    private List<RXMessage> listAll = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with an arguments Bundle; a missing "flag" key reads as
        // false.
        flag = getArguments().getBoolean("flag");
        menuHelper = new RXContentMenuHelper(getContext());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new MonitorPlatformListAdapter(getActivity() , flag , false);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setDatas(listAll);
        mAdapter.setItemListener(this);
        // Starts in mode 0; the scroll listener requests more rows only in mode 1, which
        // queryUIMessage may set.
        mAdapter.setMode(0);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Another page is requested only when scrolling has stopped, row 0 is the first
                // visible row and the adapter is in mode 1. The request is posted with a 500 ms
                // delay.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && firstVisibleItem == 0 && mAdapter.getMode() == 1) {
                    mHandler.sendEmptyMessageDelayed(UPDATE_UI, 500L);
                    return;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
            }
        });
        // With flag set, the first load comes from setUserVisibleHint instead.
        if (!flag) {
            mHandler.sendEmptyMessage(INITIALIZE_MESSAGE);
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.ytx_fragment_monitor_platform_list;
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    private static final int UPDATE_UI = 1;

    private static final int INITIALIZE_MESSAGE = 0;

    private static final int UPDATE_NEW_MESSAGE  = 2;

    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case INITIALIZE_MESSAGE:
                    // Clearing first makes a reload start empty instead of inserting the page
                    // ahead of the rows already shown.
                    listAll.clear();
                    queryUIMessage();
                    break;
                case UPDATE_UI:
                    List<RXMessage> msgList = queryUIMessage();
                    mAdapter.notifyDataSetChanged();
                    if (msgList != null)
                        mRecyclerView.scrollToPosition(msgList.size() + 1);
                    break;
                case UPDATE_NEW_MESSAGE:
                    mAdapter.notifyDataSetChanged();
                    // listAll.size() is one past the last list index, which brings the appended
                    // message into view.
                    mRecyclerView.scrollToPosition(listAll.size());
                    LogUtil.d(TAG , "[onReceiveMainMsg] handleMessage what is 2 newList " + listAll.size());
                    break;
            }
            super.handleMessage(msg);
        }
    };

    // 取列表中第一条消息的时间戳
    private long getMessageAdapterLastMessageTime() {
        long miniTime = 0;
        try {
            if (mAdapter != null && mAdapter.getDatas().size() > 0) {
                RXMessage ecMessage = mAdapter.getDatas().get(0);
                if (ecMessage != null) {
                    miniTime = ecMessage.getMsgTime();
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG , "[getMessageAdapterLastMessageTime] " + e.getLocalizedMessage());
        }
        return miniTime;
    }

    /**
     * Returns the raw page, or null when the database gave none; null also resets the adapter to
     * mode 0. Example with flag set and 3 results: the page is reversed, the mode becomes 2, the
     * rows land at indices 0 to 2 and the view scrolls to position 3.
     */
    private List<RXMessage> queryUIMessage() {

        long currentTime = System.currentTimeMillis();

        List<RXMessage> list = DBECMessageTools.getInstance().getListMsg(getMessageAdapterLastMessageTime() ,
                flag , "rx2");

        if(list != null){
            LogUtil.d(TAG , "[queryUIMessage] list size " + list.size());
            printList(list);
            if(flag) {
                Collections.reverse(list);
                printList(list);
                // Fewer than 5 results give mode 2, which stops scroll paging; 5 or more give mode
                // 1, which keeps it on.
                mAdapter.setMode(list.size() < 5 ? 2 : 1);
            }
            listAll.addAll(0 , list);
            printAllList();
            // If the list is still empty after the merge, for instance on a first load with zero
            // rows, the mode returns to 0.
            if (listAll.size() == 0) {
                mAdapter.setMode(0);
            }

            mAdapter.notifyDataSetChanged();

            mRecyclerView.scrollToPosition(list.size());
        }else {

            LogUtil.d(TAG , "[queryUIMessage] list null...");
            mAdapter.setMode(0);
        }

        long time = System.currentTimeMillis();

        LogUtil.d(TAG , "[queryUIMessage] " + (time - currentTime) + "ms");

        return list;
    }

    private void printList(List<RXMessage> list) {
        LogUtil.d(TAG , "------------printList---------------");
        for (RXMessage rxMessage : list) {
            LogUtil.d(TAG , "[printList] flag " + flag + " msg " + rxMessage.getText());
        }
    }

    private void printAllList() {
        LogUtil.d(TAG , "------------printAllList---------------");
        for (RXMessage rxMessage : listAll) {
            LogUtil.d(TAG , "[printAllList] flag " + flag + " msg " + rxMessage.getText());
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogUtil.d(TAG , "[setUserVisibleHint] isVisibleToUser " + isVisibleToUser + " flag " + flag);
        // Each time the fragment becomes visible, the list is rebuilt from scratch.
        if(isVisibleToUser) {
            mHandler.sendEmptyMessage(INITIALIZE_MESSAGE);
        }
    }

    @Override
    public void onItemClick(final int position) {

        final RXMessage currentMsg = listAll.get(position);

        Monitor data = MonitorPlatformHelper.getInstance().parseMonitorPlatformMessage(currentMsg.getUserData());

        if (data != null && !TextUtils.isEmpty(data.getMonitorUrl())) {
            String monitorUrl = data.getMonitorUrl();
            if (!monitorUrl.startsWith("http://") &&  !monitorUrl.startsWith("https://")) {
                monitorUrl = "http://" + monitorUrl;
            }

            WebOpenHelper.startOpenUrl(getActivity() , monitorUrl);
        }

        if (!currentMsg.isRead()) {
            currentMsg.setMsgStatus(ECMessage.MessageStatus.SUCCESS);
            // The local row is marked read only after the SDK reports error code 200. On any other
            // code the message stays unread in both the database and the list.
            ECDevice.getECChatManager().readMessage(currentMsg.toMessage(), new ECChatManager.OnReadMessageListener() {
                @Override
                public void onReadMessageResult(ECError error, ECMessage message) {
                    if (error.errorCode == 200) {
                        currentMsg.setIsRead(0);
                        DBECMessageTools.getInstance().update(currentMsg);
                        listAll.set(position , currentMsg);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    @Override
    public boolean onItemLongClick(final int position) {
        final RXMessage currentMsg = listAll.get(position);
        LogUtil.d(TAG , "[onItemLongClick] msg " + currentMsg.getText() + " position " + position + " allListSize " + listAll.size());

        // The menu has a single "删除" (delete) entry with id 0.
        menuHelper.setOnCreateActionMenuListener(new ActionMenu.OnCreateActionMenuListener() {private static final int MENU_DEL = 0;
            @Override
            public void OnCreateActionMenu(ActionMenu menu) {
                menu.add(MENU_DEL, "删除");
            }
        });

        menuHelper.setOnActionMenuItemSelectedListener(new ActionMenu.OnActionMenuItemSelectedListener() {private static final int MENU_DEL = 0;
            @Override
            public void OnActionMenuSelected(MenuItem menuItem, int windowsId) {

                if (menuItem.getItemId() == MENU_DEL) {
                    currentMsg.getSid();
                    DBECMessageTools.getInstance().delMessage(currentMsg.getMsgId());
                    listAll.remove(position);
                    // The adapter is notified at position + 1, one past the listAll index that was
                    // just removed.
                    mAdapter.notifyItemRemoved(position + 1);
                    // The deleted row may have been the conversation's newest message, so the
                    // preview is recomputed.
                    onUpdateConversation();
                }
            }
        });

        menuHelper.show();

        // Returning false reports the long press as not consumed.
        return false;
    }

    /**
     * 收到新消息时追加到列表末尾
     * @param ecMessage 新消息
     */
    public void notifyMessage(RXMessage ecMessage) {
        LogUtil.d(TAG,"[onReceiveMainMsg] "+ecMessage + " oldList " + listAll.size());
        if (ecMessage != null) {
            listAll.add(ecMessage);
            LogUtil.d(TAG , "[onReceiveMainMsg] newList " + listAll.size());
            mHandler.sendEmptyMessage(UPDATE_NEW_MESSAGE);
        }
    }

    /**
     * Does nothing if the "rx2" conversation is missing. Only command and text bodies supply
     * preview text. Any other body, or no message at all, gives an empty preview, which also
     * resets message type, burn-after-read and box type to 0.
     */
    public void onUpdateConversation() {
        RXConversation conversation = DBRXConversationTools.getInstance().queryConversionBySessionId("rx2");
        RXMessage ecMessage = DBECMessageTools.getInstance().getLastMsg("rx2");
        if (conversation != null) {
            String content = "";
            if (ecMessage != null && ecMessage.getBody() instanceof ECCmdMessageBody) {
                content = ((ECCmdMessageBody)ecMessage.getBody()).getMessage();
            } else if (ecMessage != null && ecMessage.getBody() instanceof ECTextMessageBody) {
                content = ((ECTextMessageBody)ecMessage.getBody()).getMessage();
            }
            conversation.setContent(content);
            if (TextUtil.isEmpty(content)) {
                conversation.setMsgType(0);
                conversation.setBurnAfterRead(0);
                conversation.setBoxType(0);
            }

            DBRXConversationTools.getInstance().update(conversation);
        }
    }
}
