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
import com.yuntongxun.plugin.im.ui.chatting.helper.IMChattingHelper;
import com.yuntongxun.plugin.im.ui.group.model.GroupService;
import com.yuntongxun.plugin.officialaccount.ui.OfficialAccountSessionListActivity;
import com.yuntongxun.rongxin.lite.R;

/**
 * The messages tab: the stored conversations, the latest first, each with its last message and
 * unread count; a row opens its chat. The tab shows the unread messages of all.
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
        mAdapter = new ArrayAdapter<RXConversation>(getActivity(), 0) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.conversation_item, parent, false);
                }
                RXConversation conversation = getItem(position);
                ((TextView) convertView.findViewById(R.id.conversation_name))
                        .setText(IMPluginManager.getChatName(getContext(), conversation.getSessionId()));
                ((TextView) convertView.findViewById(R.id.conversation_content)).setText(conversation.getContent());
                TextView unread = (TextView) convertView.findViewById(R.id.conversation_unread);
                unread.setText(String.valueOf(conversation.getUnreadCount()));
                unread.setVisibility(conversation.getUnreadCount() > 0 ? View.VISIBLE : View.GONE);
                return convertView;
            }
        };
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String sessionId = mAdapter.getItem(position).getSessionId();
                // The official accounts' row gathers their sessions.
                if ("10086".equals(sessionId)) {
                    startActivity(new Intent(getActivity(), OfficialAccountSessionListActivity.class));
                    return;
                }
                IMPluginManager.getManager().startSingChat(getActivity(), sessionId, "~ytxfa".equals(sessionId));
            }
        });
        registerReceiver(new String[]{IMChattingHelper.ACTION_SESSION_CHANGE, GroupService.ACTION_SYNC_GROUP});
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    protected void handleReceiver(Context context, Intent intent) {
        super.handleReceiver(context, intent);
        refresh();
    }

    private void refresh() {
        if (mAdapter == null) {
            return;
        }
        mAdapter.setNotifyOnChange(false);
        mAdapter.clear();
        mAdapter.addAll(DBRXConversationTools.getInstance().getConversations());
        mAdapter.notifyDataSetChanged();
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
