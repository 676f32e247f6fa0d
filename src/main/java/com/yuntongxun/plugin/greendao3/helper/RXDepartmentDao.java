/*
 * Maps RXDepartment objects to rows of the RXDEPARTMENT table through greenDAO's AbstractDao,
 * keyed by a Long department id. The Properties ordinals, the column order in createTable, the
 * 1-based bind indexes in bindValues and the cursor offsets in readEntity all describe the same
 * five columns, so adding or moving a column means changing all four together. Writes go through
 * bindValues, and reads go through readKey and readEntity. After an insert, updateKeyAfterInsert
 * copies the new row id back into the entity.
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
 * DAO for table "RXDEPARTMENT".
*/
public class RXDepartmentDao extends AbstractDao<RXDepartment, Long> {

    public static final String TABLENAME = "RXDEPARTMENT";

    /**
     * Properties of entity RXDepartment.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key. Each bind index is the ordinal plus one, so did binds at 1
         * and order (ordinal 4) binds at 5.
         */
        public final static Property Did = new Property(0, Long.class, "did", true, "DID");
        public final static Property Dnm = new Property(1, String.class, "dnm", false, "DNM");
        public final static Property Dpid = new Property(2, int.class, "dpid", false, "DPID");
        public final static Property DshortName = new Property(3, String.class, "dshortName", false, "DSHORT_NAME");
        public final static Property Order = new Property(4, Integer.class, "order", false, "ORDER");
    }

    public RXDepartmentDao(DaoConfig config) {
        super(config);
    }

    public RXDepartmentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // DID is declared INTEGER PRIMARY KEY, so in SQLite it is the row id itself. ORDER is
        // quoted because it is an SQL keyword.
        db.execSQL("CREATE TABLE " + constraint + "\"RXDEPARTMENT\" (" + //
                "\"DID\" INTEGER PRIMARY KEY ," + // 0: did
                "\"DNM\" TEXT," + // 1: dnm
                "\"DPID\" INTEGER NOT NULL ," + // 2: dpid
                "\"DSHORT_NAME\" TEXT," + // 3: dshortName
                "\"ORDER\" INTEGER);"); // 4: order
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RXDEPARTMENT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RXDepartment entity) {
        // Clearing first means each null field below stays unbound, which SQLite stores as NULL.
        // Otherwise a value bound for the previous entity would stay on the reused statement.
        stmt.clearBindings();

        Long did = entity.getDid();
        if (did != null) {
            stmt.bindLong(1, did);
        }

        String dnm = entity.getDnm();
        if (dnm != null) {
            stmt.bindString(2, dnm);
        }
        // dpid is a primitive and its column is NOT NULL, so it is bound unconditionally.
        stmt.bindLong(3, entity.getDpid());

        String dshortName = entity.getDshortName();
        if (dshortName != null) {
            stmt.bindString(4, dshortName);
        }

        Integer order = entity.getOrder();
        if (order != null) {
            stmt.bindLong(5, order);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, RXDepartment entity) {
        // This overload takes a plain SQLiteStatement, wraps it, and reuses the DatabaseStatement
        // binding above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public RXDepartment readEntity(Cursor cursor, int offset) {
        RXDepartment entity = new RXDepartment();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, RXDepartment entity, int offset) {
        entity.setDid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDnm(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // There is no null check because DPID is NOT NULL, and the int setter could not take null
        // anyway.
        entity.setDpid(cursor.getInt(offset + 2));
        entity.setDshortName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setOrder(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(RXDepartment entity, long rowId) {
        // Because DID aliases the row id, an entity inserted with a null did gets the id SQLite
        // assigned. For example, rowId 7 makes getDid() return 7.
        entity.setDid(rowId);
        return rowId;
    }

    @Override
    public Long getKey(RXDepartment entity) {
        return entity != null ? entity.getDid() : null;
    }

    @Override
    public boolean hasKey(RXDepartment entity) {
        // Unlike getKey, this dereferences the entity directly and so requires a non-null entity.
        return entity.getDid() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
