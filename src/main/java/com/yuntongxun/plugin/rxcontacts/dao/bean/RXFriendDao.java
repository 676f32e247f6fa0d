package com.yuntongxun.plugin.rxcontacts.dao.bean;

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
 * DAO for table "RXFRIEND".
 */
public class RXFriendDao extends AbstractDao<RXFriend, String> {

    public static final String TABLENAME = "RXFRIEND";

    public static class Properties {
        public final static Property Account = new Property(0, String.class, "account", true, "ACCOUNT");
    }

    public RXFriendDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"RXFRIEND\" (\"ACCOUNT\" TEXT PRIMARY KEY NOT NULL);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RXFRIEND\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RXFriend entity) {
        stmt.clearBindings();
        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(1, account);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, RXFriend entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getString(offset);
    }

    @Override
    public RXFriend readEntity(Cursor cursor, int offset) {
        return new RXFriend(readKey(cursor, offset));
    }

    @Override
    public void readEntity(Cursor cursor, RXFriend entity, int offset) {
        entity.setAccount(readKey(cursor, offset));
    }

    @Override
    protected final String updateKeyAfterInsert(RXFriend entity, long rowId) {
        return entity.getAccount();
    }

    @Override
    public String getKey(RXFriend entity) {
        return entity != null ? entity.getAccount() : null;
    }

    @Override
    public boolean hasKey(RXFriend entity) {
        return entity.getAccount() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
