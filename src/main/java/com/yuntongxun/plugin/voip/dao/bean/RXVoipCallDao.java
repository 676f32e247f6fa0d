/*
 * greenDAO mapping between RXVoipCall objects and the RXVOIPCALL table. The table has eight
 * columns in a fixed order: _id autoincrements, the two type columns are NOT NULL, and the rest
 * are nullable text. Writing binds fields to 1-based statement slots and reading takes them from
 * 0-based cursor columns starting at offset, both in the order of the Properties ordinals. A
 * column added or moved must therefore change Properties, createTable, bindValues and readEntity
 * together. location has no column, so it is never stored or read back. Each insert writes the new
 * row id back into the entity as its key.
 */
package com.yuntongxun.plugin.voip.dao.bean;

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
 * DAO for table "RXVOIPCALL".
 */
public class RXVoipCallDao extends AbstractDao<RXVoipCall, Long> {

    public static final String TABLENAME = "RXVOIPCALL";

    /**
     * Properties of entity RXVoipCall.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column's position, true marks the primary key, and the last is
         * the column name used in SQL.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PhoneNumber = new Property(1, String.class, "phoneNumber", false, "PHONE_NUMBER");
        public final static Property SipAccount = new Property(2, String.class, "sipAccount", false, "SIP_ACCOUNT");
        public final static Property CallNum = new Property(3, String.class, "callNum", false, "CALL_NUM");
        public final static Property Date = new Property(4, String.class, "date", false, "DATE");
        public final static Property CallType = new Property(5, int.class, "callType", false, "CALL_TYPE");
        public final static Property VoipType = new Property(6, int.class, "voipType", false, "VOIP_TYPE");
        public final static Property Duration = new Property(7, String.class, "duration", false, "DURATION");
    }

    public RXVoipCallDao(DaoConfig config) {
        super(config);
    }

    public RXVoipCallDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists, creating the table again when it already exists does nothing instead
        // of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"RXVOIPCALL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PHONE_NUMBER\" TEXT," + // 1: phoneNumber
                "\"SIP_ACCOUNT\" TEXT," + // 2: sipAccount
                "\"CALL_NUM\" TEXT," + // 3: callNum
                "\"DATE\" TEXT," + // 4: date
                "\"CALL_TYPE\" INTEGER NOT NULL ," + // 5: callType
                "\"VOIP_TYPE\" INTEGER NOT NULL ," + // 6: voipType
                "\"DURATION\" TEXT);"); // 7: duration
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RXVOIPCALL\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RXVoipCall entity) {
        // Cleared first because a reused statement would otherwise keep an earlier entity's value
        // in any slot left unbound for a null field.
        stmt.clearBindings();
        Long id = entity.getId();
        // With a null id the slot stays NULL, so SQLite assigns the next autoincrement id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        bindString(stmt, 2, entity.getPhoneNumber());
        bindString(stmt, 3, entity.getSipAccount());
        bindString(stmt, 4, entity.getCallNum());
        bindString(stmt, 5, entity.getDate());
        // The int fields are always bound, matching their NOT NULL columns.
        stmt.bindLong(6, entity.getCallType());
        stmt.bindLong(7, entity.getVoipType());
        bindString(stmt, 8, entity.getDuration());
    }

    private static void bindString(DatabaseStatement stmt, int index, String value) {
        // A null string is skipped; after clearBindings that slot is written as NULL.
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, RXVoipCall entity) {
        // Wraps the platform statement so both overloads share one binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the column at offset itself; NULL becomes a null key.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public RXVoipCall readEntity(Cursor cursor, int offset) {
        RXVoipCall entity = new RXVoipCall();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, RXVoipCall entity, int offset) {
        // Cursor column offset+n holds ordinal n, which bindValues writes to slot n+1: with offset
        // 0, DATE is read from column 4 and was bound to slot 5.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setPhoneNumber(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSipAccount(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCallNum(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDate(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // Read with no null check because these columns are NOT NULL.
        entity.setCallType(cursor.getInt(offset + 5));
        entity.setVoipType(cursor.getInt(offset + 6));
        entity.setDuration(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
    }

    @Override
    protected final Long updateKeyAfterInsert(RXVoipCall entity, long rowId) {
        // The row id from the insert becomes the entity's id, so the entity can later be updated
        // or deleted by key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(RXVoipCall entity) {
        // A null entity gives a null key.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(RXVoipCall entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true lets greenDAO update existing rows in place.
        return true;
    }
}
