package com.yuntongxun.plugin.im.dao.dbtools;

import android.database.Cursor;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECPreviewMessageBody;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.UserData;
import com.yuntongxun.plugin.greendao3.helper.DaoHelper;
import com.yuntongxun.plugin.greendao3.helper.DaoMasterHelper;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXConversation;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.dao.bean.RXMessageDao;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * The stored messages. Storing one files it under its session's conversation and makes it the
 * conversation's latest.
 */
public class DBECMessageTools extends DaoHelper<RXMessage> {

    /** Messages of one page of a paged list. */
    private static final int PAGE = 20;

    private static DBECMessageTools instance;

    public static DBECMessageTools getInstance() {
        if (instance == null) {
            instance = new DBECMessageTools();
        }
        return instance;
    }

    @Override
    protected AbstractDao<RXMessage, ?> initDao() {
        return DaoMasterHelper.getInstance().getDao(RXMessage.class);
    }

    @Override
    protected void resetDao() {
        instance = null;
    }

    /**
     * Stores the message in its session (without one: the addressee of a sent message, the sender
     * of a received one; a message already stored under its id is replaced) and updates the
     * conversation; a received unread message counts as unread.
     *
     * @return the row id, or -1 when nothing was stored
     */
    @Override
    public long insert(RXMessage message) {
        if (message != null && TextUtil.isEmpty(message.getSessionId())) {
            message.setSessionId(message.getDirection() == ECMessage.Direction.SEND ? message.getTo() : message.getForm());
        }
        if (dao == null || message == null || TextUtil.isEmpty(message.getSessionId())) {
            return -1;
        }
        RXMessage stored = queryByMsgId(message.getMsgId());
        if (stored != null) {
            message.setId(stored.getId());
            message.setSid(stored.getSid());
            message.setText(message.getText());
            dao.update(message);
            return message.getId();
        }
        RXConversation conversation = DBRXConversationTools.getInstance().obtain(message.getSessionId());
        message.setSid(conversation.getId().intValue());
        message.setText(message.getText());
        long id = dao.insert(message);
        DBRXConversationTools.getInstance().onMessage(conversation, message, getSummary(message));
        return id;
    }

    /** Stores the message's changes; its conversation shows them when it is the latest. */
    @Override
    public void update(RXMessage message) {
        super.update(message);
        RXMessage last = message == null ? null : getLastMsg(message.getSessionId());
        if (last != null && last.getId() == message.getId()) {
            RXConversation conversation = DBRXConversationTools.getInstance().queryConversionBySessionId(message.getSessionId());
            if (conversation != null) {
                conversation.setContent(getSummary(message));
                DBRXConversationTools.getInstance().update(conversation);
            }
        }
    }

    /** What a conversation shows of its latest message. */
    public static String getSummary(RXMessage message) {
        switch (message.getType()) {
            case IMAGE:
                return "[图片]";
            case VOICE:
                return "[语音]";
            case VIDEO:
                return "[视频]";
            case FILE:
                return message.getMessageType() == UserData.messagType.MultiMsg
                        ? RongXinApplicationContext.getContext().getString(R.string.ytx_chat_record) : "[文件]";
            case LOCATION:
                return "[位置]";
            case RICH_TEXT:
                return "[链接]" + ((ECPreviewMessageBody) message.getBody()).getTitle();
            default:
                return TextUtil.isEmpty(message.getText()) ? "" : message.getText();
        }
    }

    public RXMessage queryByMsgId(String msgId) {
        if (dao == null || TextUtil.isEmpty(msgId)) {
            return null;
        }
        List<RXMessage> list = dao.queryBuilder().where(RXMessageDao.Properties.MsgId.eq(msgId)).limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * The session's messages oldest first: all of them, or with paged the page stored before
     * time (0: the latest page), newest first.
     */
    public List<RXMessage> getListMsg(long time, boolean paged, String sessionId) {
        if (dao == null) {
            return null;
        }
        QueryBuilder<RXMessage> builder = dao.queryBuilder().where(RXMessageDao.Properties.SessionId.eq(sessionId));
        if (!paged) {
            return builder.orderAsc(RXMessageDao.Properties.ServerTime, RXMessageDao.Properties.Id).list();
        }
        if (time > 0) {
            builder.where(RXMessageDao.Properties.ServerTime.lt(time));
        }
        return builder.orderDesc(RXMessageDao.Properties.ServerTime, RXMessageDao.Properties.Id).limit(PAGE).list();
    }

    /** The session's latest message, or null. */
    public RXMessage getLastMsg(String sessionId) {
        if (dao == null) {
            return null;
        }
        List<RXMessage> list = dao.queryBuilder().where(RXMessageDao.Properties.SessionId.eq(sessionId))
                .orderDesc(RXMessageDao.Properties.ServerTime, RXMessageDao.Properties.Id).limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    /** The latest message of a conversation (by its row id), or null. */
    public RXMessage getLastECMessageForSid(long sid) {
        if (dao == null) {
            return null;
        }
        List<RXMessage> list = dao.queryBuilder().where(RXMessageDao.Properties.Sid.eq(sid))
                .orderDesc(RXMessageDao.Properties.ServerTime, RXMessageDao.Properties.Id).limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    /** The text messages of a conversation whose text holds the keyword, the latest first. */
    public Cursor queryTextMessage(String keyword, long sid) {
        if (DaoMasterHelper.getInstance().getDatabase() == null) {
            return null;
        }
        return DaoMasterHelper.getInstance().getDatabase().rawQuery("SELECT * FROM RXMESSAGE WHERE "
                + RXMessageDao.Properties.Sid.columnName + " = ? AND " + RXMessageDao.Properties.MsgType.columnName
                + " = ? AND " + RXMessageDao.Properties.Text.columnName + " LIKE ? ORDER BY "
                + RXMessageDao.Properties.ServerTime.columnName + " DESC", new String[]{String.valueOf(sid),
                String.valueOf(ECMessage.Type.TXT.ordinal()), "%" + keyword + "%"});
    }

    public void delMessage(String msgId) {
        RXMessage message = queryByMsgId(msgId);
        if (message != null) {
            dao.delete(message);
        }
    }

    /** Marks the messages of a conversation (by its row id) read. */
    void setRead(long sid) {
        if (dao != null) {
            DaoMasterHelper.getInstance().getDatabase().execSQL("UPDATE RXMESSAGE SET " + RXMessageDao.Properties.IsRead.columnName
                    + " = 1 WHERE " + RXMessageDao.Properties.Sid.columnName + " = ?", new Object[]{sid});
            dao.detachAll();
        }
    }

    void deleteBySid(long sid) {
        if (dao != null) {
            dao.queryBuilder().where(RXMessageDao.Properties.Sid.eq(sid)).buildDelete().executeDeleteWithoutDetachingEntities();
            dao.detachAll();
        }
    }

    /** Messages left sending (the app stopped before the answer) are marked failed. */
    public void updateFailedStateBySending() {
        if (DaoMasterHelper.getInstance().getDatabase() != null) {
            DaoMasterHelper.getInstance().getDatabase().execSQL("UPDATE RXMESSAGE SET "
                    + RXMessageDao.Properties.MsgStatus.columnName + " = ? WHERE " + RXMessageDao.Properties.MsgStatus.columnName
                    + " = ?", new Object[]{ECMessage.MessageStatus.FAILED.ordinal(), ECMessage.MessageStatus.SENDING.ordinal()});
            dao.detachAll();
        }
    }
}
