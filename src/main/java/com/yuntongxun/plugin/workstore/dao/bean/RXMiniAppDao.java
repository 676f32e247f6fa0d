/*
 * Maps MiniApp entities to the 16-column RXMINIAPP table for greenDAO, keyed by appId. createTable
 * and dropTable manage the schema. The two bindValues methods write an entity into an insert or
 * update statement, and the readEntity methods rebuild one from a cursor row. All of them use one
 * shared column order: APPID at index 0 through ISFORCEDINSTALL at index 15. The key methods at
 * the end tell greenDAO how to find and test an entity's primary key.
 */
package com.yuntongxun.plugin.workstore.dao.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.yuntongxun.plugin.greendao3.bean.DaoSession;
import com.yuntongxun.plugin.workstore.model.MiniApp;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "RXMINIAPP".
 */
public class RXMiniAppDao extends AbstractDao<MiniApp, Long> {

    public static final String TABLENAME = "RXMINIAPP";

    /**
     * Properties of entity MiniApp.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal and must match the column's position in
         * createTable and its cursor offset in readEntity. The true flag marks APPID as the
         * primary key.
         */
        public final static Property AppId = new Property(0, Long.class, "appId", true, "APPID");
        public final static Property AppName = new Property(1, String.class, "appName", false, "APPNAME");
        public final static Property AppType = new Property(2, Long.class, "appType", false, "APPTYPE");
        public final static Property AppLogo = new Property(3, String.class, "appLogo", false, "APPLOGO");
        public final static Property AppGroup = new Property(4, String.class, "appGroup", false, "APPGROUP");
        public final static Property AppUrl = new Property(5, String.class, "appUrl", false, "APPURL");
        public final static Property AppDes = new Property(6, String.class, "appDes", false, "APPDES");
        public final static Property AppCode = new Property(7, String.class, "appCode", false, "APPCODE");
        public final static Property GroupId = new Property(8, Long.class, "groupId", false, "GROUPID");
        public final static Property GroupName = new Property(9, String.class, "groupName", false, "GROUPNAME");
        public final static Property GroupCode = new Property(10, String.class, "groupCode", false, "GROUPCODE");
        public final static Property PublicStatus = new Property(11, Long.class, "publicStatus", false, "PUBLICSTATUS");
        public final static Property InstallStatus = new Property(12, Long.class, "installStatus", false, "INSTALLSTATUS");
        public final static Property isHidden = new Property(13, Long.class, "isHidden", false, "ISHIDDEN");
        public final static Property UnreadCount = new Property(14, Long.class, "unreadCount", false, "UNREADCOUNT");
        public final static Property isForcedInstall = new Property(15, Long.class, "isForcedInstall", false, "ISFORCEDINSTALL");
    }


    /**
     * Used by greenDAO when no session is involved; the table layout comes from the DaoConfig.
     */
    public RXMiniAppDao(DaoConfig config) {
        super(config);
    }

    /**
     * The session lets entities loaded through this DAO be tracked by the wider greenDAO session.
     */
    public RXMiniAppDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, running createTable on an existing database leaves the table
        // alone instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The column order here defines the layout that Properties, bindValues and readEntity all
        // index into. Reordering or inserting a column means updating all four together.
        db.execSQL("CREATE TABLE " + constraint + "\"RXMINIAPP\" (" +
                "\"APPID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: appId
                "\"APPNAME\" TEXT," + // 1: appName
                "\"APPTYPE\" INTEGER," + // 2: appType
                "\"APPLOGO\" TEXT," + // 3: appLogo
                "\"APPGROUP\" TEXT," + // 4: appGroup
                "\"APPURL\" TEXT," + // 5: appUrl
                "\"APPDES\" TEXT," + // 6: appDes
                "\"APPCODE\" TEXT," + // 7: appCode
                "\"GROUPID\" INTEGER," + // 8: groupId
                "\"GROUPNAME\" TEXT," + // 9: groupName
                "\"GROUPCODE\" TEXT," + // 10: groupCode
                "\"PUBLICSTATUS\" INTEGER," + // 11: publicStatus
                "\"INSTALLSTATUS\" INTEGER," + // 12: installStatus
                "\"ISHIDDEN\" INTEGER," + // 13: isHidden
                "\"UNREADCOUNT\" INTEGER," + // 14: unreadCount
                "\"ISFORCEDINSTALL\" INTEGER" + // 15: isForcedInstall
                ");");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL fail, so callers that are
        // unsure should pass true.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RXMINIAPP\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MiniApp entity) {
        // The statement is reused across entities, so clearing first resets every slot to NULL.
        // Without this, a null string on this entity would keep the previous entity's bound value.
        stmt.clearBindings();

        // Bind indices are 1-based, so index 1 is column 0 (APPID). Each index is the Properties
        // ordinal plus one.
        stmt.bindLong(1, entity.getAppId());

        // A null string is simply not bound, so after clearBindings the column is stored as SQL
        // NULL.
        String appName = entity.getAppName();
        if (appName != null) {
            stmt.bindString(2, appName);
        }

        // Numeric fields are bound without a null check, unlike the string fields above.
        stmt.bindLong(3, entity.getAppType());

        String appLogo = entity.getAppLogo();
        if (appLogo != null) {
            stmt.bindString(4, appLogo);
        }

        String appGroup = entity.getAppGroup();
        if (appGroup != null) {
            stmt.bindString(5, appGroup);
        }

        String appUrl = entity.getAppUrl();
        if (appUrl != null) {
            stmt.bindString(6, appUrl);
        }

        String appDes = entity.getAppDes();
        if (appDes != null) {
            stmt.bindString(7, appDes);
        }

        String appCode = entity.getAppCode();
        if (appCode != null) {
            stmt.bindString(8, appCode);
        }

        stmt.bindLong(9, entity.getGroupId());

        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(10, groupName);
        }

        String groupCode = entity.getGroupCode();
        if (groupCode != null) {
            stmt.bindString(11, groupCode);
        }

        stmt.bindLong(12, entity.getPublicStatus());

        stmt.bindLong(13, entity.getInstallStatus());

        stmt.bindLong(14, entity.getIsHidden());

        stmt.bindLong(15, entity.getUnreadCount());

        stmt.bindLong(16, entity.getIsForcedInstall());
    }

    /**
     * Same binding as the DatabaseStatement version, but for the raw Android SQLiteStatement. The
     * two must stay identical in index order and null handling.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MiniApp entity) {
        stmt.clearBindings();

        stmt.bindLong(1, entity.getAppId());

        String appName = entity.getAppName();
        if (appName != null) {
            stmt.bindString(2, appName);
        }

        stmt.bindLong(3, entity.getAppType());

        String appLogo = entity.getAppLogo();
        if (appLogo != null) {
            stmt.bindString(4, appLogo);
        }

        String appGroup = entity.getAppGroup();
        if (appGroup != null) {
            stmt.bindString(5, appGroup);
        }

        String appUrl = entity.getAppUrl();
        if (appUrl != null) {
            stmt.bindString(6, appUrl);
        }

        String appDes = entity.getAppDes();
        if (appDes != null) {
            stmt.bindString(7, appDes);
        }

        String appCode = entity.getAppCode();
        if (appCode != null) {
            stmt.bindString(8, appCode);
        }

        stmt.bindLong(9, entity.getGroupId());

        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(10, groupName);
        }

        String groupCode = entity.getGroupCode();
        if (groupCode != null) {
            stmt.bindString(11, groupCode);
        }

        stmt.bindLong(12, entity.getPublicStatus());

        stmt.bindLong(13, entity.getInstallStatus());

        stmt.bindLong(14, entity.getIsHidden());

        stmt.bindLong(15, entity.getUnreadCount());

        stmt.bindLong(16, entity.getIsForcedInstall());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this table's columns start in the cursor, which allows rows that hold
        // other columns first. offset + 0 is APPID, and a NULL there yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MiniApp readEntity(Cursor cursor, int offset) {
        // The constructor arguments follow column order 0..15. A NULL column passes null;
        // otherwise the column is read with getInt, not getLong. For example, with offset 0 a row
        // whose APPNAME is NULL gives null as the second argument.
        MiniApp entity = new MiniApp(cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0), cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14), cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15)
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MiniApp entity, int offset) {
        // Refills an existing entity from the row, using the same offsets and null rules as the
        // constructing readEntity, so the two must change together.
        entity.setAppId(cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0));
        entity.setAppName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAppType(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setAppLogo(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAppGroup(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAppUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAppDes(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAppCode(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setGroupId(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setGroupName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setGroupCode(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setPublicStatus(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setInstallStatus(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setIsHidden(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setUnreadCount(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setIsForcedInstall(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
    }

    @Override
    protected final Long updateKeyAfterInsert(MiniApp entity, long rowId) {
        // Ignores rowId and returns the entity's own appId. Because APPID is declared INTEGER
        // PRIMARY KEY, SQLite uses it as the rowid, so the two normally agree.
        return (long) entity.getAppId();
    }

    @Override
    public Long getKey(MiniApp entity) {
        // A null entity yields a null key instead of failing, unlike hasKey below.
        if (entity != null) {
            return (long) entity.getAppId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MiniApp entity) {
        // An appId of 0 counts as having no key. For example, appId 0 returns false and appId 7
        // returns true.
        return entity.getAppId() != 0;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells greenDAO it may modify the entity after insert, which allows the
        // updateKeyAfterInsert result to be applied.
        return true;
    }

}
