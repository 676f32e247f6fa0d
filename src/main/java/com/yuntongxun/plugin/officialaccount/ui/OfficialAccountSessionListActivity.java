/*
 * Lists the official-account sessions stored in the local database and lets the user open or
 * delete them. On each resume the screen registers as the main-message listener and marks sessions
 * read. It then loads sessions on a worker thread, keeping only those that have a name and
 * requesting account info for each one. The loaded sessions reach the shared list through a
 * handler, which replaces the list's contents and refreshes the adapter. Pausing unregisters the
 * listener. A long press opens a menu whose delete removes the row at once, deletes the session on
 * an io thread and then refreshes the list.
 */
package com.yuntongxun.plugin.officialaccount.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;

import com.yuntongxun.plugin.common.adapter.RecycleViewItemListener;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.helper.RXContentMenuHelper;
import com.yuntongxun.plugin.common.common.menu.ActionMenu;
import com.yuntongxun.plugin.common.ui.ECSuperActivity;
import com.yuntongxun.plugin.officialaccount.R;
import com.yuntongxun.plugin.officialaccount.dao.DBOfficialAccountSessionTools;
import com.yuntongxun.plugin.officialaccount.dao.modle.OfficialAccountMainMsg;
import com.yuntongxun.plugin.officialaccount.dao.modle.OfficialAccountSession;
import com.yuntongxun.plugin.officialaccount.ui.adapter.OfficialAccountSessionListAdapter;
import com.yuntongxun.plugin.officialaccount.ui.net.OfficialAccountNetUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class OfficialAccountSessionListActivity extends ECSuperActivity implements
        OfficialAccountHelper.OnOfficialAccountMainMsgReceiveListener,
        RecycleViewItemListener {

    public static String TAG = "OfficialAccountListActivity";

    private RecyclerView recyclerView;
    private OfficialAccountSessionListAdapter mAdapter;
    /**
     * Shared with the adapter and set to null in onDestroy, so the handler and click code check
     * for null before using it.
     */
    private List<OfficialAccountSession> officialAccountSessionList = new ArrayList<>();
    private RXContentMenuHelper mMenuHelper;

    @Override
    public int getLayoutId() {
        return R.layout.activity_recycler_view_base;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The configured name is used when it is not empty. Otherwise a default title is used,
        // with another string when Target is 1.
        String value = getString(R.string.ytx_offical_account_name);
        if (!BackwardSupportUtil.isNullOrNil(value)) {
            setActionBarTitle(value);
        } else {
            value = getString(R.string.official_account);

            if (OfficialAccountNetUtil.getInstance().Target == 1) {
                value = getString(R.string.rx_official_account);
            }
            setActionBarTitle(value);
        }

        initView();
    }

    private void initView () {

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new OfficialAccountSessionListAdapter(OfficialAccountSessionListActivity.this);
        // The adapter holds this same instance, so handler updates show after
        // notifyDataSetChanged.
        mAdapter.setDatas(officialAccountSessionList);
        mAdapter.setItemListener(this);
        recyclerView.setAdapter(mAdapter);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // The listener is registered here and in onRestart, and cleared in onPause, so main
        // messages refresh the list only while the screen is in front.
        OfficialAccountHelper.getInstance().setMainMsgReceiveListener(this);
        OfficialAccountHelper.getInstance().setOfficialAccountSessionRead("");
        // Sessions are read from the database off the main thread into a new list, which replaces
        // the shown one on the main thread on every resume.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<OfficialAccountSession> lists = DBOfficialAccountSessionTools.getInstance().getOfficialAccountSessionList();
                List<OfficialAccountSession> sessions = new ArrayList<>();
                for (int i = 0; i < lists.size(); i++) {
                    // Sessions with a null pnName are left out of the list but still get the info
                    // request below.
                    if (lists.get(i).getPnName() != null) {
                        sessions.add(lists.get(i));
                    }
                    OfficialAccountHelper.getInstance().doOfficialAccountNormalRequest(OfficialAccountSessionListActivity.this, lists.get(i).getPnId(), OfficialAccountHelper.GET_OFFICIAL_ACCOUNT_INFO_REQUEST, null);
                }
                // The list is replaced and the adapter notified through the main-thread handler,
                // not from this worker thread.
                handler.obtainMessage(0, sessions).sendToTarget();
            }
        }).start();
    }

    @Override
    public void onReceiveMainMsg(OfficialAccountMainMsg mainMsg) {
        // A new main message only redraws the rows; it does not reload sessions from the database.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        OfficialAccountHelper.getInstance().setMainMsgReceiveListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        OfficialAccountHelper.getInstance().setMainMsgReceiveListener(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Worker-thread results may arrive after destruction, so the list is nulled and later code
        // skips it.
        if (officialAccountSessionList != null) {
            officialAccountSessionList.clear();
            officialAccountSessionList = null;
        }
    }

    @Override
    public void onItemClick(int position) {
        if (officialAccountSessionList != null) {
            // The position indexes the shared list shown by the adapter.
            OfficialAccountSession session = officialAccountSessionList.get(position);
            Intent intent = new Intent(OfficialAccountSessionListActivity.this, OfficialAccountMainMsgListActivity.class);
            intent.putExtra("pn_id", session.getPnId());
            intent.putExtra("pn_name", session.getPnName());
            startActivity(intent);
        }

    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // A message without a list, such as the one sent after a delete, only redraws the
                // rows without replacing them.
                if (msg.obj != null && officialAccountSessionList != null) {
                    officialAccountSessionList.clear();
                    officialAccountSessionList.addAll((List<OfficialAccountSession>) msg.obj);
                }
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    private void openContentMenu(final int itemPosition) {
        // The helper is created once and reused, but both listeners are set again on each call so
        // they capture the current itemPosition.
        if (mMenuHelper == null) {
            mMenuHelper = new RXContentMenuHelper(this);
        }
        mMenuHelper.setOnCreateActionMenuListener(new ActionMenu.OnCreateActionMenuListener() {

            @Override
            public void OnCreateActionMenu(ActionMenu menu) {
                // Item id 1 is the delete entry, matched in the selection listener below.
                menu.add(1, R.string.app_delete);
            }
        });
        mMenuHelper.setOnActionMenuItemSelectedListener(new ActionMenu.OnActionMenuItemSelectedListener() {
            @Override
            public void OnActionMenuSelected(MenuItem item, int position) {
                if (item.getItemId() == 1) {
                    // The row leaves the list here, on the main thread. The delete runs on an io
                    // thread, and the conversation update and refresh run on the main thread.
                    // The list may have changed since the long press, so an out-of-range
                    // position is skipped rather than removed.
                    final OfficialAccountSession session = itemPosition < officialAccountSessionList.size() ? officialAccountSessionList.remove(itemPosition) : null;
                    mAdapter.notifyDataSetChanged();
                    Observable.create(new Observable.OnSubscribe<Integer>() {
                        @Override
                        public void call(Subscriber<? super Integer> subscriber) {
                            if (session != null) {
                                // When no row was removed, nothing is deleted, but the position is
                                // still emitted so the refresh below runs.
                                OfficialAccountHelper.getInstance().deleteOfficialAccountSession(session.getPnId());
                            }
                            subscriber.onNext(itemPosition);
                        }
                    })
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<Integer>() {
                                @Override
                                public void call(Integer id) {
                                    // After the delete, the conversation is updated and the list
                                    // redrawn through the handler.
                                    OfficialAccountHelper.getInstance().updateOfficialAccountConversation("");
                                    handler.sendEmptyMessage(0);
                                }
                            });

                }
            }
        });
        mMenuHelper.show();
    }

    @Override
    public boolean onItemLongClick(int position) {
        // Returning true consumes the long press.
        openContentMenu(position);
        return true;
    }
}
