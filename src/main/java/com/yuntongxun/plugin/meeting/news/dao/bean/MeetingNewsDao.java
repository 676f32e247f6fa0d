/*
 * Maps MeetingNews to the MEETING_NEWS table for greenDAO. One column order runs through
 * Properties, createTable, bindValues and readEntity: _id, CONF_ID, CONF_NAME, CONF_TIME,
 * CONF_ISSUE, TYPE, NOTIFY_TIME, IS_READ, INVITE_NAME. On insert, bindValues fills bind slots 1 to
 * 9. On read, readEntity takes cursor columns offset to offset+8 in the same order. Adding or
 * moving a column means changing all four places together, or values land in the wrong fields.
 */
package com.yuntongxun.plugin.meeting.news.dao.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MEETING_NEWS", keyed by an autoincrement _id.
 */
public class MeetingNewsDao extends AbstractDao<MeetingNews, Long> {

    /**
     * Also used by DBMeetingNewsTools to build its raw SQL.
     */
    public static final String TABLENAME = "MEETING_NEWS";

    /**
     * Properties of entity MeetingNews; ordinal n is cursor offset n and bind index n+1.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ConfId = new Property(1, String.class, "confId", false, "CONF_ID");
        public final static Property ConfName = new Property(2, String.class, "confName", false, "CONF_NAME");
        public final static Property ConfTime = new Property(3, String.class, "confTime", false, "CONF_TIME");
        public final static Property confIssue = new Property(4, String.class, "confIssue", false, "CONF_ISSUE");
        public final static Property Type = new Property(5, int.class, "type", false, "TYPE");
        public final static Property NotifyTime = new Property(6, String.class, "notifyTime", false, "NOTIFY_TIME");
        public final static Property IsRead = new Property(7, int.class, "isRead", false, "IS_READ");
        public final static Property InviteName = new Property(8, String.class, "inviteName", false, "INVITE_NAME");
    }

    public MeetingNewsDao(DaoConfig config) {
        super(config);
    }

    public MeetingNewsDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With true, creating an existing table is a no-op instead of an error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only TYPE and IS_READ are NOT NULL, matching the two primitive int fields; the text
        // columns accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"MEETING_NEWS\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"CONF_ID\" TEXT," +
                "\"CONF_NAME\" TEXT," +
                "\"CONF_TIME\" TEXT," +
                "\"CONF_ISSUE\" TEXT," +
                "\"TYPE\" INTEGER NOT NULL ," +
                "\"NOTIFY_TIME\" TEXT," +
                "\"IS_READ\" INTEGER NOT NULL ," +
                "\"INVITE_NAME\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MEETING_NEWS\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MeetingNews entity) {
        // The statement is reused from row to row. Clearing first matters because null fields are
        // left unbound. Without the clear, a null field would keep the previous row's value
        // instead of becoming NULL.
        stmt.clearBindings();
        // With no id, _id stays unbound, so SQLite assigns the next autoincrement key.
        if (entity.getId() != null) {
            stmt.bindLong(1, entity.getId());
        }
        bindString(stmt, 2, entity.getConfId());
        bindString(stmt, 3, entity.getConfName());
        bindString(stmt, 4, entity.getConfTime());
        bindString(stmt, 5, entity.getConfIssue());
        stmt.bindLong(6, entity.getType());
        bindString(stmt, 7, entity.getNotifyTime());
        stmt.bindLong(8, entity.getIsRead());
        bindString(stmt, 9, entity.getInviteName());
    }

    /**
     * Skipping null leaves the slot unbound, which after clearBindings stores NULL.
     */
    private static void bindString(DatabaseStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MeetingNews entity) {
        // Wraps the raw Android statement so both overloads share one binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first mapped column, at the given offset.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public MeetingNews readEntity(Cursor cursor, int offset) {
        MeetingNews entity = new MeetingNews();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MeetingNews entity, int offset) {
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setConfId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setConfName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setConfTime(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setConfIssue(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // TYPE is NOT NULL, so no null check is needed here; the same holds for IS_READ below.
        entity.setType(cursor.getInt(offset + 5));
        entity.setNotifyTime(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setIsRead(cursor.getInt(offset + 7));
        entity.setInviteName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
    }

    @Override
    protected final Long updateKeyAfterInsert(MeetingNews entity, long rowId) {
        // The row id SQLite returns is the _id itself, because an INTEGER PRIMARY KEY column is
        // the row id; writing it back makes the entity updatable.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MeetingNews entity) {
        // A null entity gives a null key rather than an exception.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(MeetingNews entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets greenDAO run UPDATE statements for entities that already have a key.
        return true;
    }
}
