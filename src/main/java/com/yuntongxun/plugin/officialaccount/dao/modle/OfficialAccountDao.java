/*
 * Maps OfficialAccount entities to rows of the OFFICIAL_ACCOUNT table for the greenDAO base class,
 * which drives the calls below. The Properties ordinals, the column order in createTable, the
 * 1-based bind indexes in both bindValues overloads and the cursor offsets in readEntity all
 * follow one 18-column layout, so a column that is added or moved must change in every one of
 * these places. Rows are keyed by the text pnId, not by a row id, so readKey, getKey, hasKey and
 * updateKeyAfterInsert all go through pnId. Integer fields are read back as null when the column
 * holds SQL NULL.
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
 * DAO for table "OFFICIAL_ACCOUNT".
 */
public class OfficialAccountDao extends AbstractDao<OfficialAccount, String> {

    /**
     * Table name used by dropTable; createTable writes the same name into its own SQL string, so a
     * rename must change both.
     */
    public static final String TABLENAME = "OFFICIAL_ACCOUNT";

    /**
     * Properties of entity OfficialAccount.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives the ordinal, Java type, field name, primary-key flag and column
         * name. The ordinal is the column's position: it is one less than the column's bind index
         * in bindValues and equal to its cursor offset in readEntity. PnId is the only property
         * flagged as primary key.
         */
        public final static Property PnId = new Property(0, String.class, "pnId", true, "PN_ID");
        public final static Property PnName = new Property(1, String.class, "pnName", false, "PN_NAME");
        public final static Property PnPhotoUrl = new Property(2, String.class, "pnPhotoUrl", false, "PN_PHOTO_URL");
        public final static Property Summary = new Property(3, String.class, "summary", false, "SUMMARY");
        public final static Property Auth = new Property(4, Integer.class, "auth", false, "AUTH");
        public final static Property Concerned = new Property(5, Integer.class, "concerned", false, "CONCERNED");
        public final static Property OrgId = new Property(6, Integer.class, "orgId", false, "ORG_ID");
        public final static Property AppId = new Property(7, String.class, "appId", false, "APP_ID");
        public final static Property QrCodePicUrl = new Property(8, String.class, "qrCodePicUrl", false, "QR_CODE_PIC_URL");
        public final static Property Type = new Property(9, Integer.class, "type", false, "TYPE");
        public final static Property Account = new Property(10, String.class, "account", false, "ACCOUNT");
        public final static Property Status = new Property(11, Integer.class, "status", false, "STATUS");
        public final static Property CTime = new Property(12, String.class, "cTime", false, "CTIME");
        public final static Property UTime = new Property(13, String.class, "uTime", false, "UTIME");
        public final static Property Menus = new Property(14, String.class, "menus", false, "MENUS");
        public final static Property Top = new Property(15, String.class, "top", false, "TOP");
        /**
         * The field name here is recvMsg, while the entity accessors are getReceiveMsg and
         * setReceiveMsg and the column is RECEIVE_MSG. Queries reach the column through this
         * constant, so its column name must stay RECEIVE_MSG to match the table.
         */
        public final static Property ReceiveMsg = new Property(16, Integer.class, "recvMsg", false, "RECEIVE_MSG");
        public final static Property Spell = new Property(17, String.class, "spell", false, "SPELL");
    };


    /**
     * Both constructors only pass the configuration, and optionally the owning session, to the
     * base class; this class keeps no state of its own.
     */
    public OfficialAccountDao(DaoConfig config) {
        super(config);
    }
    
    public OfficialAccountDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement starts CREATE TABLE IF NOT EXISTS 'OFFICIAL_ACCOUNT'
        // and does nothing on an existing table; with false, creating over an existing table
        // fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // PN_ID is a NOT NULL text primary key, so an entity whose pnId is null cannot be inserted
        // and a second row with the same pnId is rejected; every other column accepts NULL.
        db.execSQL("CREATE TABLE " + constraint + "'OFFICIAL_ACCOUNT' (" + //
                "'PN_ID' TEXT PRIMARY KEY NOT NULL UNIQUE ," + // 0: pnId
                "'PN_NAME' TEXT," + // 1: pnName
                "'PN_PHOTO_URL' TEXT," + // 2: pnPhotoUrl
                "'SUMMARY' TEXT," + // 3: summary
                "'AUTH' INTEGER," + // 4: auth
                "'CONCERNED' INTEGER," + // 5: concerned
                "'ORG_ID' INTEGER," + // 6: orgId
                "'APP_ID' TEXT," + // 7: appId
                "'QR_CODE_PIC_URL' TEXT," + // 8: qrCodePicUrl
                "'TYPE' INTEGER," + // 9: type
                "'ACCOUNT' TEXT," + // 10: account
                "'STATUS' INTEGER," + // 11: status
                "'CTIME' TEXT," + // 12: cTime
                "'UTIME' TEXT," + // 13: uTime
                "'MENUS' TEXT," + // 14: menus
                "'TOP' TEXT," + // 15: top
                "'RECEIVE_MSG' INTEGER," + // 16: recvMsg
                "'SPELL' TEXT);"); // 17: spell
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // For ifExists true this builds DROP TABLE IF EXISTS 'OFFICIAL_ACCOUNT'; with false the
        // statement fails if the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + TABLENAME + "'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, OfficialAccount entity) {
        // Null fields below are skipped rather than bound, so clearing first makes them NULL
        // instead of keeping values bound for a previous entity on a reused statement.
        stmt.clearBindings();
 
        // Bind indexes are 1-based: pnId goes to parameter 1, which matches column 0 in
        // createTable.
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
 
        String summary = entity.getSummary();
        if (summary != null) {
            stmt.bindString(4, summary);
        }
 
        // Integer fields are bound with bindLong, which widens the unboxed value; a null Integer
        // is left unbound and is stored as NULL.
        Integer auth = entity.getAuth();
        if (auth != null) {
            stmt.bindLong(5, auth);
        }
 
        Integer concerned = entity.getConcerned();
        if (concerned != null) {
            stmt.bindLong(6, concerned);
        }
 
        Integer orgId = entity.getOrgId();
        if (orgId != null) {
            stmt.bindLong(7, orgId);
        }
 
        String appId = entity.getAppId();
        if (appId != null) {
            stmt.bindString(8, appId);
        }
 
        String qrCodePicUrl = entity.getQrCodePicUrl();
        if (qrCodePicUrl != null) {
            stmt.bindString(9, qrCodePicUrl);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(10, type);
        }
 
        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(11, account);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(12, status);
        }
 
        // cTime and uTime are stored as text exactly as given; no date parsing happens here.
        String cTime = entity.getcTime();
        if (cTime != null) {
            stmt.bindString(13, cTime);
        }
 
        String uTime = entity.getuTime();
        if (uTime != null) {
            stmt.bindString(14, uTime);
        }
 
        String menus = entity.getMenus();
        if (menus != null) {
            stmt.bindString(15, menus);
        }
 
        String top = entity.getTop();
        if (top != null) {
            stmt.bindString(16, top);
        }
 
        Integer recvMsg = entity.getReceiveMsg();
        if (recvMsg != null) {
            stmt.bindLong(17, recvMsg);
        }
 
        String spell = entity.getSpell();
        if (spell != null) {
            stmt.bindString(18, spell);
        }
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, OfficialAccount entity) {
        // Uses the same layout as the SQLiteStatement overload, written against greenDAO's
        // DatabaseStatement wrapper; clearing first again keeps skipped fields from carrying over
        // values from an earlier bind.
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
 
        String summary = entity.getSummary();
        if (summary != null) {
            stmt.bindString(4, summary);
        }
 
        stmt.bindLong(5, entity.getAuth());
        stmt.bindLong(6, entity.getConcerned());
        stmt.bindLong(7, entity.getOrgId());
 
        String appId = entity.getAppId();
        if (appId != null) {
            stmt.bindString(8, appId);
        }
 
        String qrCodePicUrl = entity.getQrCodePicUrl();
        if (qrCodePicUrl != null) {
            stmt.bindString(9, qrCodePicUrl);
        }
        stmt.bindLong(10, entity.getType());
 
        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(11, account);
        }
        stmt.bindLong(12, entity.getStatus());
 
        String cTime = entity.getcTime();
        if (cTime != null) {
            stmt.bindString(13, cTime);
        }
 
        String uTime = entity.getuTime();
        if (uTime != null) {
            stmt.bindString(14, uTime);
        }
 
        String menus = entity.getMenus();
        if (menus != null) {
            stmt.bindString(15, menus);
        }
 
        String top = entity.getTop();
        if (top != null) {
            stmt.bindString(16, top);
        }
        stmt.bindLong(17, entity.getReceiveMsg());
 
        String spell = entity.getSpell();
        if (spell != null) {
            stmt.bindString(18, spell);
        }
    }

    @Override
    protected String readKey(Cursor cursor, int offset) {
        // The key is read from PN_ID, the first column of this entity's slice of the cursor;
        // offset is the index where that slice starts.
        return cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    protected OfficialAccount readEntity(Cursor cursor, int offset) {
        // Each value is checked with isNull first because getInt returns a primitive int and
        // cannot report NULL. For example, a row with AUTH NULL yields a null auth rather than a
        // number. The arguments follow the constructor's order, which must match the column order.
        OfficialAccount entity = new OfficialAccount( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // pnId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // pnName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // pnPhotoUrl
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // summary
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // auth
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // concerned
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // orgId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // appId
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // qrCodePicUrl
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // type
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // account
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // status
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // cTime
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // uTime
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // menus
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // top
            cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16), // recvMsg
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17) // spell
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    protected void readEntity(Cursor cursor, OfficialAccount entity, int offset) {
        // Refills an existing instance in place, using the same offsets and null handling as the
        // constructing overload, so the two must change together.
        entity.setPnId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setPnName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPnPhotoUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSummary(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAuth(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setConcerned(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setOrgId(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setAppId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setQrCodePicUrl(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setType(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setAccount(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setStatus(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setcTime(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setuTime(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setMenus(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setTop(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setReceiveMsg(cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16));
        entity.setSpell(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(OfficialAccount entity, long rowId) {
        // The key is the pnId text, so the SQLite rowId passed in is not used and the entity is
        // left unchanged.
        return entity.getPnId();
    }
    
    /** @inheritdoc */
    @Override
    protected String getKey(OfficialAccount entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getPnId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean hasKey(OfficialAccount entity) {
        // An entity counts as keyed only when pnId is set; without a pnId it has no key, and
        // inserting it would break the NOT NULL primary key.
        return entity.getPnId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Tells the base class that entities of this table may be updated after they are stored.
        return true;
    }
}
