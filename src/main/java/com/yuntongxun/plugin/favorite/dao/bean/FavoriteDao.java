/*
 * Maps Favorite entities to and from the FAVORITE table for greenDAO. The Properties ordinals, the
 * CREATE TABLE column order, the 1-based indices in both bindValues overloads and the cursor
 * offsets in readEntity must all line up, with column 0 as the text primary key. Every column is
 * TEXT, and a null field is written and read back as SQL NULL. The key is the entity's own string
 * id, not SQLite's row id.
 */
package com.yuntongxun.plugin.favorite.dao.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.yuntongxun.plugin.greendao3.bean.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "FAVORITE".
*/
public class FavoriteDao extends AbstractDao<Favorite, String> {

    public static final String TABLENAME = "FAVORITE";

    /**
     * Properties of entity Favorite.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 6 are the column positions readEntity reads at offset + ordinal, and, plus
         * one, the bind indices used by bindValues; the true flag marks FAVORITE_ID as the primary
         * key.
         */
        public final static Property FavoriteId = new Property(0, String.class, "favoriteId", true, "FAVORITE_ID");
        public final static Property FromAccount = new Property(1, String.class, "fromAccount", false, "FROM_ACCOUNT");
        /**
         * The constant is named Content but it maps the domain field and the DOMAIN column, which
         * holds the JSON payload the builders produce.
         */
        public final static Property Content = new Property(2, String.class, "domain", false, "DOMAIN");
        public final static Property Url = new Property(3, String.class, "url", false, "URL");
        public final static Property Type = new Property(4, String.class, "type", false, "TYPE");
        public final static Property Time = new Property(5, String.class, "time", false, "TIME");
        public final static Property LocalPath = new Property(6, String.class, "localPath", false, "LOCAL_PATH");
    }


    public FavoriteDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * CollectSession uses this session-aware constructor once its cloned config is ready.
     */
    public FavoriteDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true on a database that already has FAVORITE, the statement becomes
        // CREATE TABLE IF NOT EXISTS and does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'FAVORITE' (" + //
                "'FAVORITE_ID' TEXT PRIMARY KEY ," + // 0: favoriteId
                "'FROM_ACCOUNT' TEXT," + // 1: fromAccount
                "'DOMAIN' TEXT," + // 2: domain
                "'URL' TEXT," + // 3: url
                "'TYPE' TEXT," + // 4: type
                "'TIME' TEXT," + // 5: time
                "'LOCAL_PATH' TEXT);"); // 6: localPath
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL fail; with true it
        // does nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'FAVORITE'";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Favorite entity) {
        // Clearing first matters because a null field is simply not bound, so on a reused
        // statement it would otherwise keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();
 
        String favoriteId = entity.getFavoriteId();
        if (favoriteId != null) {
            // Statement indices are 1-based, so Property ordinal n binds at n + 1, e.g. favoriteId
            // (ordinal 0) at 1 and localPath (ordinal 6) at 7.
            stmt.bindString(1, favoriteId);
        }
 
        String fromAccount = entity.getFromAccount();
        if (fromAccount != null) {
            stmt.bindString(2, fromAccount);
        }
 
        String domain = entity.getDomain();
        if (domain != null) {
            stmt.bindString(3, domain);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(4, url);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(5, type);
        }
 
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(6, time);
        }
 
        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(7, localPath);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Favorite entity) {
        // Same binding as the DatabaseStatement overload, for the platform SQLiteStatement path,
        // so a column change has to be made in both.
        stmt.clearBindings();
 
        String favoriteId = entity.getFavoriteId();
        if (favoriteId != null) {
            stmt.bindString(1, favoriteId);
        }
 
        String fromAccount = entity.getFromAccount();
        if (fromAccount != null) {
            stmt.bindString(2, fromAccount);
        }
 
        String domain = entity.getDomain();
        if (domain != null) {
            stmt.bindString(3, domain);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(4, url);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(5, type);
        }
 
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(6, time);
        }
 
        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(7, localPath);
        }
    }

    @Override
    protected String readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block, so with offset 3 it is read from
        // cursor column 3.
        return cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Favorite readEntity(Cursor cursor, int offset) {
        // The offset lets the entity start at any column of a wider cursor: with offset 2,
        // favoriteId comes from column 2 and localPath from column 8, and NULL cells become null
        // fields.
        Favorite entity = new Favorite( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // favoriteId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // fromAccount
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // domain
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // url
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // type
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // time
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // localPath
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Favorite entity, int offset) {
        // Refreshes an existing instance in place, using the same column order as the constructing
        // overload.
        entity.setFavoriteId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setFromAccount(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDomain(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTime(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLocalPath(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(Favorite entity, long rowId) {
        // The row id is ignored because the key is the text FAVORITE_ID the entity already
        // carries, not SQLite's rowid.
        return entity.getFavoriteId();
    }
    
    /** @inheritdoc */
    @Override
    protected String getKey(Favorite entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getFavoriteId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Favorite entity) {
        // Returns false for every entity, whatever its favoriteId holds.
        return false;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO run update and refresh operations on this table.
        return true;
    }
    
}
