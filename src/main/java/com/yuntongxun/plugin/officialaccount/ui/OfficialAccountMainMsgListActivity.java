/*
 * Shows one official account's message history, reading older messages from the local database a
 * page of three at a time as the user scrolls to the top, and appending messages that arrive live
 * for the same account. A main-thread Handler runs the list and menu updates. onCreate queues the
 * first load and a menu refresh, scrolling to the top queues a delayed page load, the receive
 * listener queues a delayed redraw, and a background duration probe queues a rebind. The message
 * list is shared by the adapter, the handler, the delete action and the session summary.
 * lastSyncTime is passed to each page query as its boundary and is moved to the front message
 * after every load.
 */
package com.yuntongxun.plugin.officialaccount.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import com.yuntongxun.plugin.common.common.helper.RXContentMenuHelper;
import com.yuntongxun.plugin.common.common.menu.ActionMenu;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.ui.ECSuperActivity;
import com.yuntongxun.plugin.common.ui.tools.DoubleTapFilter;
import com.yuntongxun.plugin.common.view.webview.WebOpenHelper;
import com.yuntongxun.plugin.officialaccount.R;
import com.yuntongxun.plugin.officialaccount.base.utils.MediaSoundUtil;
import com.yuntongxun.plugin.officialaccount.dao.DBOfficialAccountMainMsgTools;
import com.yuntongxun.plugin.officialaccount.dao.DBOfficialAccountSessionTools;
import com.yuntongxun.plugin.officialaccount.dao.DBOfficialAccountTools;
import com.yuntongxun.plugin.officialaccount.dao.modle.OfficialAccount;
import com.yuntongxun.plugin.officialaccount.dao.modle.OfficialAccountMainMsg;
import com.yuntongxun.plugin.officialaccount.dao.modle.OfficialAccountMsg;
import com.yuntongxun.plugin.officialaccount.dao.modle.OfficialAccountSession;
import com.yuntongxun.plugin.officialaccount.manager.OfficialAccountManager;
import com.yuntongxun.plugin.officialaccount.ui.adapter.OfficialAccountMainMsgListAdapter;
import com.yuntongxun.plugin.officialaccount.ui.modle.OfficialAccountMenu;
import com.yuntongxun.plugin.officialaccount.ui.modle.OfficialAccountSubMenu;
import com.yuntongxun.plugin.officialaccount.ui.view.OfficialAccountMenuView;

import java.util.ArrayList;
import java.util.List;

public class OfficialAccountMainMsgListActivity extends ECSuperActivity implements OfficialAccountMenuView.OnOfficialAccountMenuClickListener ,OfficialAccountHelper.OnOfficialAccountMainMsgReceiveListener,OfficialAccountMainMsgListAdapter.OnOperateOfficialAccountMsgListener{
    /**
     * Intent extra keys; onCreate finishes at once when the id extra is empty.
     */
    public static final String EXTRA_PN_ID = "pn_id";
    public static final String EXTRA_PN_NAME = "pn_name";

    private RecyclerView recyclerView;
    private OfficialAccountMainMsgListAdapter mAdapter;
    private List<OfficialAccountMainMsg> officialAccountMainMsgList = new ArrayList<>();
    private String pnId;
    private OfficialAccountMenuView officialPopMenuView;
    /**
     * Static, so every instance shares it and the most recently created activity's name replaces
     * the earlier value.
     */
    public static String pnName;
    private OfficialAccount officialAccount;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Starts as the current time in milliseconds, so the first page query is bounded by the moment
     * the screen opened; doSaveLastSyncTime later replaces it with the front message's pTime.
     */
    private String lastSyncTime = ""+System.currentTimeMillis();
    private RXContentMenuHelper mMenuHelper;
    /**
     * Stays -1 until the first onScrolled callback, so the load-more check cannot pass before the
     * list has been scrolled.
     */
    private int firstVisibleItem = -1;
    /**
     * Message codes for the handler below; the receive, page-load and duration paths post them
     * with delays of 1000, 500 and 0 ms.
     */
    public static final int TYPE_INIT_LOAD = 1;
    public static final int TYPE_LOAD_MORE = 2;
    public static final int TYPE_REFRESH_MENU = 3;
    public static final int TYPE_RECEIVE_NEW = 4;
    public static final int TYPE_LOAD_DURATION = 5;
    /**
     * Set only when onPause actually stopped playing media, so onResume restarts playback the user
     * had running and nothing else.
     */
    private boolean isPause;

