/*
 * refresh rebuilds the list from DBRXConversationTools on every resume and on each session-change
 * or group-sync broadcast the fragment registers for. Each row's title comes from getName, and its
 * click from one chain of session-id checks. Both must list the same special ids, so adding one
 * means adding it in both places. Rows that match no special id open a single chat through
 * IMPluginManager. When the host is LauncherUI, refresh also passes the total unread count to its
 * tab.
 */
package com.yuntongxun.rongxin.lite.ui;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.yuntongxun.plugin.common.ui.UITabFragment;
import com.yuntongxun.plugin.im.dao.bean.RXConversation;
import com.yuntongxun.plugin.im.dao.dbtools.DBRXConversationTools;
import com.yuntongxun.plugin.im.manager.IMPluginManager;
import com.yuntongxun.plugin.im.manager.MiniAppHelper;
import com.yuntongxun.plugin.im.ui.chatting.helper.IMChattingHelper;
import com.yuntongxun.plugin.im.ui.group.model.GroupService;
import com.yuntongxun.plugin.meeting.news.ui.MeetingNewsListActivity;
import com.yuntongxun.plugin.monitor.MonitorMessageListActivity;
import com.yuntongxun.plugin.officialaccount.ui.OfficialAccountSessionListActivity;
import com.yuntongxun.plugin.workattendance.AttenDanceMsgListActivity;
import com.yuntongxun.plugin.workstore.ui.miniapp.MiniAppMsgListActivity;
import com.yuntongxun.rongxin.lite.R;

/**
 * The messages tab: the stored conversations, the latest first, each with its last message and
 * unread count; a row opens its chat, or the list of a special session. The tab shows the unread
 * messages of all.
 */
public class ConversationListFragment extends UITabFragment {

    private ArrayAdapter<RXConversation> mAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.conversation_list;
    }

    @Override
    public com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter getPresenter() {
        return null;
    }

    @Override
    public void onActivityCreated(android.os.Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ListView list = (ListView) findViewById(R.id.conversation_list);
        list.setEmptyView(findViewById(R.id.conversation_empty));
        // Resource id 0 is never inflated, because getView is overridden and inflates
        // conversation_item itself.
        mAdapter = new ArrayAdapter<RXConversation>(getActivity(), 0) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows are recycled, so every view is set on every bind, including the unread
                // badge's visibility.
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.conversation_item, parent, false);
                }
                RXConversation conversation = getItem(position);
                ((TextView) convertView.findViewById(R.id.conversation_name)).setText(getName(conversation));
                ((TextView) convertView.findViewById(R.id.conversation_content)).setText(conversation.getContent());
                TextView unread = (TextView) convertView.findViewById(R.id.conversation_unread);
                unread.setText(String.valueOf(conversation.getUnreadCount()));
                // The badge hides at zero, so a read chat shows no count.
                unread.setVisibility(conversation.getUnreadCount() > 0 ? View.VISIBLE : View.GONE);
                return convertView;
            }
        };
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RXConversation conversation = mAdapter.getItem(position);
                String sessionId = conversation.getSessionId();
                // The official accounts' row gathers their sessions; the platform's sessions open
                // their lists, as their notifications do.
                Intent intent = null;
                // Exact ids are checked before the rx_as_ prefix; a mini app session gets its
                // title parsed from the conversation's user data and its id as the account extra.
                if ("10086".equals(sessionId)) {
                    intent = new Intent(getActivity(), OfficialAccountSessionListActivity.class);
                } else if ("rx2".equals(sessionId)) {
                    intent = new Intent(getActivity(), MonitorMessageListActivity.class);
                } else if ("rx4".equals(sessionId)) {
                    intent = new Intent(getActivity(), AttenDanceMsgListActivity.class);
                } else if ("rx5".equals(sessionId)) {
                    intent = new Intent(getActivity(), MeetingNewsListActivity.class);
                } else if (sessionId.startsWith("rx_as_")) {
                    intent = new Intent(getActivity(), MiniAppMsgListActivity.class)
                            .putExtra("appname", MiniAppHelper.getInstance().parseTitle(conversation.getUserData()))
                            .putExtra("appaccount", sessionId);
                }
                // A special session opens its list and returns; only ids that matched none fall
                // through to a chat.
                if (intent != null) {
                    startActivity(intent);
                    return;
                }
                // The third argument is true only for the session id ~ytxfa.
                IMPluginManager.getManager().startSingChat(getActivity(), sessionId, "~ytxfa".equals(sessionId));
            }
        });
        // Both broadcasts end in handleReceiver, which calls refresh.
        registerReceiver(new String[]{IMChattingHelper.ACTION_SESSION_CHANGE, GroupService.ACTION_SYNC_GROUP});
    }

    /** The row's name: the special sessions' as their notifications name them, else the chat's. */
    private String getName(RXConversation conversation) {
        String sessionId = conversation.getSessionId();
        if ("10086".equals(sessionId)) {
            return getString(R.string.ytx_offical_account_name);
        } else if ("rx2".equals(sessionId)) {
            return getString(R.string.ytx_im_monitor_name);
        } else if ("rx4".equals(sessionId)) {
            return getString(R.string.ytx_im_atten_dance_name);
        } else if ("rx5".equals(sessionId)) {
            return getString(R.string.ytx_conference_notification);
        } else if (sessionId.startsWith("rx_as_")) {
            return MiniAppHelper.getInstance().parseTitle(conversation.getUserData());
        }
        // Ordinary sessions take the chat name that IMPluginManager looks up for the id.
        return IMPluginManager.getChatName(getActivity(), sessionId);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on resume picks up changes made while the fragment was not resumed.
        refresh();
    }

    @Override
    protected void handleReceiver(Context context, Intent intent) {
        super.handleReceiver(context, intent);
        refresh();
    }

    private void refresh() {
        // Guards the time before onActivityCreated has built the adapter.
        if (mAdapter == null) {
            return;
        }
        // Turning auto-notify off keeps clear and addAll from each redrawing; the single
        // notifyDataSetChanged below redraws once and, as ArrayAdapter does, turns auto-notify
        // back on.
        mAdapter.setNotifyOnChange(false);
        mAdapter.clear();
        // The adapter keeps the order that getConversations returns.
        mAdapter.addAll(DBRXConversationTools.getInstance().getConversations());
        mAdapter.notifyDataSetChanged();
        // In any other host the list still refreshes, but no tab count is set.
        if (getActivity() instanceof LauncherUI) {
            ((LauncherUI) getActivity()).setUnreadCount(getClass(), IMPluginManager.getUnReadMsgCount());
        }
    }

    @Override
    public void onTabFragmentClick() {
    }

    @Override
    public void onReleaseTabUI() {
    }
}
