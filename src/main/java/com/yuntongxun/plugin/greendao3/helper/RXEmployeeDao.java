/*
 * Maps RXEmployee objects to the RXEMPLOYEE table through greenDAO's AbstractDao, keyed by the
 * account string. Writing binds all 21 text columns through the null-skipping bindString helper.
 * Reading delegates to RXEmployee.setCursor, so the column offsets live in the entity rather than
 * here. The Properties ordinals, createTable's column order, the bind indexes and setCursor's
 * offsets must stay aligned, and each bind index is the ordinal plus one.
 */
package com.yuntongxun.plugin.greendao3.helper;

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
 * DAO for table "RXEMPLOYEE".
*/
public class RXEmployeeDao extends AbstractDao<RXEmployee, String> {

    public static final String TABLENAME = "RXEMPLOYEE";

    /**
     * Properties of entity RXEmployee.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the key. Throughout this DAO, an ordinal is both the cursor offset
         * setCursor uses and one less than the bind index.
         */
        public final static Property Account = new Property(0, String.class, "account", true, "ACCOUNT");
        public final static Property Unm = new Property(1, String.class, "unm", false, "UNM");
        public final static Property Url = new Property(2, String.class, "url", false, "URL");
        public final static Property Md5 = new Property(3, String.class, "md5", false, "MD5");
        public final static Property Sex = new Property(4, String.class, "sex", false, "SEX");
        public final static Property Mtel = new Property(5, String.class, "mtel", false, "MTEL");
        public final static Property Tel = new Property(6, String.class, "tel", false, "TEL");
        public final static Property Mail = new Property(7, String.class, "mail", false, "MAIL");
        public final static Property Sign = new Property(8, String.class, "sign", false, "SIGN");
        public final static Property Udid = new Property(9, String.class, "udid", false, "UDID");
        public final static Property Uid = new Property(10, String.class, "uid", false, "UID");
        public final static Property Up = new Property(11, String.class, "up", false, "UP");
        public final static Property Level = new Property(12, String.class, "level", false, "LEVEL");
        public final static Property PersonLevel = new Property(13, String.class, "personLevel", false, "PERSON_LEVEL");
        public final static Property UserStatus = new Property(14, String.class, "userStatus", false, "USER_STATUS");
        public final static Property Fnm = new Property(15, String.class, "fnm", false, "FNM");
        public final static Property Py = new Property(16, String.class, "py", false, "PY");
        public final static Property Isl = new Property(17, String.class, "isl", false, "ISL");
        public final static Property OaAccount = new Property(18, String.class, "oaAccount", false, "OA_ACCOUNT");
        public final static Property Voip = new Property(19, String.class, "voip", false, "VOIP");
        public final static Property Order = new Property(20, String.class, "order", false, "ORDER");
    }

    public RXEmployeeDao(DaoConfig config) {
        super(config);
    }

    public RXEmployeeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // ACCOUNT is TEXT PRIMARY KEY NOT NULL, so inserting an employee whose account is null
        // fails the constraint. A second insert with an existing account conflicts on the key.
        db.execSQL("CREATE TABLE " + constraint + "\"RXEMPLOYEE\" (" + //
                "\"ACCOUNT\" TEXT PRIMARY KEY NOT NULL ," + // 0: account
                "\"UNM\" TEXT," + // 1: unm
                "\"URL\" TEXT," + // 2: url
                "\"MD5\" TEXT," + // 3: md5
                "\"SEX\" TEXT," + // 4: sex
                "\"MTEL\" TEXT," + // 5: mtel
                "\"TEL\" TEXT," + // 6: tel
                "\"MAIL\" TEXT," + // 7: mail
                "\"SIGN\" TEXT," + // 8: sign
                "\"UDID\" TEXT," + // 9: udid
                "\"UID\" TEXT," + // 10: uid
                "\"UP\" TEXT," + // 11: up
                "\"LEVEL\" TEXT," + // 12: level
                "\"PERSON_LEVEL\" TEXT," + // 13: personLevel
                "\"USER_STATUS\" TEXT," + // 14: userStatus
                "\"FNM\" TEXT," + // 15: fnm
                "\"PY\" TEXT," + // 16: py
                "\"ISL\" TEXT," + // 17: isl
                "\"OA_ACCOUNT\" TEXT," + // 18: oaAccount
                "\"VOIP\" TEXT," + // 19: voip
                "\"ORDER\" TEXT);"); // 20: order
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RXEMPLOYEE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RXEmployee entity) {
        // Clearing the previous bindings matters because bindString skips nulls and an unbound
        // slot is NULL in SQLite. Without this, a null field would reuse the last entity's value.
        stmt.clearBindings();
        bindString(stmt, 1, entity.getAccount());
        bindString(stmt, 2, entity.getUnm());
        bindString(stmt, 3, entity.getUrl());
        bindString(stmt, 4, entity.getMd5());
        bindString(stmt, 5, entity.getSex());
        bindString(stmt, 6, entity.getMtel());
        bindString(stmt, 7, entity.getTel());
        bindString(stmt, 8, entity.getMail());
        bindString(stmt, 9, entity.getSign());
        bindString(stmt, 10, entity.getUdid());
        bindString(stmt, 11, entity.getUid());
        bindString(stmt, 12, entity.getUp());
        bindString(stmt, 13, entity.getLevel());
        bindString(stmt, 14, entity.getPersonLevel());
        bindString(stmt, 15, entity.getUserStatus());
        bindString(stmt, 16, entity.getFnm());
        bindString(stmt, 17, entity.getPy());
        bindString(stmt, 18, entity.getIsl());
        bindString(stmt, 19, entity.getOaAccount());
        bindString(stmt, 20, entity.getVoip());
        // For example, order has ordinal 20 and so binds at index 21, the last parameter.
        bindString(stmt, 21, entity.getOrder());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, RXEmployee entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    /**
     * Leaves the parameter unbound for a null value, which SQLite then treats as NULL.
     */
    private static void bindString(DatabaseStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public RXEmployee readEntity(Cursor cursor, int offset) {
        RXEmployee entity = new RXEmployee();
        // The new entity's departmentName and online stay null because setCursor does not read
        // them.
        entity.setCursor(cursor, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, RXEmployee entity, int offset) {
        // Only the 21 stored fields are overwritten, so departmentName and online on the reused
        // entity keep their values.
        entity.setCursor(cursor, offset);
    }

    @Override
    protected final String updateKeyAfterInsert(RXEmployee entity, long rowId) {
        // The key is the text account, not the SQLite row id, so rowId is ignored and the account
        // already on the entity is returned.
        return entity.getAccount();
    }

    @Override
    public String getKey(RXEmployee entity) {
        return entity != null ? entity.getAccount() : null;
    }

    @Override
    public boolean hasKey(RXEmployee entity) {
        // Unlike getKey, this requires a non-null entity.
        return entity.getAccount() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