    /**
     * Created during instance setup on the main thread, so the handler is bound to the main looper
     * and a message posted from OnLoadMediaData's worker thread is handled on the UI thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Adapter positions sit one above list indices, as the delete action's position -
                // 1 shows, so scrolling to size() lands on the newest message.
                case TYPE_INIT_LOAD:
                    notifyDataSetChanged();
                    recyclerView.scrollToPosition(officialAccountMainMsgList.size());
                    doSaveLastSyncTime();
                    OfficialAccountHelper.getInstance().setOfficialAccountRead(pnId);
                    break;
                case TYPE_LOAD_MORE:
                    // After prepending a page of n rows, position n + 1 is list index n, the
                    // message that was at the top before the load, so the view stays where the
                    // reader was. Example: 3 rows loaded makes it position 4, list index 3.
                    List<OfficialAccountMainMsg> loadedList = notifyDataSetChanged();
                    recyclerView.scrollToPosition(loadedList.size()+1);
                    doSaveLastSyncTime();
                    break;
                // onReceiveMainMsg has already appended the message, so this step only redraws,
                // scrolls to the newest message and marks the account read.
                case TYPE_RECEIVE_NEW:
                    mAdapter.notifyDataSetChanged();
                    recyclerView.scrollToPosition(officialAccountMainMsgList.size());
                    OfficialAccountHelper.getInstance().setOfficialAccountRead(pnId);
                    break;
                case TYPE_REFRESH_MENU:
                    // Re-read from the database each time, which also refreshes the account field
                    // that menuClick uses for its id.
                    officialAccount = DBOfficialAccountTools.getInstance().getOfficialAccountByPnId(pnId);
                    boolean isValid = false;
                    if (officialAccount != null && officialAccount.getMenus()!= null){
                        isValid = officialPopMenuView.setJsonMenuStr(officialAccount.getMenus(),OfficialAccountMainMsgListActivity.this);
                    }
                    // The menu bar is shown only when the account has a menu string and
                    // setJsonMenuStr reports it as valid.
                    officialPopMenuView.setVisibility(isValid ? View.VISIBLE: View.GONE);
                    break;
                case TYPE_LOAD_DURATION:
                    // The worker thread changed a message object that is already in the list, so
                    // rebinding and redrawing is enough to show the new duration.
                    mAdapter.setDatas(officialAccountMainMsgList);
                    mAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    // Loads the next page of older messages (3 per page) and prepends them to the list
    private List<OfficialAccountMainMsg> notifyDataSetChanged() {
        // The local list hides the field of the same name; it holds only this page, at most three
        // rows bounded by lastSyncTime.
        List<OfficialAccountMainMsg> officialAccountMainMsgList = DBOfficialAccountMainMsgTools.getInstance().queryOfficialMainMsgByPnId(pnId,lastSyncTime,3);
        // A short page means nothing older is left, so mode 2 stops further loads; the scroll
        // listener loads more only in mode 1. Example: 2 rows returned sets mode 2.
        mAdapter.setMode(officialAccountMainMsgList.size()<3 ? 2 : 1);
        OfficialAccountHelper.getInstance().getSingleMsg(officialAccountMainMsgList);
        this.officialAccountMainMsgList.addAll(0,officialAccountMainMsgList);
        // Checked after the prepend, so mode 0 is set only when the whole list is empty, not
        // merely this page.
        if (this.officialAccountMainMsgList.size() == 0){
            mAdapter.setMode(0);
        }
        mAdapter.notifyDataSetChanged();
        // Returns the page alone so the load-more case can scroll by its size.
        return officialAccountMainMsgList;
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_official_mainmsg_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pnId = getIntent().getStringExtra(EXTRA_PN_ID);
        pnName = getIntent().getStringExtra(EXTRA_PN_NAME);
        // Without an account id nothing can be queried, and the return keeps the views from being
        // set up on a finishing activity.
        if (TextUtils.isEmpty(pnId)){
            finish();
            return;
        }
        initView();
        // Both messages are handled after onCreate returns, in the order sent, so the list loads
        // before the menu is built.
        handler.sendEmptyMessage(TYPE_INIT_LOAD);
        handler.sendEmptyMessage(TYPE_REFRESH_MENU);
        OfficialAccountHelper.getInstance().setMainMsgReceiveListener(this);
        // Fetches fresh account info; on success the menu is rebuilt from the database again, and
        // on failure the menu built from stored data stays.
        OfficialAccountHelper.getInstance().doOfficialAccountNormalRequest(this, pnId, OfficialAccountHelper.GET_OFFICIAL_ACCOUNT_INFO_REQUEST, new OfficialAccountHelper.OnModifyOfficialAccountListener() {
            @Override
            public void onModifySuccess(int modifyType) {
                handler.sendEmptyMessage(TYPE_REFRESH_MENU);
            }

            @Override
            public void onModifyFailed() {
            }
        });
    }

    private void initView(){
        setActionBarTitle(pnName);
        // Opens the account details for a result handled in onActivityResult, and pauses adapter
        // media because this screen leaves the foreground.
        setActionMenuItem(0,R.drawable.ytx_actionbar_particular_style, new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                Intent intent = new Intent(OfficialAccountMainMsgListActivity.this, OfficialAccountInfoActivity.class);
                intent.putExtra("official_id", pnId);
                intent.putExtra("type", OfficialAccountInfoActivity.TYPE_ENTER_FROM_NORMAL);
                startActivityForResult(intent, OfficialAccountInfoActivity.REQUEST_CODE_OFFICIAL_ACCOUNT_INFO);
                if (mAdapter != null) {
                    mAdapter.mediaPause();
                }
                return true;
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        officialPopMenuView = (OfficialAccountMenuView) findViewById(R.id.officialPopMenuView);
        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new OfficialAccountMainMsgListAdapter(this,pnName);
        mAdapter.setOnDeleteOfficialAccountMainMsgListener(this);
        // The adapter is given the same list object this activity changes, so every add or remove
        // here must be followed by an adapter notify.
        mAdapter.setDatas(officialAccountMainMsgList);
        mAdapter.setFromType(1);
        recyclerView.setAdapter(mAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // A page load fires only when scrolling stops with position 0 visible and the
                // adapter in mode 1.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && firstVisibleItem == 0 && mAdapter.getMode() == 1) {
                    loadMoreOfficialAccountMainMsg();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
            }
        });
    }

    private void loadMoreOfficialAccountMainMsg() {
        // The 500 ms delay defers the page load after the scroll stops.
        handler.sendEmptyMessageDelayed(TYPE_LOAD_MORE,500);
    }

    @Override
    public void onReceiveMainMsg(OfficialAccountMainMsg officialAccountMainMsg) {
        if (officialAccountMainMsg==null){
            return;
        }
        // Messages for other accounts are ignored. Matching ones are appended right away, but the
        // redraw runs a second later through the handler.
        if (pnId.equals(officialAccountMainMsg.getPnId())){
            OfficialAccountHelper.getInstance().getSingleMsg(officialAccountMainMsg);
            officialAccountMainMsgList.add(officialAccountMainMsg);
            handler.sendEmptyMessageDelayed(TYPE_RECEIVE_NEW,1000);
        }
    }



    private void doSaveLastSyncTime(){
        // Index 0 holds the front message after pages are prepended, so its pTime becomes the
        // boundary for the next page query.
        if (officialAccountMainMsgList != null && officialAccountMainMsgList.size()>0){
            OfficialAccountMainMsg officialAccountMainMsg = officialAccountMainMsgList.get(0);
            if (officialAccountMainMsg != null){
                lastSyncTime = officialAccountMainMsg.getpTime();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPause clears the listener, so it is set again here; messages that arrive while paused
        // do not reach this screen through it.
        OfficialAccountHelper.getInstance().setMainMsgReceiveListener(this);
        if (mAdapter!=null&& isPause){
            isPause = false;
            mAdapter.mediaReplay();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        OfficialAccountHelper.getInstance().setMainMsgReceiveListener(null);
        if (mAdapter!=null&&mAdapter.isMediaPlay()){
            // Records that playback was running, so onResume resumes only media that this pause
            // stopped.
            isPause = true;
            mAdapter.mediaPause();
        }
    }

    @Override
    protected void onDestroy() {
        DoubleTapFilter.remove(this.getClass().getName());
        if (mAdapter != null) {
            mAdapter.destroy();
        }
        super.onDestroy();
    }

    /**
     * Rewrites the stored session summary from the list's last element, or with empty title and
     * time when the list is empty, so it must run after the list has changed.
     */
    private void refreshOfficialAccountSession(String pnId) {
        OfficialAccountSession officialAccountSession = DBOfficialAccountSessionTools.getInstance().getOfficialAccountSessionByPnId(pnId);
        if (officialAccountMainMsgList.size()==0){
            officialAccountSession.setLastMsgTitle("");
            officialAccountSession.setLastMsgTime("");
        }else {
            OfficialAccountMainMsg officialAccountMainMsg = officialAccountMainMsgList.get(officialAccountMainMsgList.size() -1);
            officialAccountSession.setLastMsgTitle(officialAccountMainMsg.getMsgTitle());
            officialAccountSession.setLastMsgTime(officialAccountMainMsg.getpTime());
        }
        DBOfficialAccountSessionTools.getInstance().insert(officialAccountSession);
    }

