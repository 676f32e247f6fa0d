package com.yuntongxun.plugin.im.dao.dbtools;

import android.database.Cursor;

import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.greendao3.helper.DaoHelper;
import com.yuntongxun.plugin.greendao3.helper.DaoMasterHelper;
import com.yuntongxun.plugin.im.dao.bean.RXConversation;
import com.yuntongxun.plugin.im.dao.bean.RXConversationDao;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.ui.chatting.helper.IMChattingHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;

/**
 * The conversations: one per session, kept up to date as its messages are stored.
 */
public class DBRXConversationTools extends DaoHelper<RXConversation> {

    private static DBRXConversationTools instance;

    public static DBRXConversationTools getInstance() {
        if (instance == null) {
            instance = new DBRXConversationTools();
        }
        return instance;
    }

    @Override
    protected AbstractDao<RXConversation, ?> initDao() {
        return DaoMasterHelper.getInstance().getDao(RXConversation.class);
    }

    @Override
    protected void resetDao() {
        instance = null;
    }

    public RXConversation queryConversionBySessionId(String sessionId) {
        if (dao == null || TextUtil.isEmpty(sessionId)) {
            return null;
        }
        return dao.queryBuilder().where(RXConversationDao.Properties.SessionId.eq(sessionId)).unique();
    }

    /** The conversation's row id, or -1 when none is stored. */
    public long querySessionIdForBySessionId(String sessionId) {
        RXConversation conversation = queryConversionBySessionId(sessionId);
        return conversation == null ? -1 : conversation.getId();
    }

    /** The conversation's row id as text, or null when none is stored. */
    public String getThreadId(String sessionId) {
        RXConversation conversation = queryConversionBySessionId(sessionId);
        return conversation == null ? null : String.valueOf(conversation.getId());
    }

    /** The stored conversation of this session, made when there is none yet. */
    RXConversation obtain(String sessionId) {
        RXConversation conversation = queryConversionBySessionId(sessionId);
        if (conversation == null && dao != null) {
            conversation = new RXConversation();
            conversation.setSessionId(sessionId);
            conversation.setDateTime(System.currentTimeMillis());
            dao.insert(conversation);
        }
        return conversation;
    }

    /** Marks the conversation (by its row id as text) and its messages read. */
    public void setChattingSessionRead(String threadId) {
        try {
            setChattingSessionRead(Long.parseLong(threadId));
        } catch (NumberFormatException e) {
            // no such conversation
        }
    }

    public void setChattingSessionRead(long threadId) {
        if (dao == null) {
            return;
        }
        RXConversation conversation = dao.queryBuilder().where(RXConversationDao.Properties.Id.eq(threadId)).unique();
        if (conversation == null) {
            return;
        }
        conversation.setUnreadCount(0);
        dao.update(conversation);
        DBECMessageTools.getInstance().setRead(threadId);
    }

    /**
     * Removes the session's messages, and unless onlyMessages the conversation too.
     */
    public void deleteChatting(String sessionId, boolean onlyMessages) {
        RXConversation conversation = queryConversionBySessionId(sessionId);
        if (conversation == null) {
            return;
        }
        DBECMessageTools.getInstance().deleteBySid(conversation.getId());
        if (onlyMessages) {
            conversation.setContent("");
            conversation.setUnreadCount(0);
            dao.update(conversation);
        } else {
            dao.delete(conversation);
        }
    }

    /** How many conversations have unread messages. */
    public int getUnreadSessionCount() {
        if (dao == null) {
            return 0;
        }
        return (int) dao.queryBuilder().where(RXConversationDao.Properties.UnreadCount.gt(0)).count();
    }

    /** The unread messages of all conversations. */
    public int getUnreadMessageCount() {
        int count = 0;
        for (RXConversation conversation : query()) {
            count += conversation.getUnreadCount();
        }
        return count;
    }

    /** The conversations, the latest first. */
    public List<RXConversation> getConversations() {
        return query(RXConversationDao.Properties.DateTime, false);
    }

    /** The session ids of the conversations, the latest first; groups left out unless asked. */
    public List<String> getRecentConversation(boolean groups) {
        List<String> ids = new ArrayList<String>();
        for (RXConversation conversation : getConversations()) {
            if (groups || !conversation.getSessionId().toLowerCase().startsWith("g")) {
                ids.add(conversation.getSessionId());
            }
        }
        return ids;
    }

    /**
     * The recent contacts: session id, name, group name, group count, department, level, mobile,
     * up, status, person level and joined, the latest first. Without self the file-transfer
     * session is left out; with groups the group sessions are.
     */
    public Cursor getRecentCursor(boolean self, boolean groups) {
        StringBuilder sql = new StringBuilder("SELECT RXCONVERSATION.SESSION_ID, RXEMPLOYEE.UNM, ECGROUP.NAME, ECGROUP.COUNT,"
                + " RXDEPARTMENT.DNM, RXEMPLOYEE.LEVEL, RXEMPLOYEE.MTEL, RXEMPLOYEE.UP, RXEMPLOYEE.USER_STATUS,"
                + " RXEMPLOYEE.PERSON_LEVEL, ECGROUP.JOINED FROM RXCONVERSATION"
                + " LEFT JOIN RXEMPLOYEE ON RXCONVERSATION.SESSION_ID = RXEMPLOYEE.ACCOUNT"
                + " LEFT JOIN RXDEPARTMENT ON RXEMPLOYEE.UDID = RXDEPARTMENT.DID"
                + " LEFT JOIN ECGROUP ON RXCONVERSATION.SESSION_ID = ECGROUP.GROUP_ID"
                + " WHERE RXCONVERSATION.SESSION_ID NOT IN (?, ?, ?");
        List<String> args = new ArrayList<String>(Arrays.asList("10086", "rx2", "rx4"));
        sql.append(self ? ")" : ", ?)");
        if (!self) {
            args.add("~ytxfa");
        }
        if (groups) {
            sql.append(" AND RXCONVERSATION.SESSION_ID NOT LIKE ?");
            args.add("g%");
        }
        sql.append(" AND (ECGROUP.JOINED = 1 OR RXEMPLOYEE.UNM IS NOT NULL OR RXCONVERSATION.SESSION_ID = ?)");
        args.add("~ytxfa");
        sql.append(" ORDER BY RXCONVERSATION.DATE_TIME DESC");
        return getRecentCursorExceptSpecialFocus(sql.toString(), args.toArray(new String[0]));
    }

    public Cursor getRecentCursorExceptSpecialFocus(String sql, String... args) {
        if (DaoMasterHelper.getInstance().getDatabase() == null) {
            return null;
        }
        return DaoMasterHelper.getInstance().getDatabase().rawQuery(sql, args);
    }

    /** Stores the conversation's changes and tells the screens that list it. */
    @Override
    public void update(RXConversation conversation) {
        super.update(conversation);
        IMChattingHelper.sessionChanged(conversation.getSessionId());
    }

    /** Takes the stored message as the conversation's latest. */
    void onMessage(RXConversation conversation, RXMessage message, String content) {
        conversation.setContent(content);
        conversation.setDateTime(message.getMsgTime() > 0 ? message.getMsgTime() : message.getCreatedTime());
        conversation.setMsgType(message.getMsgType());
        conversation.setUserData(message.getUserData());
        conversation.setContactId(message.getDirection() == RXMessage.Direction.RECEIVE ? message.getForm() : message.getSessionId());
        if (message.getDirection() == RXMessage.Direction.RECEIVE && !message.isRead()) {
            conversation.setUnreadCount(conversation.getUnreadCount() + 1);
        }
        dao.update(conversation);
    }
}
