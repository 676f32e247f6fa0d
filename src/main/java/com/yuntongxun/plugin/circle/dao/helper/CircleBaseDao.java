/*
 * Gives greenDAO one generic DAO for the moment tables that maps entities by reflection instead of
 * per-table code. Each subclass supplies its Properties, a blank entity and its table name.
 * createTable builds the DDL from those properties. The bind and read methods copy field i to
 * statement parameter i+1, or read it from cursor column offset+i, where field i is the one named
 * by the property with ordinal i. Field 0 is the Long key: getKey reads it and
 * updateKeyAfterInsert writes it after an insert.
 */
package com.yuntongxun.plugin.circle.dao.helper;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.yuntongxun.plugin.greendao3.bean.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import java.lang.reflect.Field;

/**
 * The moments' tables: each row is its entity's fields named by the DAO's properties (in
 * ordinal order), the first being the Long id key that the server gives (or SQLite when null).
 */
public abstract class CircleBaseDao<T> extends AbstractDao<T, Long> {

    /**
     * Cached per DAO instance. Index i holds the field for the property with ordinal i. It stays
     * null until fields() first runs.
     */
    private Field[] fields;

    public CircleBaseDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    protected abstract T newEntity();

    /** "CREATE TABLE [IF NOT EXISTS ]'NAME' (…)" from the properties. */
    protected static void createTable(Database db, boolean ifNotExists, String table, Property[] properties) {
        StringBuilder sql = new StringBuilder("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "'" + table + "' (");
        for (Property property : properties) {
            Class<?> type = property.type;
            // The property with ordinal 0 gets no leading comma, so the array must start with it.
            // Every type other than String, including int and boolean, becomes INTEGER.
            sql.append(property.ordinal == 0 ? "" : ",").append("'").append(property.columnName).append("' ")
                    .append(type == String.class ? "TEXT" : "INTEGER").append(property.primaryKey ? " PRIMARY KEY" : "");
        }
        db.execSQL(sql.append(");").toString());
    }

    protected static void dropTable(Database db, boolean ifExists, String table) {
        // The table name is quoted the same way as in createTable.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + table + "'");
    }

    private Field[] fields() {
        if (fields == null) {
            Property[] properties = getProperties();
            // The array is sized by the property count and filled by ordinal. Ordinals must
            // therefore run from 0 to length-1 with no repeats, or a slot stays null or an index
            // falls out of range.
            Field[] found = new Field[properties.length];
            for (Property property : properties) {
                // A fresh entity is built for each property just to learn its runtime class, which
                // is where the field search starts.
                found[property.ordinal] = findField(newEntity().getClass(), property.name);
            }
            // The cache is assigned only once the array is full. If findField throws, fields stays
            // null and the next call tries again.
            fields = found;
        }
        return fields;
    }

    private static Field findField(Class<?> type, String name) {
        // Walks up the class chain, so fields declared in a superclass, such as Moment's fields
        // for a Post, are found. The closest class that declares the name wins.
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                // Needed because the entity fields are private.
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        // Thrown when no class in the chain declares a field with the property's name.
        throw new DaoException("no field " + name + " in " + type);
    }

    private Object value(T entity, int index) {
        try {
            Object value = fields()[index].get(entity);
            // A Boolean becomes 1L or 0L so it binds as a number in its INTEGER column. Every
            // other value passes through unchanged.
            return value instanceof Boolean ? ((Boolean) value ? 1L : 0L) : value;
        } catch (IllegalAccessException e) {
            throw new DaoException(e);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, T entity) {
        // Clears the bindings of the previous row first, because null values are skipped below.
        // Without this, a null field would keep the old row's value instead of NULL.
        stmt.clearBindings();
        for (int i = 0; i < fields().length; i++) {
            Object value = value(entity, i);
            if (value instanceof String) {
                // Parameters start at 1, so field i binds to parameter i+1, following the property
                // order.
                stmt.bindString(i + 1, (String) value);
            } else if (value != null) {
                // Any other non-null value is treated as a Number, so an int msgType of 6 binds as
                // 6L.
                stmt.bindLong(i + 1, ((Number) value).longValue());
            }
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, T entity) {
        // Same binding as the Database variant above, for Android's own statement type.
        stmt.clearBindings();
        for (int i = 0; i < fields().length; i++) {
            Object value = value(entity, i);
            if (value instanceof String) {
                stmt.bindString(i + 1, (String) value);
            } else if (value != null) {
                stmt.bindLong(i + 1, ((Number) value).longValue());
            }
        }
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // A NULL key column reads as null, not 0.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public T readEntity(Cursor cursor, int offset) {
        T entity = newEntity();
        // Filling is shared with the overload below, which greenDAO can also call to refresh an
        // existing entity.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, T entity, int offset) {
        try {
            for (int i = 0; i < fields().length; i++) {
                Field field = fields()[i];
                Class<?> type = field.getType();
                // For a NULL column, object fields are set to null. Primitive fields are left as
                // they are, because they cannot hold null.
                if (cursor.isNull(offset + i)) {
                    if (!type.isPrimitive()) {
                        field.set(entity, null);
                    }
                } else if (type == String.class) {
                    field.set(entity, cursor.getString(offset + i));
                } else if (type == int.class || type == Integer.class) {
                    field.set(entity, cursor.getInt(offset + i));
                } else if (type == boolean.class) {
                    // Any nonzero stored value reads as true, the reverse of the 1L or 0L written
                    // by value().
                    field.set(entity, cursor.getLong(offset + i) != 0);
                } else {
                    // Every other type, such as the Long id or momentId, is read as a long. Such
                    // fields must therefore accept a Long value.
                    field.set(entity, cursor.getLong(offset + i));
                }
            }
        } catch (IllegalAccessException e) {
            throw new DaoException(e);
        }
    }

    @Override
    protected final Long updateKeyAfterInsert(T entity, long rowId) {
        try {
            // The generated row id goes into field 0, the key, so the entity carries its id after
            // the insert even if the key was null.
            fields()[0].set(entity, rowId);
        } catch (IllegalAccessException e) {
            throw new DaoException(e);
        }
        return rowId;
    }

    @Override
    protected Long getKey(T entity) {
        // The cast relies on field 0 holding a Long, as the class's key type requires. A null
        // entity gives a null key.
        return entity == null ? null : (Long) value(entity, 0);
    }

    @Override
    protected boolean hasKey(T entity) {
        // An entity whose key is still null counts as having no key.
        return getKey(entity) != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