    @Override
    public void onMenuClick(OfficialAccountMenu officialAccountMenu) {
        menuClick(officialAccountMenu.getContentType(),officialAccountMenu.getContent());
    }

    @Override
    public void onSubMenuClick(OfficialAccountSubMenu officialAccountSubMenu) {
        menuClick(officialAccountSubMenu.getContentType(),officialAccountSubMenu.getContent());
    }

    /**
     * Content type 1 fetches a message by id for the account loaded by the menu refresh, type 2
     * opens the content as a URL, and any other type does nothing.
     */
    private void menuClick(int contentType,String content){
        if (contentType == 1){
            OfficialAccountHelper.getInstance().getOfficialAccountMsgById(this,officialAccount.getPnId(),content);
        }else if (contentType == 2){
            WebOpenHelper.startOpenUrl(this, content);
        }
    }

    /**
     * One helper is reused, but both listeners are replaced on every call so they capture the
     * current position, message and type.
     */
    private void openContentMenu(final int position,final OfficialAccountMsg officialAccountMsg,final int type) {
        if (mMenuHelper == null) {
            mMenuHelper = new RXContentMenuHelper(this);
        }
        mMenuHelper.setOnCreateActionMenuListener(new ActionMenu.OnCreateActionMenuListener() {
            @Override
            public void OnCreateActionMenu(ActionMenu contextMenu) {
                // Forward and favorite are offered only for type 1; delete is always offered.
                if (type == 1) {
                    contextMenu.add(1, R.string.app_forward);
                    contextMenu.add(2, R.string.app_favorite);
                }
                contextMenu.add(3, R.string.app_delete);
            }
        });
        mMenuHelper.setOnActionMenuItemSelectedListener(new ActionMenu.OnActionMenuItemSelectedListener() {
            @Override
            public void OnActionMenuSelected(MenuItem menuItem, int clickPosition) {
                switch (menuItem.getItemId()) {
                    case 2:
                        OfficialAccountManager.getInstance().favoriteOfficialAccountMsg(officialAccountMsg);
                        break;
                    case 1:
                        OfficialAccountManager.getInstance().forwardOfficialAccountMsg(OfficialAccountMainMsgListActivity.this,officialAccountMsg);
                        break;
                    case 3:
                        // Turns the adapter position back into a list index; an index at or past
                        // the list's end cancels the delete.
                        int realPosition = position -1;
                        if (realPosition >= officialAccountMainMsgList.size()){
                            return;
                        }
                        OfficialAccountMainMsg officialAccountMainMsg = officialAccountMainMsgList.get(realPosition);

                        // The player is released first, then the stored message is deleted, then
                        // the list row is removed and the adapter told about that position, and
                        // only then are the session and conversation rebuilt from the shortened
                        // list.
                        mAdapter.deletePlayer(officialAccountMainMsg.getMainMsgId());

                        OfficialAccountHelper.getInstance().deleteOfficialAccountMainMsg(officialAccountMainMsg.getMainMsgId());
                        officialAccountMainMsgList.remove(realPosition);
                        mAdapter.notifyItemRemoved(position);
                        refreshOfficialAccountSession(pnId);
                        OfficialAccountHelper.getInstance().updateOfficialAccountConversation(pnId);
                        break;
                }
            }
        });
        mMenuHelper.show();
    }

