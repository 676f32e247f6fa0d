/*
 * Persists RXUserSetting rows in RXUSER_SETTING, one per user name, with the sticky-top flag
 * stored as 0 or 1. The key is the USERNAME text, not a generated row id. An insert therefore
 * needs a non-null user name: the column is NOT NULL, and bindValues leaves it unbound when the
 * name is null. For the same reason, updateKeyAfterInsert returns the name already on the entity
 * instead of the SQLite rowid.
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
 * DAO for table "RXUSER_SETTING", keyed by the session's user name.
 */
public class RXUserSettingDao extends AbstractDao<RXUserSetting, String> {

    public static final String TABLENAME = "RXUSER_SETTING";

    public static class Properties {
        public final static Property Username = new Property(0, String.class, "username", true, "USERNAME");
        public final static Property StickyTop = new Property(1, boolean.class, "stickyTop", false, "STICKY_TOP");
    }

    public RXUserSettingDao(DaoConfig config) {
        super(config);
    }

    public RXUserSettingDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // USERNAME is the primary key, so a second insert with the same name fails the unique
        // constraint.
        db.execSQL("CREATE TABLE " + constraint + "'RXUSER_SETTING' ('USERNAME' TEXT PRIMARY KEY NOT NULL ,'STICKY_TOP' INTEGER NOT NULL );");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'RXUSER_SETTING'");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RXUserSetting s) {
        stmt.clearBindings();
        // A null name stays unbound, which the NOT NULL primary key rejects on insert.
        if (s.getUsername() != null) {
            stmt.bindString(1, s.getUsername());
        }
        // true is stored as 1 and false as 0; readEntity turns any non-zero value back into true.
        stmt.bindLong(2, s.getStickyTop() ? 1 : 0);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, RXUserSetting entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getString(offset);
    }

    @Override
    public RXUserSetting readEntity(Cursor cursor, int offset) {
        RXUserSetting entity = new RXUserSetting();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor c, RXUserSetting s, int o) {
        s.setUsername(c.getString(o));
        s.setStickyTop(c.getInt(o + 1) != 0);
    }

    @Override
    protected final String updateKeyAfterInsert(RXUserSetting entity, long rowId) {
        // rowId is ignored because the key is the user name, which SQLite does not generate.
        return entity.getUsername();
    }

    @Override
    public String getKey(RXUserSetting entity) {
        // A null entity yields null.
        return entity != null ? entity.getUsername() : null;
    }

    @Override
    public boolean hasKey(RXUserSetting entity) {
        // Throws NullPointerException for a null entity.
        return entity.getUsername() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
