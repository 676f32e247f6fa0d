package com.yuntongxun.plugin.meeting.news.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.yuntongxun.plugin.common.common.helper.RXContentMenuHelper;
import com.yuntongxun.plugin.common.common.menu.ActionMenu;
import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;
import com.yuntongxun.plugin.common.ui.UITabFragment;
import com.yuntongxun.plugin.meeting.news.MeetingNewsManager;
import com.yuntongxun.plugin.meeting.news.OnReadConfListener;
import com.yuntongxun.plugin.meeting.news.OnUpdateMeetingNewsUnReadCountListener;
import com.yuntongxun.plugin.meeting.news.R;
import com.yuntongxun.plugin.meeting.news.dao.DBMeetingNewsTools;
import com.yuntongxun.plugin.meeting.news.dao.bean.MeetingNews;

/**
 * 会议通知消息列表界面
 */
public class TabMeetingNewsFragment extends UITabFragment {

    private ListView mListView;
    private TextView emptyTips;
    private View noDataView;

    private NotificationManager mNotificationManager;
    private Notification mNotification;

    private MeetingNewsListAdapter mAdapter;
    private RXContentMenuHelper mMenuHelper;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView() must run before notifyChange() because it creates mAdapter. The receiver is
        // registered only after the first load.
        initView();
        mAdapter.notifyChange();
        // This action string must match the one checked in handleReceiver().
        registerReceiver(new String[]{"com.yuntongxun.action.intent.UPDATE_MEETING_NEWS"});
    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.ytx_list);
        emptyTips = (TextView) findViewById(R.id.emptyTips);

        mAdapter = new MeetingNewsListAdapter(getActivity());
        mAdapter.setEmptyMeetingNewsListener(new MeetingNewsListAdapter.OnEmptyMeetingNewsListener() {
            @Override
            public void onEmptyMeetingNews(boolean isNews) {
                emptyTips.setVisibility(isNews ? View.VISIBLE : View.GONE);
            }
        });
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Click positions count header views, so they are removed to get the adapter
                // index.
                int headerViewsCount = mListView.getHeaderViewsCount();
                if (position < headerViewsCount) {
                    return;
                }

                position -= headerViewsCount;

                if (mAdapter == null || mAdapter.getItem(position) == null) {
                    return;
                }

                MeetingNews meetingNews = (MeetingNews) mAdapter.getItem(position);
                if (meetingNews == null) {
                    return;
                }

                // The item is marked read on this copy and saved. The list must then be reloaded,
                // because adapter items are rebuilt from the cursor and the unread dot would
                // otherwise remain.
                MeetingNewsManager.getInstance().startMeetingDetail(getActivity(), meetingNews.getConfId());
                meetingNews.setIsRead(1);
                DBMeetingNewsTools.getInstance().insert(meetingNews, true);
                mAdapter.notifyChange();
                updateUnReadCount();
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                int headerViewsCount = mListView.getHeaderViewsCount();
                if (position < headerViewsCount) {
                    // Returning true consumes the long press even when it is ignored, so no normal
                    // click follows it.
                    return true;
                }

                position -= headerViewsCount;

                if (mAdapter == null || mAdapter.getItem(position) == null) {
                    return true;
                }

                MeetingNews meetingNews = (MeetingNews) mAdapter.getItem(position);
                if (meetingNews == null) {
                    return true;
                }
                showOperateMenu(meetingNews);
                return true;
            }
        });

        // The listener is set on the shared manager. A read report marks that conference's news
        // read (1) in the database and then refreshes the list and the count.
        MeetingNewsManager.getInstance().setOnReadConfListener(new OnReadConfListener() {
            @Override
            public void onReadConf(String confId) {
                DBMeetingNewsTools.getInstance().updateNewsReadState(confId, 1);
                if (mAdapter != null) {
                    mAdapter.notifyChange();
                }
                updateUnReadCount();
            }
        });
    }

    private void showOperateMenu(final MeetingNews meetingNews) {
        // One helper is kept and reused. Both listeners are set again on each show so they act on
        // the current meetingNews.
        if (mMenuHelper == null) {
            mMenuHelper = new RXContentMenuHelper(getActivity());
        }

        mMenuHelper.setOnCreateActionMenuListener(new ActionMenu.OnCreateActionMenuListener() {
            @Override
            public void OnCreateActionMenu(ActionMenu menu) {
                // Item id 1 must match the id checked in OnActionMenuSelected.
                menu.add(1, R.string.app_delete);
            }
        });

        mMenuHelper.setOnActionMenuItemSelectedListener(new ActionMenu.OnActionMenuItemSelectedListener() {
            @Override
            public void OnActionMenuSelected(MenuItem item, int index) {
                if (item.getItemId() == 1) {
                    DBMeetingNewsTools.getInstance().delete(meetingNews);
                    mAdapter.notifyChange();
                    updateUnReadCount();
                }
            }
        });
        mMenuHelper.show();
    }

    private OnUpdateMeetingNewsUnReadCountListener mAttachListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The manager's listener is captured once at attach time; a listener set on the manager
        // later is not picked up.
        if (MeetingNewsManager.getInstance().onUpdateMeetingNewsUnReadCountListener != null) {
            mAttachListener = MeetingNewsManager.getInstance().onUpdateMeetingNewsUnReadCountListener;
        }
    }

    @Override
    protected void handleReceiver(Context context, Intent intent) {
        super.handleReceiver(context, intent);
        if ("com.yuntongxun.action.intent.UPDATE_MEETING_NEWS".equals(intent.getAction())) {
            mAdapter.notifyChange();
            updateUnReadCount();
        }
    }

    /**
     * Does nothing when no listener was available at attach.
     */
    private void updateUnReadCount() {
        if (mAttachListener != null) {
            mAttachListener.onUpdateMeetingNewsUnReadCount();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.tab_meeting_news;
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    public void onTabFragmentClick() {

    }

    @Override
    public void onReleaseTabUI() {

    }
}
