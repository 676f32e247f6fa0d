/*
 * Shared greenDAO base for single-column tables whose primary key is an account string. Subclasses
 * pass their table name to createTable and dropTable, and expose ACCOUNT in their Properties. They
 * map between entity and account with newEntity, setAccount and getKey, and this class does
 * binding, reading and key handling from those three. Because the key is the account itself, the
 * key after insert comes from the entity, not from the SQLite row id.
 */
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
 * DAO of a table of accounts alone (its key, column "ACCOUNT").
 */
public abstract class AccountDao<T> extends AbstractDao<T, String> {

    /** The key column; each subclass names it in its own Properties, where greenDAO looks. */
    static final Property ACCOUNT = new Property(0, String.class, "account", true, "ACCOUNT");

    AccountDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    static void createTable(Database db, String table, boolean ifNotExists) {
        // With "RXFRIEND" and ifNotExists true this runs CREATE TABLE IF NOT EXISTS "RXFRIEND"
        // ("ACCOUNT" TEXT PRIMARY KEY NOT NULL);
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"" + table + "\" (\"ACCOUNT\" TEXT PRIMARY KEY NOT NULL);");
    }

    static void dropTable(Database db, String table, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + table + "\"");
    }

    /** A row of this account. */
    protected abstract T newEntity(String account);

    protected abstract void setAccount(T entity, String account);

    @Override
    protected final void bindValues(DatabaseStatement stmt, T entity) {
        // Clearing first means a null account leaves parameter 1 unbound, which SQLite reads as
        // NULL and the NOT NULL key rejects.
        stmt.clearBindings();
        String account = getKey(entity);
        if (account != null) {
            stmt.bindString(1, account);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, T entity) {
        // Wraps the Android statement so both bind paths share one body.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The offset is the account's column in the cursor, 0 for this table's own queries.
        return cursor.isNull(offset) ? null : cursor.getString(offset);
    }

    @Override
    public T readEntity(Cursor cursor, int offset) {
        return newEntity(readKey(cursor, offset));
    }

    @Override
    public void readEntity(Cursor cursor, T entity, int offset) {
        setAccount(entity, readKey(cursor, offset));
    }

    @Override
    protected final String updateKeyAfterInsert(T entity, long rowId) {
        // The row id is ignored because the key is the account already set on the entity.
        return getKey(entity);
    }

    @Override
    public boolean hasKey(T entity) {
        return getKey(entity) != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
