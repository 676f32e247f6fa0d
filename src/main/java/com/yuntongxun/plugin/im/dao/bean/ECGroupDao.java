/*
 * Maps RXGroup objects to the ECGROUP table through greenDAO's AbstractDao, keyed by the group id
 * string. bindValues writes six text columns in a loop and seven numeric ones directly, turning
 * the permission enum into its ordinal and each flag into 1 or 0. readEntity reverses both
 * conversions at the same positions. The Properties ordinals, createTable's column order, the bind
 * indexes (ordinal plus one) and the cursor offsets in readEntity must stay in step.
 */
package com.yuntongxun.plugin.im.dao.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.plugin.greendao3.bean.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ECGROUP", keyed by the group id.
 */
public class ECGroupDao extends AbstractDao<RXGroup, String> {

    public static final String TABLENAME = "ECGROUP";

    /**
     * Ordinals 0 to 5 are the text columns bound in the loop of bindValues, and ordinals 6 to 12
     * are the NOT NULL integer columns.
     */
    public static class Properties {
        public final static Property GroupId = new Property(0, String.class, "groupId", true, "GROUP_ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Owner = new Property(2, String.class, "owner", false, "OWNER");
        public final static Property Declare = new Property(3, String.class, "declare", false, "DECLARE");
        public final static Property GroupDomain = new Property(4, String.class, "groupDomain", false, "GROUP_DOMAIN");
        public final static Property GroupPhoto = new Property(5, String.class, "groupPhoto", false, "GROUP_PHOTO");
        public final static Property GroupType = new Property(6, int.class, "groupType", false, "GROUP_TYPE");
        public final static Property Permission = new Property(7, int.class, "permission", false, "PERMISSION");
        public final static Property Count = new Property(8, int.class, "count", false, "COUNT");
        public final static Property DateCreated = new Property(9, long.class, "dateCreated", false, "DATE_CREATED");
        public final static Property IsDismiss = new Property(10, boolean.class, "isDismiss", false, "IS_DISMISS");
        public final static Property IsDiscuss = new Property(11, boolean.class, "isDiscuss", false, "IS_DISCUSS");
        public final static Property Joined = new Property(12, boolean.class, "joined", false, "JOINED");
    }

    public ECGroupDao(DaoConfig config) {
        super(config);
    }

    public ECGroupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Every numeric column is NOT NULL, matching the primitive, always-bound values. Only the
        // six text columns accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "'ECGROUP' ('GROUP_ID' TEXT PRIMARY KEY NOT NULL ,'NAME' TEXT,"
                + "'OWNER' TEXT,'DECLARE' TEXT,'GROUP_DOMAIN' TEXT,'GROUP_PHOTO' TEXT,'GROUP_TYPE' INTEGER NOT NULL ,"
                + "'PERMISSION' INTEGER NOT NULL ,'COUNT' INTEGER NOT NULL ,'DATE_CREATED' INTEGER NOT NULL ,"
                + "'IS_DISMISS' INTEGER NOT NULL ,'IS_DISCUSS' INTEGER NOT NULL ,'JOINED' INTEGER NOT NULL );");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ECGROUP'");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RXGroup g) {
        stmt.clearBindings();
        // The array order is the column order, so element i binds at index 1 + i: groupId at 1
        // through groupPhoto at 6.
        String[] texts = {g.getGroupId(), g.getName(), g.getOwner(), g.getDeclare(), g.getGroupDomain(), g.getGroupPhoto()};
        for (int i = 0; i < texts.length; i++) {
            if (texts[i] != null) {
                stmt.bindString(1 + i, texts[i]);
            }
        }
        stmt.bindLong(7, g.getGroupType());
        // Permission is stored as its enum ordinal, so readEntity can rebuild it only while
        // ECGroup.Permission keeps its constants in the same order. The group's permission must be
        // non-null to be bound here.
        stmt.bindLong(8, g.getPermission().ordinal());
        stmt.bindLong(9, g.getCount());
        stmt.bindLong(10, g.getDateCreated());
        // Each boolean becomes 1 or 0, and readEntity treats any nonzero value as true.
        stmt.bindLong(11, g.isDismiss() ? 1 : 0);
        stmt.bindLong(12, g.isDiscuss() ? 1 : 0);
        stmt.bindLong(13, g.isJoined() ? 1 : 0);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, RXGroup entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getString(offset);
    }

    @Override
    public RXGroup readEntity(Cursor cursor, int offset) {
        RXGroup entity = new RXGroup();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor c, RXGroup g, int o) {
        // o is the offset of GROUP_ID in the cursor row, and each later column sits at o plus its
        // Properties ordinal.
        g.setGroupId(c.getString(o));
        g.setName(c.getString(o + 1));
        g.setOwner(c.getString(o + 2));
        g.setDeclare(c.getString(o + 3));
        g.setGroupDomain(c.getString(o + 4));
        g.setGroupPhoto(c.getString(o + 5));
        g.setGroupType(c.getInt(o + 6));
        // Turns the stored ordinal back into the enum. A stored value outside the range of
        // Permission.values() throws ArrayIndexOutOfBoundsException.
        g.setPermission(ECGroup.Permission.values()[c.getInt(o + 7)]);
        g.setCount(c.getInt(o + 8));
        g.setDateCreated(c.getLong(o + 9));
        g.setIsDismiss(c.getInt(o + 10) != 0);
        g.setIsDiscuss(c.getInt(o + 11) != 0);
        g.setJoined(c.getInt(o + 12) != 0);
    }

    @Override
    protected final String updateKeyAfterInsert(RXGroup entity, long rowId) {
        // The key is the group id text, so the SQLite rowId is ignored.
        return entity.getGroupId();
    }

    @Override
    public String getKey(RXGroup entity) {
        return entity != null ? entity.getGroupId() : null;
    }

    @Override
    public boolean hasKey(RXGroup entity) {
        return entity.getGroupId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
