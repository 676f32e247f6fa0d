/*
 * Shows every result of one search section. It reads the section type and keyword, builds a
 * RecyclerView in code, and runs the full SearchManager search. Only the list matching the type
 * goes to the adapter, with the other two passed as null. With a single section the adapter shows
 * every row and no "more" row. Taps open a contact's detail, a group chat or the conversation
 * holding a message.
 */
package com.yuntongxun.rongxin.lite.ui.search;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.ui.AbsRongXinActivity;
import com.yuntongxun.plugin.common.adapter.recyclerview.LoadMoreView;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.im.manager.IMPluginManager;
import com.yuntongxun.plugin.rxcontacts.RXContactHelper;
import com.yuntongxun.plugin.rxcontacts.common.EnterpriseManager;

import java.util.List;

/**
 * All the results of one section of the search ("type" and "keyword" extras).
 */
public class FurtherSearchUI extends AbsRongXinActivity {

    private static final String TAG = LogUtil.getLogUtilsTag(FurtherSearchUI.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the type extra is missing, all three lists passed below are null, and the list stays
        // empty.
        final SearchResultEntry.Type type = (SearchResultEntry.Type) getIntent().getSerializableExtra("type");
        final String keyword = getIntent().getStringExtra("keyword");
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        setContentView(recyclerView);
        final SearchResultAdapter adapter = new SearchResultAdapter(this);
        adapter.setCallBack(new SearchResultAdapter.CallBack() {
            @Override
            public void onContact(SearchResultEntry contactEntry) {
                // The entry id is the employee account; an account with no employee opens nothing.
                RXEmployee employee = RXContactHelper.getInstance().getRXEmployee(contactEntry.getId());
                if (employee != null) {
                    EnterpriseManager.doViewContactDetail(FurtherSearchUI.this, employee);
                }
            }

            @Override
            public void onGroup(SearchResultEntry groupEntry) {
                // A group entry's id is the group id, passed to the same chat-opening call that
                // conversations use.
                IMPluginManager.getManager().startSingChat(FurtherSearchUI.this, groupEntry.getId());
            }

            @Override
            public void onChatHistory(SearchResultEntry chatHistoryEntry) {
                SearchManager.locateChatHistory(FurtherSearchUI.this, chatHistoryEntry.getId(), chatHistoryEntry.getName(), chatHistoryEntry.getMsgId());
            }

            @Override
            public void onMore(SearchResultEntry.Type type) {
            }
        });
        FurtherLoadMoreAdapter loadMoreAdapter = new FurtherLoadMoreAdapter(this, adapter);
        // The search delivers all results in one callback, so the wrapper starts in its no-more
        // mode.
        loadMoreAdapter.switchMode(LoadMoreView.MODE_NO_MORE);
        recyclerView.setAdapter(loadMoreAdapter);
        // search calls the listener before it returns, so the adapter is filled during onCreate.
        SearchManager.search(keyword, new SearchManager.OnSearchListener() {
            @Override
            public void onSearchComplete(List<SearchResultEntry> contacts, List<SearchResultEntry> groups, List<SearchResultEntry> chatHistories) {
                LogUtil.d(TAG, "more " + type + " for " + keyword);
                // Keeping only the list for this type turns the adapter's section limit off.
                adapter.notifyDataChanged(keyword, type == SearchResultEntry.Type.CONTACT ? contacts : null,
                        type == SearchResultEntry.Type.GROUP ? groups : null,
                        type == SearchResultEntry.Type.CHAT_HISTORY ? chatHistories : null);
            }
        });
    }
}
