/*
 * Maps OfficialAccountMsg to the OFFICIAL_ACCOUNT_MSG table through greenDAO's AbstractDao, keyed
 * by the text msgId. createTable and dropTable manage the schema. The two bindValues overloads
 * copy an entity's getters into statements, and the two readEntity overloads copy a cursor row
 * into a new or an existing object. Column position links these pieces: Properties ordinal n,
 * CREATE TABLE column n, cursor offset + n and bind index n + 1 all refer to the same field, so
 * adding or reordering a column means changing all of them together.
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
 * DAO for table "OFFICIAL_ACCOUNT_MSG".
*/
public class OfficialAccountMsgDao extends AbstractDao<OfficialAccountMsg, String> {

    /**
     * dropTable builds its statement from this constant, while createTable spells the same name as
     * a literal, so both must change together.
     */
    public static final String TABLENAME = "OFFICIAL_ACCOUNT_MSG";

    /**
     * Properties of entity OfficialAccountMsg.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only Id is marked as the primary key, by the fourth argument true; its ordinal 0 is why
         * readKey reads offset + 0 and why MSG_ID is bound at slot 1.
         */
        public final static Property Id = new Property(0, String.class, "msgId", true, "MSG_ID");
        public final static Property MsgUrl = new Property(1, String.class, "msgUrl", false, "MSG_URL");
        public final static Property CoverPhotoUrl = new Property(2, String.class, "coverPhotoUrl", false, "COVER_PHOTO_URL");
        public final static Property MsgTitle = new Property(3, String.class, "msgTitle", false, "MSG_TITLE");
        public final static Property PnId = new Property(4, String.class, "pnId", false, "PN_ID");
        public final static Property MainMsgId = new Property(5, String.class, "mainMsgId", false, "MAIN_MSG_ID");
        public final static Property Description = new Property(6, String.class, "description", false, "DESCRIPTION");
        public final static Property IgnoreContent = new Property(7, String.class, "ignoreContent", false, "IGNORE_CONTENT");
        public final static Property MsgType = new Property(8, Long.class, "msgType", false, "MSG_TYPE");
        public final static Property AudioUrl = new Property(9, String.class, "audioUrl", false, "AUDIO_URL");
    }


    public OfficialAccountMsgDao(DaoConfig config) {
        super(config);
    }
    
    public OfficialAccountMsgDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // every open is harmless; with false a second call fails because the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // MSG_ID is NOT NULL, so an entity whose msgId is null cannot be inserted: bindValues
        // leaves slot 1 unbound and the database rejects the NULL key.
        db.execSQL("CREATE TABLE " + constraint + "'OFFICIAL_ACCOUNT_MSG' (" + //
                "'MSG_ID' TEXT PRIMARY KEY NOT NULL UNIQUE ," + // 0: msgId
                "'MSG_URL' TEXT," + // 1: msgUrl
                "'COVER_PHOTO_URL' TEXT," + // 2: coverPhotoUrl
                "'MSG_TITLE' TEXT," + // 3: msgTitle
                "'PN_ID' TEXT," + // 4: pnId
                "'MAIN_MSG_ID' TEXT," + // 5: mainMsgId
                "'DESCRIPTION' TEXT," + // 6: description
                "'IGNORE_CONTENT' INTEGER," + // 7: ignoreContent
                "'msgType' INTEGER," + // 8: msgType
                "'AUDIO_URL' TEXT);"); // 9: audioUrl
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + TABLENAME + "'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, OfficialAccountMsg entity) {
        // Clearing first resets every slot to NULL, so a field skipped by a null check below is
        // written as NULL instead of keeping a value left over from an earlier entity.
        stmt.clearBindings();
 
        String msgId = entity.getMsgId();
        if (msgId != null) {
            // SQLite bind indices start at 1, so field n of the column list goes to slot n + 1;
            // msgId, ordinal 0, goes to slot 1.
            stmt.bindString(1, msgId);
        }
 
        String msgUrl = entity.getMsgUrl();
        if (msgUrl != null) {
            stmt.bindString(2, msgUrl);
        }
 
        String coverPhotoUrl = entity.getCoverPhotoUrl();
        if (coverPhotoUrl != null) {
            stmt.bindString(3, coverPhotoUrl);
        }
 
        String msgTitle = entity.getMsgTitle();
        if (msgTitle != null) {
            stmt.bindString(4, msgTitle);
        }
 
        String pnId = entity.getPnId();
        if (pnId != null) {
            stmt.bindString(5, pnId);
        }
 
        String mainMsgId = entity.getMainMsgId();
        if (mainMsgId != null) {
            stmt.bindString(6, mainMsgId);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(7, description);
        }
 
        // The int getter is boxed into an Integer here, so the null check always passes and
        // ignoreContent is always written, as 0 when it was never set.
        Integer ignoreContent = entity.getIgnoreContent();
        if (ignoreContent != null) {
            stmt.bindLong(8, ignoreContent);
        }
        Integer msgType = entity.getMsgType();
        if (msgType != null) {
            stmt.bindLong(9, msgType);
        }
        String audioUrl = entity.getAudioUrl();
        if (audioUrl != null) {
            stmt.bindString(10, audioUrl);
        }
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(DatabaseStatement stmt, OfficialAccountMsg entity) {
        // Does the same binding as the SQLiteStatement overload above, through greenDAO's
        // database-neutral statement type; a change to one overload needs repeating in the other.
        stmt.clearBindings();
 
        String msgId = entity.getMsgId();
        if (msgId != null) {
            stmt.bindString(1, msgId);
        }
 
        String msgUrl = entity.getMsgUrl();
        if (msgUrl != null) {
            stmt.bindString(2, msgUrl);
        }
 
        String coverPhotoUrl = entity.getCoverPhotoUrl();
        if (coverPhotoUrl != null) {
            stmt.bindString(3, coverPhotoUrl);
        }
 
        String msgTitle = entity.getMsgTitle();
        if (msgTitle != null) {
            stmt.bindString(4, msgTitle);
        }
 
        String pnId = entity.getPnId();
        if (pnId != null) {
            stmt.bindString(5, pnId);
        }
 
        String mainMsgId = entity.getMainMsgId();
        if (mainMsgId != null) {
            stmt.bindString(6, mainMsgId);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(7, description);
        }
 
        Integer ignoreContent = entity.getIgnoreContent();
        if (ignoreContent != null) {
            stmt.bindLong(8, ignoreContent);
        }
        Integer msgType = entity.getMsgType();
        if (ignoreContent != null) {
            stmt.bindLong(9, msgType);
        }
        String audioUrl = entity.getAudioUrl();
        if (audioUrl != null) {
            stmt.bindString(10, audioUrl);
        }
    }

    /** @inheritdoc */
    @Override
    protected String readKey(Cursor cursor, int offset) {
        // The key column is NOT NULL, so its value is read without an isNull check.
        return cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    protected OfficialAccountMsg readEntity(Cursor cursor, int offset) {
        // Builds the object through the positional constructor, so these ten arguments must follow
        // its parameter order. NULL text columns become null, while NULL in either integer column
        // becomes 0; for example, with offset 0 a row whose IGNORE_CONTENT is NULL yields
        // ignoreContent 0.
        OfficialAccountMsg entity = new OfficialAccountMsg( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // msgId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // msgUrl
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // coverPhotoUrl
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // msgTitle
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // pnId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // mainMsgId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // description
            cursor.isNull(offset + 7) ? 0 : cursor.getInt(offset + 7), // ignoreContent
            cursor.isNull(offset + 8) ? 0 : cursor.getInt(offset + 8), // msgType
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // audioUrl
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    protected void readEntity(Cursor cursor, OfficialAccountMsg entity, int offset) {
        // Refills an existing object from the row with the same offsets and null rules as the
        // constructor path; duration is not touched, so it keeps whatever the object held before.
        entity.setMsgId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setMsgUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCoverPhotoUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMsgTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPnId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMainMsgId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDescription(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setIgnoreContent(cursor.isNull(offset + 7) ? 0 : cursor.getInt(offset + 7));
        entity.setMsgType(cursor.isNull(offset + 8) ? 0 : cursor.getInt(offset + 8));
        entity.setAudioUrl(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(OfficialAccountMsg entity, long rowId) {
        // The key is the caller-supplied msgId text rather than SQLite's rowid, so rowId is
        // ignored and the existing msgId is returned.
        return entity.getMsgId();
    }
    
    /** @inheritdoc */
    @Override
    protected String getKey(OfficialAccountMsg entity) {
        // A null entity yields a null key rather than an exception.
        return entity != null ? entity.getMsgId() : null;
    }

    /** @inheritdoc */
    @Override    
    protected boolean hasKey(OfficialAccountMsg entity) {
        // An entity counts as keyed only when its msgId is set.
        return entity.getMsgId() != null;
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
