/*
 * Shows the paged message history of one official account, identified by the id extra; with no id
 * the screen closes before any request is made. The first page is requested in onCreate with
 * cursor 0 and page size 10. Each result is appended to one shared list that the adapter displays,
 * and the cursor moves to the id of the last item. A further page is requested only when scrolling
 * stops on the last row while the adapter is in mode 1 and no request is outstanding. Media
 * playback pauses and resumes with the screen, and audio durations are measured off the main
 * thread, then the list is redrawn through the handler.
 */
package com.yuntongxun.plugin.officialaccount.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.yuntongxun.plugin.common.ui.ECSuperActivity;
import com.yuntongxun.plugin.officialaccount.R;
import com.yuntongxun.plugin.officialaccount.base.utils.MediaSoundUtil;
import com.yuntongxun.plugin.officialaccount.dao.modle.OfficialAccountMainMsg;
import com.yuntongxun.plugin.officialaccount.dao.modle.OfficialAccountMsg;
import com.yuntongxun.plugin.officialaccount.ui.adapter.OfficialAccountMainMsgListAdapter;
import com.yuntongxun.plugin.officialaccount.ui.view.OfficialAccountMenuView;

import java.util.ArrayList;
import java.util.List;

public class OfficialAccountHistoryMsgListActivity extends ECSuperActivity implements OfficialAccountHelper.OnGetOfficialAccountHistoryListener, OfficialAccountMainMsgListAdapter.OnOperateOfficialAccountMsgListener {

    private RecyclerView recyclerView;
    private OfficialAccountMainMsgListAdapter mAdapter;
    /**
     * The adapter displays this same list after setDatas, every history page is appended to it,
     * and getMainMsgById searches it, so it must only grow from the calls shown here.
     */
    private List<OfficialAccountMainMsg> officialAccountMainMsgList = new ArrayList<>();
    /**
     * Paging cursor: 0 for the first request, then the parsed id of the last loaded item, so each
     * request continues after what is already shown.
     */
    private long lastMainMsgId = 0;
    /**
     * True while a history page request is outstanding, so the same cursor is not requested twice.
     */
    private volatile boolean isLoading;
    private String pnId;
    private String pnName;
    /**
     * Updated on every scroll event, because onScrollStateChanged receives no position of its own.
     */
    private int lastVisibleItem;
    private LinearLayoutManager linearLayoutManager;

    private OfficialAccountMenuView officialPopMenuView;
    /**
     * Handler code that rebinds the list after an audio duration has been filled in; code 0 only
     * notifies the adapter.
     */
    public static final int TYPE_LOAD_DURATION = 5;
    private boolean isPause;

