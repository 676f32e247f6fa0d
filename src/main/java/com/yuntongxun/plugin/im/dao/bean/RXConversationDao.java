/*
 * Maps RXConversation entities to and from the RXCONVERSATION table through greenDAO's AbstractDao
 * hooks. Writes go through bindValues, which fills an insert or update statement by column
 * position. Reads go through readEntity, which pulls the same eleven columns back from a cursor,
 * starting at a given offset. The column order in Properties, the CREATE TABLE statement,
 * bindValues (1-based slots) and readEntity (offsets from o) must all agree, so adding a column
 * means changing all four. SQLite generates the row id, and updateKeyAfterInsert writes it back
 * into the entity after each insert.
 */
package com.yuntongxun.plugin.im.dao.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.yuntongxun.plugin.greendao3.bean.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "RXCONVERSATION", one row per session id.
 */
public class RXConversationDao extends AbstractDao<RXConversation, Long> {

    public static final String TABLENAME = "RXCONVERSATION";

    /**
     * Each ordinal is also the column's position relative to the cursor offset in readEntity. The
     * fourth argument marks ID as the primary key.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property SessionId = new Property(1, String.class, "sessionId", false, "SESSION_ID");
        public final static Property ContactId = new Property(2, String.class, "contactId", false, "CONTACT_ID");
        public final static Property Content = new Property(3, String.class, "content", false, "CONTENT");
        public final static Property UnreadCount = new Property(4, int.class, "unreadCount", false, "UNREAD_COUNT");
        public final static Property UserData = new Property(5, String.class, "userData", false, "USER_DATA");
        public final static Property MsgType = new Property(6, int.class, "msgType", false, "MSG_TYPE");
        public final static Property BoxType = new Property(7, int.class, "boxType", false, "BOX_TYPE");
        public final static Property BurnAfterRead = new Property(8, int.class, "burnAfterRead", false, "BURN_AFTER_READ");
        public final static Property Type = new Property(9, int.class, "type", false, "TYPE");
        public final static Property DateTime = new Property(10, long.class, "dateTime", false, "DATE_TIME");
    }

    public RXConversationDao(DaoConfig config) {
        super(config);
    }

    public RXConversationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * SESSION_ID is UNIQUE, so inserting a second row with the same non-null session id fails with
     * a constraint error instead of adding a duplicate. The NOT NULL columns are the ones mapped
     * to primitive fields.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'RXCONVERSATION' ('ID' INTEGER PRIMARY KEY AUTOINCREMENT ,"
                + "'SESSION_ID' TEXT UNIQUE ,'CONTACT_ID' TEXT,'CONTENT' TEXT,'UNREAD_COUNT' INTEGER NOT NULL ,"
                + "'USER_DATA' TEXT,'MSG_TYPE' INTEGER NOT NULL ,'BOX_TYPE' INTEGER NOT NULL ,"
                + "'BURN_AFTER_READ' INTEGER NOT NULL ,'TYPE' INTEGER NOT NULL ,'DATE_TIME' INTEGER NOT NULL );");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'RXCONVERSATION'");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RXConversation e) {
        // Bindings are cleared first because greenDAO reuses statements. A null field then leaves
        // its slot unbound, which is written as SQL NULL rather than the previous entity's value.
        stmt.clearBindings();
        // A null id leaves slot 1 unbound, so SQLite assigns the next AUTOINCREMENT value.
        if (e.getId() != null) {
            stmt.bindLong(1, e.getId());
        }
        // Array order decides the slots: session id goes to 2, contact id to 3 and content to 4.
        // Each null entry stays NULL.
        String[] texts = {e.getSessionId(), e.getContactId(), e.getContent()};
        for (int i = 0; i < texts.length; i++) {
            if (texts[i] != null) {
                stmt.bindString(2 + i, texts[i]);
            }
        }
        // Primitive fields are always bound, so an unset count is stored as 0, not NULL.
        stmt.bindLong(5, e.getUnreadCount());
        if (e.getUserData() != null) {
            stmt.bindString(6, e.getUserData());
        }
        stmt.bindLong(7, e.getMsgType());
        stmt.bindLong(8, e.getBoxType());
        stmt.bindLong(9, e.getBurnAfterRead());
        stmt.bindLong(10, e.getType());
        stmt.bindLong(11, e.getDateTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, RXConversation entity) {
        // Wraps the raw Android statement so both overloads share one binding path.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset is where the ID column sits in the row. A NULL id yields null rather than 0.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public RXConversation readEntity(Cursor cursor, int offset) {
        RXConversation entity = new RXConversation();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor c, RXConversation e, int o) {
        // Columns are read at o+0 through o+10, matching the Properties ordinals.
        e.setId(c.isNull(o) ? null : c.getLong(o));
        e.setSessionId(c.getString(o + 1));
        e.setContactId(c.getString(o + 2));
        e.setContent(c.getString(o + 3));
        e.setUnreadCount(c.getInt(o + 4));
        e.setUserData(c.getString(o + 5));
        e.setMsgType(c.getInt(o + 6));
        e.setBoxType(c.getInt(o + 7));
        e.setBurnAfterRead(c.getInt(o + 8));
        e.setType(c.getInt(o + 9));
        e.setDateTime(c.getLong(o + 10));
    }

    @Override
    protected final Long updateKeyAfterInsert(RXConversation entity, long rowId) {
        // Stores the rowid as the entity id so later updates and deletes find the row. With an
        // INTEGER PRIMARY KEY column, the rowid is that ID.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(RXConversation entity) {
        // A null entity yields null instead of throwing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(RXConversation entity) {
        // Unlike getKey, this throws NullPointerException for a null entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO run update operations on this table.
        return true;
    }
}