    @Override
    public void OnOperateOfficialAccountMsg(int position, OfficialAccountMsg officialAccountMsg,int type) {
        openContentMenu(position,officialAccountMsg,type);
    }

    @Override
    public void OnLoadMediaData(final String mainMsgId) {
        // The lookup runs on the calling thread; the worker thread then measures the first
        // sub-message's audio, stores the duration, saves the message and posts a rebind. Nothing
        // is done when the id is not in the list.
        final OfficialAccountMainMsg officialAccountMainMsg = getMainMsgById(mainMsgId);
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (officialAccountMainMsg!=null) {
                    String audioUrl = officialAccountMainMsg.getOfficialAccountMsgs().get(0).getAudioUrl();
                    MediaSoundUtil mediaSoundUtil = new MediaSoundUtil();
                    String time = mediaSoundUtil.getSoundDuration(audioUrl);
                    officialAccountMainMsg.getOfficialAccountMsgs().get(0).setDuration(time);
                    DBOfficialAccountMainMsgTools.getInstance().insert(officialAccountMainMsg, true);
                    handler.sendEmptyMessageDelayed(TYPE_LOAD_DURATION,0);
                }
            }
        }).start();

    }

    /**
     * Linear search over the loaded messages; returns null when no message has the id.
     */
    public OfficialAccountMainMsg getMainMsgById(String mainMsgId){
        for (OfficialAccountMainMsg officialAccountMainMsg : officialAccountMainMsgList){
            if (officialAccountMainMsg.getMainMsgId().equals(mainMsgId)){
                return officialAccountMainMsg;
            }
        }
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result of RESULT_OK is acted on; the details screen can set the finish extra to
        // close this screen as well.
        if (resultCode != RESULT_OK) {
            LogUtil.d("onActivityResult: bail due to resultCode=" + resultCode);
            return;
        }
        switch (requestCode) {
            case OfficialAccountInfoActivity.REQUEST_CODE_OFFICIAL_ACCOUNT_INFO:
                if (data.getBooleanExtra("finish", false)) {
                    finish();
                }
                break;
        }
    }
}
