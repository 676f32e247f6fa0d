/*
 * Maps RXGroupMember objects to rows of a six-column SQLite table for greenDAO. The Properties
 * ordinals fix the column order that createTable, bindValues and readEntity all follow, so a new
 * column must go in at the same position in each. ID is the AUTOINCREMENT key, and an entity
 * stored without one gets the new row id written back.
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
 * DAO for table "RXGROUP_MEMBER", one row per group and member.
 */
public class RXGroupMemberDao extends AbstractDao<RXGroupMember, Long> {

    public static final String TABLENAME = "RXGROUP_MEMBER";

    public static class Properties {
        /**
         * Each ordinal is the column's read offset; binding adds one, so Id binds at index 1 and
         * PersonLevel at 6.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Belong = new Property(1, String.class, "belong", false, "BELONG");
        public final static Property VoipAccount = new Property(2, String.class, "voipAccount", false, "VOIP_ACCOUNT");
        public final static Property DisplayName = new Property(3, String.class, "displayName", false, "DISPLAY_NAME");
        public final static Property Role = new Property(4, int.class, "role", false, "ROLE");
        public final static Property PersonLevel = new Property(5, String.class, "personLevel", false, "PERSON_LEVEL");
    }

    public RXGroupMemberDao(DaoConfig config) {
        super(config);
    }

    public RXGroupMemberDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // ROLE is NOT NULL and is always bound in bindValues; the text columns may stay NULL.
        db.execSQL("CREATE TABLE " + constraint + "'RXGROUP_MEMBER' ('ID' INTEGER PRIMARY KEY AUTOINCREMENT ,"
                + "'BELONG' TEXT,'VOIP_ACCOUNT' TEXT,'DISPLAY_NAME' TEXT,'ROLE' INTEGER NOT NULL ,'PERSON_LEVEL' TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'RXGROUP_MEMBER'");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RXGroupMember m) {
        // Clearing first keeps a value bound for an earlier row from filling a column whose field
        // is now null.
        stmt.clearBindings();
        if (m.getId() != null) {
            // A null id leaves ID unbound, so SQLite assigns the next key.
            stmt.bindLong(1, m.getId());
        }
        String[] texts = {m.getBelong(), m.getVoipAccount(), m.getDisplayName()};
        for (int i = 0; i < texts.length; i++) {
            if (texts[i] != null) {
                // Indexes run 2 to 4: belong at 2 + 0, voipAccount at 2 + 1, displayName at 2 + 2.
                stmt.bindString(2 + i, texts[i]);
            }
        }
        stmt.bindLong(5, m.getRole());
        if (m.getPersonLevel() != null) {
            stmt.bindString(6, m.getPersonLevel());
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, RXGroupMember entity) {
        // Wraps Android's statement so both paths share one binding order.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL key column gives null, not 0.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public RXGroupMember readEntity(Cursor cursor, int offset) {
        RXGroupMember entity = new RXGroupMember();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor c, RXGroupMember m, int o) {
        // Reads in Properties order starting at o, so ID is at o and PERSON_LEVEL at o + 5.
        m.setId(c.isNull(o) ? null : c.getLong(o));
        m.setBelong(c.getString(o + 1));
        m.setVoipAccount(c.getString(o + 2));
        m.setDisplayName(c.getString(o + 3));
        m.setRole(c.getInt(o + 4));
        m.setPersonLevel(c.getString(o + 5));
    }

    @Override
    protected final Long updateKeyAfterInsert(RXGroupMember entity, long rowId) {
        // Writing the row id back lets a later update or delete of this same object find its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(RXGroupMember entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(RXGroupMember entity) {
        // Unlike getKey, this expects a non-null entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
