/*
 * Stores RXMessage entities in RXMESSAGE through greenDAO. bindValues writes eighteen columns by
 * position, and readEntity reads them back from a cursor offset. The message body is
 * Java-serialized into the BODY blob by toBytes and rebuilt by fromBytes, while its text goes into
 * TEXT so it can be queried. Message type, status and direction are stored as enum ordinals. The
 * entity's id is a primitive where 0 means no row yet, so bindValues, readEntity, getKey and
 * hasKey all treat 0 as absent.
 */
package com.yuntongxun.plugin.im.dao.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.ECMessageBody;
import com.yuntongxun.plugin.greendao3.bean.DaoSession;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "RXMESSAGE". The body is kept serialized; its text also in TEXT for searching.
 */
public class RXMessageDao extends AbstractDao<RXMessage, Long> {

    public static final String TABLENAME = "RXMESSAGE";

    /**
     * Ordinals double as cursor offsets. SENDER and RECEIVER hold the message's from and to
     * values.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property MsgId = new Property(1, String.class, "msgId", false, "MSG_ID");
        public final static Property Sid = new Property(2, int.class, "sid", false, "SID");
        public final static Property SessionId = new Property(3, String.class, "sessionId", false, "SESSION_ID");
        public final static Property Sender = new Property(4, String.class, "sender", false, "SENDER");
        public final static Property Receiver = new Property(5, String.class, "receiver", false, "RECEIVER");
        public final static Property NickName = new Property(6, String.class, "nickName", false, "NICK_NAME");
        public final static Property Text = new Property(7, String.class, "text", false, "TEXT");
        public final static Property MsgType = new Property(8, int.class, "msgType", false, "MSG_TYPE");
        public final static Property Body = new Property(9, byte[].class, "body", false, "BODY");
        public final static Property UserData = new Property(10, String.class, "userData", false, "USER_DATA");
        public final static Property CreatedTime = new Property(11, long.class, "createdTime", false, "CREATED_TIME");
        public final static Property ServerTime = new Property(12, long.class, "serverTime", false, "SERVER_TIME");
        public final static Property MsgStatus = new Property(13, int.class, "msgStatus", false, "MSG_STATUS");
        public final static Property Direction = new Property(14, int.class, "direction", false, "DIRECTION");
        public final static Property IsRead = new Property(15, boolean.class, "isRead", false, "IS_READ");
        public final static Property Remark = new Property(16, String.class, "remark", false, "REMARK");
        public final static Property ImgInfo = new Property(17, String.class, "imgInfo", false, "IMG_INFO");
    }

    public RXMessageDao(DaoConfig config) {
        super(config);
    }

    public RXMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'RXMESSAGE' ('ID' INTEGER PRIMARY KEY AUTOINCREMENT ,"
                + "'MSG_ID' TEXT,'SID' INTEGER NOT NULL ,'SESSION_ID' TEXT,'SENDER' TEXT,'RECEIVER' TEXT,"
                + "'NICK_NAME' TEXT,'TEXT' TEXT,'MSG_TYPE' INTEGER NOT NULL ,'BODY' BLOB,'USER_DATA' TEXT,"
                + "'CREATED_TIME' INTEGER NOT NULL ,'SERVER_TIME' INTEGER NOT NULL ,'MSG_STATUS' INTEGER NOT NULL ,"
                + "'DIRECTION' INTEGER NOT NULL ,'IS_READ' INTEGER NOT NULL ,'REMARK' TEXT,'IMG_INFO' TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'RXMESSAGE'");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RXMessage e) {
        stmt.clearBindings();
        // An id of 0 leaves ID unbound so SQLite assigns one. A message with id 0 is therefore
        // inserted as a new row.
        if (e.getId() != 0) {
            stmt.bindLong(1, e.getId());
        }
        bindString(stmt, 2, e.getMsgId());
        stmt.bindLong(3, e.getSid());
        bindString(stmt, 4, e.getSessionId());
        bindString(stmt, 5, e.getForm());
        bindString(stmt, 6, e.getTo());
        bindString(stmt, 7, e.getNickName());
        // When no text is set, getText falls back to a text body's message, so text messages get a
        // searchable TEXT value.
        bindString(stmt, 8, e.getText());
        // Stores the ordinal of ECMessage.Type. Reordering that enum changes which type old rows
        // read back as.
        stmt.bindLong(9, e.getMsgType());
        // A body that fails to serialize comes back null and is stored as NULL, with no error
        // raised.
        byte[] body = toBytes(e.getBody());
        if (body != null) {
            stmt.bindBlob(10, body);
        }
        bindString(stmt, 11, e.getUserData());
        stmt.bindLong(12, e.getCreatedTime());
        // SERVER_TIME holds the message's msgTime, while CREATED_TIME holds the local time the
        // entity was built.
        stmt.bindLong(13, e.getMsgTime());
        // A null status or direction throws NullPointerException here.
        stmt.bindLong(14, e.getMsgStatus().ordinal());
        stmt.bindLong(15, e.getDirection().ordinal());
        // Stored as 1 for read and 0 for unread.
        stmt.bindLong(16, e.isRead() ? 1 : 0);
        bindString(stmt, 17, e.getRemark());
        bindString(stmt, 18, e.getImgInfo());
    }

    /**
     * A null value stays unbound and so becomes SQL NULL after clearBindings.
     */
    private static void bindString(DatabaseStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, RXMessage entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public RXMessage readEntity(Cursor cursor, int offset) {
        RXMessage entity = new RXMessage();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor c, RXMessage e, int o) {
        // A NULL ID becomes 0, the same no-key value used by getKey and hasKey.
        e.setId(c.isNull(o) ? 0 : c.getLong(o));
        e.setMsgId(c.getString(o + 1));
        e.setSid(c.getInt(o + 2));
        e.setSessionId(c.getString(o + 3));
        e.setFrom(c.getString(o + 4));
        e.setTo(c.getString(o + 5));
        e.setNickName(c.getString(o + 6));
        e.setText(c.getString(o + 7));
        // setMsgType maps an out-of-range ordinal to Type.NONE instead of throwing.
        e.setMsgType(c.getInt(o + 8));
        // A blob that fails to deserialize also gives a null body.
        e.setBody(c.isNull(o + 9) ? null : fromBytes(c.getBlob(o + 9)));
        e.setUserData(c.getString(o + 10));
        e.setCreatedTime(c.getLong(o + 11));
        e.setMsgTime(c.getLong(o + 12));
        // Unlike msgType, status and direction ordinals index the enum arrays directly, so a
        // stored value outside them throws ArrayIndexOutOfBoundsException.
        e.setMsgStatus(ECMessage.MessageStatus.values()[c.getInt(o + 13)]);
        e.setDirection(ECMessage.Direction.values()[c.getInt(o + 14)]);
        e.setRead(c.getInt(o + 15) != 0);
        e.setRemark(c.getString(o + 16));
        e.setImgInfo(c.getString(o + 17));
    }

    /**
     * Uses Java serialization, so the body's runtime class must be Serializable. Any failure, such
     * as NotSerializableException, returns null.
     */
    private static byte[] toBytes(ECMessageBody body) {
        if (body == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(out);
            oos.writeObject(body);
            oos.close();
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Any failure, such as corrupt bytes or a body class that no longer matches, returns null
     * instead of throwing.
     */
    private static ECMessageBody fromBytes(byte[] bytes) {
        try {
            return (ECMessageBody) new ObjectInputStream(new ByteArrayInputStream(bytes)).readObject();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected final Long updateKeyAfterInsert(RXMessage entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(RXMessage entity) {
        // An id of 0 reports no key, so greenDAO treats the entity as not yet stored.
        return entity == null || entity.getId() == 0 ? null : entity.getId();
    }

    @Override
    public boolean hasKey(RXMessage entity) {
        // Throws NullPointerException for a null entity.
        return entity.getId() != 0;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
