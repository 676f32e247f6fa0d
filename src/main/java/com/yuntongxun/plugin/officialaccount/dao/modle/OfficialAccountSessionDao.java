/*
 * Maps OfficialAccountSession to the OFFICIAL_ACCOUNT_SESSION table through greenDAO's
 * AbstractDao, keyed by the text pnId. bindValues fills statements from the getters and readEntity
 * turns rows back into objects, both by column position: Properties ordinal n, table column n,
 * cursor offset + n and bind index n + 1 name the same field. The entity's top flag has no column
 * here, so it never reaches the database.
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
 * DAO for table "OFFICIAL_ACCOUNT_SESSION".
*/
public class OfficialAccountSessionDao extends AbstractDao<OfficialAccountSession, String> {

    public static final String TABLENAME = "OFFICIAL_ACCOUNT_SESSION";

    /**
     * Properties of entity OfficialAccountSession.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only PnId is marked as the primary key; its ordinal 0 is why readKey reads offset + 0
         * and why PN_ID is bound at slot 1.
         */
        public final static Property PnId = new Property(0, String.class, "pnId", true, "PN_ID");
        public final static Property PnName = new Property(1, String.class, "pnName", false, "PN_NAME");
        public final static Property PnPhotoUrl = new Property(2, String.class, "pnPhotoUrl", false, "PN_PHOTO_URL");
        public final static Property UnReadCount = new Property(3, Integer.class, "unReadCount", false, "UN_READ_COUNT");
        public final static Property LastMsgTime = new Property(4, String.class, "lastMsgTime", false, "LAST_MSG_TIME");
        public final static Property LastMsgTitle = new Property(5, String.class, "lastMsgTitle", false, "LAST_MSG_TITLE");
    }


    public OfficialAccountSessionDao(DaoConfig config) {
        super(config);
    }
    
    public OfficialAccountSessionDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS makes repeated creation harmless; without it a second call fails because
        // the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The schema defaults UN_READ_COUNT to 0, but bindValues always binds the count, so that
        // default only applies to rows inserted without naming the column.
        db.execSQL("CREATE TABLE " + constraint + "'OFFICIAL_ACCOUNT_SESSION' (" + //
                "'PN_ID' TEXT PRIMARY KEY NOT NULL UNIQUE ," + // 0: pnId
                "'PN_NAME' TEXT," + // 1: pnName
                "'PN_PHOTO_URL' TEXT," + // 2: pnPhotoUrl
                "'UN_READ_COUNT' INTEGER DEFAULT 0," + // 3: unReadCount
                "'LAST_MSG_TIME' TEXT," + // 4: lastMsgTime
                "'LAST_MSG_TITLE' TEXT);"); // 5: lastMsgTitle
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + TABLENAME + "'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, OfficialAccountSession entity) {
        // Clearing first resets every slot to NULL, so the null fields skipped below are stored as
        // NULL rather than as the previous entity's values.
        stmt.clearBindings();
 
        String pnId = entity.getPnId();
        if (pnId != null) {
            stmt.bindString(1, pnId);
        }
 
        String pnName = entity.getPnName();
        if (pnName != null) {
            stmt.bindString(2, pnName);
        }
 
        String pnPhotoUrl = entity.getPnPhotoUrl();
        if (pnPhotoUrl != null) {
            stmt.bindString(3, pnPhotoUrl);
        }
 
        // Boxing the int count makes the null check always pass, so the count is always bound at
        // slot 4, as 0 when it was never set.
        Integer unReadCount = entity.getUnReadCount();
        if (unReadCount != null) {
            stmt.bindLong(4, unReadCount);
        }
 
        String lastMsgTime = entity.getLastMsgTime();
        if (lastMsgTime != null) {
            stmt.bindString(5, lastMsgTime);
        }
 
        String lastMsgTitle = entity.getLastMsgTitle();
        if (lastMsgTitle != null) {
            stmt.bindString(6, lastMsgTitle);
        }
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(DatabaseStatement stmt, OfficialAccountSession entity) {
        // Mirrors the SQLiteStatement overload for greenDAO's database-neutral statement type;
        // both must stay in step when columns change.
        stmt.clearBindings();
 
        String pnId = entity.getPnId();
        if (pnId != null) {
            stmt.bindString(1, pnId);
        }
 
        String pnName = entity.getPnName();
        if (pnName != null) {
            stmt.bindString(2, pnName);
        }
 
        String pnPhotoUrl = entity.getPnPhotoUrl();
        if (pnPhotoUrl != null) {
            stmt.bindString(3, pnPhotoUrl);
        }
 
        Integer unReadCount = entity.getUnReadCount();
        if (unReadCount != null) {
            stmt.bindLong(4, unReadCount);
        }
 
        String lastMsgTime = entity.getLastMsgTime();
        if (lastMsgTime != null) {
            stmt.bindString(5, lastMsgTime);
        }
 
        String lastMsgTitle = entity.getLastMsgTitle();
        if (lastMsgTitle != null) {
            stmt.bindString(6, lastMsgTitle);
        }
    }

    /** @inheritdoc */
    @Override
    protected String readKey(Cursor cursor, int offset) {
        // pnId is NOT NULL in the schema, so it is read without an isNull check.
        return cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    protected OfficialAccountSession readEntity(Cursor cursor, int offset) {
        // The arguments follow the six-parameter constructor's order. A NULL count column becomes
        // 0, NULL text becomes null, and top stays false.
        OfficialAccountSession entity = new OfficialAccountSession( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // pnId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // pnName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // pnPhotoUrl
            cursor.isNull(offset + 3) ? 0 : cursor.getInt(offset + 3), // unReadCount
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // lastMsgTime
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // lastMsgTitle
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    protected void readEntity(Cursor cursor, OfficialAccountSession entity, int offset) {
        // Refills an existing object with the same offsets and null rules; top is left as it was.
        entity.setPnId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setPnName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPnPhotoUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUnReadCount(cursor.isNull(offset + 3) ? 0 : cursor.getInt(offset + 3));
        entity.setLastMsgTime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLastMsgTitle(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(OfficialAccountSession entity, long rowId) {
        // The key is the caller-set pnId rather than SQLite's rowid, so rowId is ignored.
        return entity.getPnId();
    }
    
    /** @inheritdoc */
    @Override
    protected String getKey(OfficialAccountSession entity) {
        // A null entity gives a null key instead of throwing.
        return entity != null ? entity.getPnId() : null;
    }

    /** @inheritdoc */
    @Override    
    protected boolean hasKey(OfficialAccountSession entity) {
        // Only an entity with pnId set is treated as having a key.
        return entity.getPnId() != null;
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