    /**
     * Created on the main thread as a field, so messages sent from the duration thread are handled
     * on the main thread, where the adapter may be touched.
     */
    private Handler handler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    mAdapter.notifyDataSetChanged();
                    break;
                case TYPE_LOAD_DURATION:
                    mAdapter.setDatas(officialAccountMainMsgList);
                    mAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pnId = getIntent().getStringExtra(OfficialAccountInfoActivity.EXTRA_OFFICIAL_ACCOUNT_ID);
        pnName = getIntent().getStringExtra(OfficialAccountInfoActivity.EXTRA_OFFICIAL_ACCOUNT_NAME);
        setActionBarTitle(R.string.official_info_history);
        if(TextUtils.isEmpty(pnId)){
            finish();
            return;
        }
        // Set before the first request so that a scroll stop during that request cannot send a
        // second request for the same cursor.
        isLoading = true;
        OfficialAccountHelper.getInstance().getOfficialAccountHistory(this,lastMainMsgId,pnId,10,this);
        initViews();
        initEvent();
    }

    private void initEvent() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView,
                                             int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads only at the very end. For example, with 10 items, the last visible
                // position is 9, and 9 + 1 == 10 matches the item count. Mode 1 is set only after
                // a page whose count was above zero.
                if (!isLoading && newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == mAdapter.getItemCount() && mAdapter.getMode() == 1) {
                    isLoading = true;
                    OfficialAccountHelper.getInstance().getOfficialAccountHistory(OfficialAccountHistoryMsgListActivity.this,lastMainMsgId,pnId,10,OfficialAccountHistoryMsgListActivity.this);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Kept in a field so the idle check above can compare it against the adapter's
                // item count.
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
            }
        });
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        officialPopMenuView = (OfficialAccountMenuView) findViewById(R.id.officialPopMenuView);
        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new OfficialAccountMainMsgListAdapter(this,2,pnName);
        mAdapter.setDatas(officialAccountMainMsgList);
        mAdapter.setFromType(2);
        mAdapter.setOnDeleteOfficialAccountMainMsgListener(this);
        recyclerView.setAdapter(mAdapter);
        // The account menu bar is hidden on this read-only history list.
        officialPopMenuView.setVisibility(View.GONE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_official_mainmsg_list;
    }

    @Override
    public void onGetHistoryResult(List<OfficialAccountMainMsg> mainMsgList, int count) {
        // A count of zero or less switches the adapter to mode 0, which stops all further
        // scroll-triggered loads; any positive count keeps paging on.
        if(count <= 0){
            mAdapter.setMode(0);
        }else {
            mAdapter.setMode(1);
        }
        officialAccountMainMsgList.addAll(mainMsgList);
        if(officialAccountMainMsgList.size() > 0){
            // The last item's id must be numeric text for parseLong to succeed. If the list is
            // still empty, the cursor stays at 0 and the next request starts from the beginning
            // again.
            lastMainMsgId = Long.parseLong(officialAccountMainMsgList.get(officialAccountMainMsgList.size() - 1).getMainMsgId());
        }
        // The redraw goes through the handler, and isLoading is cleared only after the new items
        // are in the list.
        handler.sendEmptyMessage(0);
        isLoading = false;
    }

    @Override
    public void onGetHistoryFailed() {
        // The cursor and mode stay unchanged, so the next idle stop on the last row retries the
        // same page.
        isLoading = false;
    }

    @Override
    public void OnOperateOfficialAccountMsg(int type, OfficialAccountMsg msg, int position) { }

    @Override
    protected void onDestroy() {
        // The adapter is null when onCreate finished early because no id was given.
        if (mAdapter != null) {
            mAdapter.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // isPause records that this screen paused playback, so onResume resumes only what it
        // paused.
        if (null != mAdapter && mAdapter.isMediaPlay()) {
            isPause = true;
            mAdapter.mediaPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null != mAdapter && isPause) {
            isPause = false;
            mAdapter.mediaReplay();
        }
    }

    @Override
    public void OnLoadMediaData(String id) {
        // The lookup runs on the calling thread. If no message matches, the started thread does
        // nothing.
        final OfficialAccountMainMsg mainMsg = getMainMsgById(id);
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(mainMsg != null){
                    // Only the first sub-message of the main message is measured and updated; its
                    // audio URL is read and its duration is set.
                    String voiceUrl = mainMsg.getOfficialAccountMsgs().get(0).getAudioUrl();
                    String duration = new MediaSoundUtil().getSoundDuration(voiceUrl);
                    mainMsg.getOfficialAccountMsgs().get(0).setDuration(duration);
                    // Posting TYPE_LOAD_DURATION moves the redraw back onto the main thread.
                    handler.sendEmptyMessageDelayed(TYPE_LOAD_DURATION,0);
                }
            }
        }).start();
    }

    /**
     * Linear search that returns the first entry whose main message id equals the given id, or
     * null when none matches.
     */
    public OfficialAccountMainMsg getMainMsgById(String mainMsgId){
        for(OfficialAccountMainMsg main : officialAccountMainMsgList){
            if(main.getMainMsgId().equals(mainMsgId)){
                return main;
            }
        }
        return null;
    }
}
