/*
 * Maps RXClientInfo to table RXCLIENT_INFO for greenDAO: Properties names the 19 text columns,
 * createTable and dropTable run the schema SQL, and the bind and read methods move values through
 * RXClientInfo.values() and setValues(), so statement slot i + 1 and cursor column offset + i both
 * hold property i. The account string is the primary key, so rows are keyed by it rather than by
 * SQLite's row id.
 */
package com.yuntongxun.plugin.login.dao.bean;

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
 * DAO for table "RXCLIENT_INFO". Every column is text, keyed by the account.
 */
public class RXClientInfoDao extends AbstractDao<RXClientInfo, String> {

    public static final String TABLENAME = "RXCLIENT_INFO";

    /**
     * Properties of entity RXClientInfo, in column order (the order of RXClientInfo.values()).
     */
    public static class Properties {
        /**
         * The true flag marks the primary key; DBRXClientInfoTools.queryClientInfo filters on this
         * property.
         */
        public final static Property Account = new Property(0, String.class, "account", true, "ACCOUNT");
        public final static Property ClientPwd = new Property(1, String.class, "clientPwd", false, "CLIENT_PWD");
        public final static Property Passmd5 = new Property(2, String.class, "passmd5", false, "PASSMD5");
        public final static Property LoginTokenMd5 = new Property(3, String.class, "loginTokenMd5", false, "LOGIN_TOKEN_MD5");
        public final static Property Appid = new Property(4, String.class, "appid", false, "APPID");
        public final static Property Apptoken = new Property(5, String.class, "apptoken", false, "APPTOKEN");
        public final static Property RestHost = new Property(6, String.class, "restHost", false, "REST_HOST");
        public final static Property FileserverStrs = new Property(7, String.class, "fileserverStrs", false, "FILESERVER_STRS");
        public final static Property Username = new Property(8, String.class, "username", false, "USERNAME");
        public final static Property Phonenum = new Property(9, String.class, "phonenum", false, "PHONENUM");
        public final static Property Photourl = new Property(10, String.class, "photourl", false, "PHOTOURL");
        public final static Property Photomd5 = new Property(11, String.class, "photomd5", false, "PHOTOMD5");
        public final static Property Signature = new Property(12, String.class, "signature", false, "SIGNATURE");
        public final static Property Sex = new Property(13, String.class, "sex", false, "SEX");
        public final static Property Duty = new Property(14, String.class, "duty", false, "DUTY");
        public final static Property Depart_name = new Property(15, String.class, "depart_name", false, "DEPART_NAME");
        public final static Property Companyname = new Property(16, String.class, "companyname", false, "COMPANYNAME");
        public final static Property CompId = new Property(17, String.class, "compId", false, "COMP_ID");
        public final static Property OaAccount = new Property(18, String.class, "oaAccount", false, "OA_ACCOUNT");
    }

    public RXClientInfoDao(DaoConfig config) {
        super(config);
    }

    public RXClientInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, creating over an existing table does nothing instead of failing
        // with an SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'RXCLIENT_INFO' (" +
                "'ACCOUNT' TEXT PRIMARY KEY NOT NULL ," +
                "'CLIENT_PWD' TEXT," +
                "'PASSMD5' TEXT," +
                "'LOGIN_TOKEN_MD5' TEXT," +
                "'APPID' TEXT," +
                "'APPTOKEN' TEXT," +
                "'REST_HOST' TEXT," +
                "'FILESERVER_STRS' TEXT," +
                "'USERNAME' TEXT," +
                "'PHONENUM' TEXT," +
                "'PHOTOURL' TEXT," +
                "'PHOTOMD5' TEXT," +
                "'SIGNATURE' TEXT," +
                "'SEX' TEXT," +
                "'DUTY' TEXT," +
                "'DEPART_NAME' TEXT," +
                "'COMPANYNAME' TEXT," +
                "'COMP_ID' TEXT," +
                "'OA_ACCOUNT' TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'RXCLIENT_INFO'");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RXClientInfo entity) {
        // Clearing first matters because greenDAO reuses its statements and the null values below
        // bind nothing: without it a null column would keep the previous entity's value instead of
        // NULL.
        stmt.clearBindings();
        String[] values = entity.values();
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null) {
                // SQLite parameters are 1-based, hence i + 1 for array index i.
                stmt.bindString(i + 1, values[i]);
            }
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, RXClientInfo entity) {
        // Android's own statement type is wrapped so both overloads share one binding path.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the account column at offset, read as null when that column is NULL.
        return cursor.isNull(offset) ? null : cursor.getString(offset);
    }

    @Override
    public RXClientInfo readEntity(Cursor cursor, int offset) {
        RXClientInfo entity = new RXClientInfo();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, RXClientInfo entity, int offset) {
        // 19 is the count of Properties and of RXClientInfo fields; columns offset through offset
        // + 18 are read in that order.
        String[] values = new String[19];
        for (int i = 0; i < values.length; i++) {
            values[i] = cursor.isNull(offset + i) ? null : cursor.getString(offset + i);
        }
        entity.setValues(values);
    }

    @Override
    protected final String updateKeyAfterInsert(RXClientInfo entity, long rowId) {
        // The SQLite row id is ignored: the entity's key stays its account.
        return entity.getAccount();
    }

    @Override
    public String getKey(RXClientInfo entity) {
        return entity != null ? entity.getAccount() : null;
    }

    @Override
    public boolean hasKey(RXClientInfo entity) {
        // Unlike getKey, this reads from entity directly, so entity must not be null here.
        return entity.getAccount() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows greenDAO update calls on stored rows, matched by the account key.
        return true;
    }
}
