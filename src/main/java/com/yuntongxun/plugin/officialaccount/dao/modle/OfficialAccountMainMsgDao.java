/*
 * Maps OfficialAccountMainMsg entities to the OFFICIAL_ACCOUNT_MAIN table for the greenDAO base
 * class, which calls these hooks. Rows are keyed by a Long in the _id column. Because that column
 * is INTEGER PRIMARY KEY, SQLite assigns it on insert when no id is bound, and
 * updateKeyAfterInsert writes that value back into the entity. The Properties ordinals, the
 * createTable column order, the 1-based bind indexes and the cursor offsets share one seven-column
 * layout. Besides plain create and drop, updateOfficialAccountMainMsgTable rebuilds the table
 * empty.
 */
package com.yuntongxun.plugin.officialaccount.dao.modle;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "OFFICIAL_ACCOUNT_MAIN".
 */
public class OfficialAccountMainMsgDao extends AbstractDao<OfficialAccountMainMsg, Long> {

    /**
     * Used only by dropTable; the create and rebuild methods write the name into their own SQL.
     */
    public static final String TABLENAME = "OFFICIAL_ACCOUNT_MAIN";

    /**
     * Properties of entity OfficialAccountMainMsg.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id maps to the column named _id, the only primary key; the other six properties map to
         * upper-case columns in the same order as createTable.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PnId = new Property(1, String.class, "pnId", false, "PN_ID");
        public final static Property MainMsgId = new Property(2, String.class, "mainMsgId", false, "MAIN_MSG_ID");
        public final static Property PTime = new Property(3, String.class, "pTime", false, "PTIME");
        public final static Property UTime = new Property(4, String.class, "uTime", false, "UTIME");
        public final static Property MsgTitle = new Property(5, String.class, "msgTitle", false, "MSG_TITLE");
        public final static Property MsgListStr = new Property(6, String.class, "msgListStr", false, "MSG_LIST_STR");
    };


    public OfficialAccountMainMsgDao(DaoConfig config) {
        super(config);
    }

    public OfficialAccountMainMsgDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // MAIN_MSG_ID is NOT NULL, so an entity with a null mainMsgId is left unbound and its
        // insert is rejected. PN_ID has no unique or not-null constraint, so several rows may
        // share one pnId.
        db.execSQL("CREATE TABLE " + constraint + "'OFFICIAL_ACCOUNT_MAIN' (" + //
                "'_id' INTEGER PRIMARY KEY," + // 0: id
                "'PN_ID' TEXT," + // 1: pnId
                "'MAIN_MSG_ID' TEXT NOT NULL," + // 2: mainMsgId
                "'PTIME' TEXT," + // 3: pTime
                "'UTIME' TEXT," + // 4: uTime
                "'MSG_TITLE' TEXT," + // 5: msgTitle
                "'MSG_LIST_STR' TEXT);"); // 6: msgListStr
    }


    /**
     * Issues the same CREATE TABLE as createTable; updateOfficialAccountMainMsgTable calls this
     * one.
     */
    public static void createTable1019(Database db, boolean ifNotExists){
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'OFFICIAL_ACCOUNT_MAIN' (" + //
                "'_id' INTEGER PRIMARY KEY," + // 0: id
                "'PN_ID' TEXT," + // 1: pnId
                "'MAIN_MSG_ID' TEXT NOT NULL," + // 2: mainMsgId
                "'PTIME' TEXT," + // 3: pTime
                "'UTIME' TEXT," + // 4: uTime
                "'MSG_TITLE' TEXT," + // 5: msgTitle
                "'MSG_LIST_STR' TEXT);");
    }



    public static void updateOfficialAccountMainMsgTable(Database db) {
        // This is a plain DROP without IF EXISTS, so the table must exist or the call fails before
        // the create runs. Dropping discards every stored row, so the table is recreated empty
        // with the current columns.
        db.execSQL("DROP TABLE OFFICIAL_ACCOUNT_MAIN;");
        createTable1019(db, true);
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + TABLENAME + "'";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, OfficialAccountMainMsg entity) {
        // Skipped null fields stay NULL only because earlier bindings are cleared first. A null id
        // leaves parameter 1 NULL, so SQLite assigns the _id.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String pnId = entity.getPnId();
        if (pnId != null) {
            stmt.bindString(2, pnId);
        }

        String mainMsgId = entity.getMainMsgId();
        if (mainMsgId != null) {
            stmt.bindString(3, mainMsgId);
        }

        String pTime = entity.getpTime();
        if (pTime != null) {
            stmt.bindString(4, pTime);
        }

        String uTime = entity.getuTime();
        if (uTime != null) {
            stmt.bindString(5, uTime);
        }

        String msgTitle = entity.getMsgTitle();
        if (msgTitle != null) {
            stmt.bindString(6, msgTitle);
        }

        String msgListStr = entity.getMsgListStr();
        if (msgListStr != null) {
            stmt.bindString(7, msgListStr);
        }
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, OfficialAccountMainMsg entity) {
        // Binds the same values through greenDAO's DatabaseStatement wrapper; both overloads must
        // change together if a column is added.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String pnId = entity.getPnId();
        if (pnId != null) {
            stmt.bindString(2, pnId);
        }

        String mainMsgId = entity.getMainMsgId();
        if (mainMsgId != null) {
            stmt.bindString(3, mainMsgId);
        }

        String pTime = entity.getpTime();
        if (pTime != null) {
            stmt.bindString(4, pTime);
        }

        String uTime = entity.getuTime();
        if (uTime != null) {
            stmt.bindString(5, uTime);
        }

        String msgTitle = entity.getMsgTitle();
        if (msgTitle != null) {
            stmt.bindString(6, msgTitle);
        }

        String msgListStr = entity.getMsgListStr();
        if (msgListStr != null) {
            stmt.bindString(7, msgListStr);
        }
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // Reads _id with getLong, which returns a primitive and never null; offset is where this
        // entity's columns begin in the cursor.
        return cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected OfficialAccountMainMsg readEntity(Cursor cursor, int offset) {
        // isNull is checked before each read, so a NULL _id becomes a null id rather than a
        // number. The arguments follow the seven-argument constructor, which leaves pnName and the
        // message list null.
        OfficialAccountMainMsg entity = new OfficialAccountMainMsg( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // pnId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // mainMsgId
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // pTime
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // uTime
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // msgTitle
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // msgListStr
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void readEntity(Cursor cursor, OfficialAccountMainMsg entity, int offset) {
        // Overwrites the seven mapped fields of an existing instance using the same offsets;
        // pnName and officialAccountMsgs keep their current values.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPnId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMainMsgId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setpTime(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setuTime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMsgTitle(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMsgListStr(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Long updateKeyAfterInsert(OfficialAccountMainMsg entity, long rowId) {
        // rowId is copied back to the entity and reported as the key after insert.
        entity.setId(rowId);
        // For example, an insert that SQLite stores as row 42 sets id to 42 and returns 42 as the
        // key.
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Long getKey(OfficialAccountMainMsg entity) {
        // A null entity gives a null key instead of an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    protected boolean hasKey(OfficialAccountMainMsg entity) {
        // An entity with a null id has no key yet, as with a new entity before its first insert
        // assigns one.
        return entity.getId() != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Lets the base class update stored entities of this type.
        return true;
    }

}
