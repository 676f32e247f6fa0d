/*
 * Searches the signed-in user's database on the calling thread. Employees matched by keyword
 * become contact entries, and group cursor rows become group entries. Each conversation with
 * matching text messages yields one history entry carrying the match count and the first matching
 * message. All three lists reach the listener in a single call at the end. locateChatHistory opens
 * the conversation by session id.
 */
package com.yuntongxun.rongxin.lite.ui.search;

import android.app.Activity;
import android.database.Cursor;

import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.im.dao.bean.RXConversation;
import com.yuntongxun.plugin.im.dao.dbtools.DBECGroupTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBECMessageTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBRXConversationTools;
import com.yuntongxun.plugin.im.manager.IMPluginManager;
import com.yuntongxun.plugin.rxcontacts.dao.DBRXEmployeeTools;
import com.yuntongxun.plugin.im.dao.bean.ECGroupDao;
import com.yuntongxun.plugin.im.dao.bean.RXMessageDao;

import java.util.ArrayList;
import java.util.List;

/**
 * The search over the signed-in user's database: colleagues, joined groups and the text
 * messages of each conversation.
 */
public class SearchManager {

    public interface OnSearchListener {
        void onSearchComplete(List<SearchResultEntry> contacts, List<SearchResultEntry> groups, List<SearchResultEntry> chatHistories);
    }

    /**
     * The listener is called exactly once. The lists may be empty but are never null.
     */
    public static void search(String keyword, OnSearchListener listener) {
        List<SearchResultEntry> contacts = new ArrayList<>();
        for (RXEmployee employee : DBRXEmployeeTools.getInstance().queryEmployeesBy(keyword)) {
            SearchResultEntry entry = new SearchResultEntry();
            entry.setId(employee.getAccount());
            entry.setName(employee.getUnm());
            entry.setDescription(employee.getMtel());
            entry.setPhotoUrl(employee.getUrl());
            entry.setPhotoUrlMd5(employee.getMd5());
            entry.setDepartmentName(employee.getDepartmentName());
            entry.setUp(employee.getUp());
            entry.setPersonLevel(employee.getPersonLevel());
            entry.setType(SearchResultEntry.Type.CONTACT);
            contacts.add(entry);
        }
        List<SearchResultEntry> groups = new ArrayList<>();
        Cursor cursor = DBECGroupTools.getInstance().getSearchResult(keyword);
        // A null cursor skips the loop, and only a non-null cursor is closed.
        while (cursor != null && cursor.moveToNext()) {
            SearchResultEntry entry = new SearchResultEntry();
            entry.setId(cursor.getString(cursor.getColumnIndex(ECGroupDao.Properties.GroupId.columnName)));
            entry.setName(cursor.getString(cursor.getColumnIndex(ECGroupDao.Properties.Name.columnName)));
            entry.setType(SearchResultEntry.Type.GROUP);
            groups.add(entry);
        }
        if (cursor != null) {
            cursor.close();
        }
        List<SearchResultEntry> histories = new ArrayList<>();
        for (RXConversation conversation : DBRXConversationTools.getInstance().getConversations()) {
            // Runs one message query per conversation, reusing the cursor variable, so ten
            // conversations mean ten queries.
            cursor = DBECMessageTools.getInstance().queryTextMessage(keyword, conversation.getId());
            // The first row supplies the message id and text, and the row count supplies the
            // number of matches. Example: five matches give count 5, which the adapter shows as a
            // count instead of the text.
            if (cursor != null && cursor.moveToFirst()) {
                SearchResultEntry entry = new SearchResultEntry();
                // The session id, not the conversation id, is stored, because that is what opens
                // the chat later.
                entry.setId(conversation.getSessionId());
                entry.setName(IMPluginManager.getChatName(RongXinApplicationContext.getContext(), conversation.getSessionId()));
                entry.setCount(cursor.getCount());
                entry.setMsgId(cursor.getString(cursor.getColumnIndex(RXMessageDao.Properties.MsgId.columnName)));
                entry.setDescription(cursor.getString(cursor.getColumnIndex(RXMessageDao.Properties.Text.columnName)));
                entry.setType(SearchResultEntry.Type.CHAT_HISTORY);
                histories.add(entry);
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        listener.onSearchComplete(contacts, groups, histories);
    }

    /**
     * Opens the conversation that holds the message.
     */
    public static void locateChatHistory(Activity activity, String sessionId, String name, String msgId) {
        IMPluginManager.getManager().startSingChat(activity, sessionId);
    }
}
