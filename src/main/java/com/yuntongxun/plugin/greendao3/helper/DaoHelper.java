package com.yuntongxun.plugin.greendao3.helper;

import android.content.Context;

import com.yuntongxun.plugin.greendao3.bean.IDao;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * Base of the per-table helpers: takes its DAO from the open database and offers the common
 * insert/update/delete/query calls. Every helper made is reset when the database is reopened for
 * another user, so the next one is built on the new database.
 */
public abstract class DaoHelper<T> {

    private static final List<DaoHelper> sHelpers = new ArrayList<DaoHelper>();

    /** Null while no database is open. */
    protected AbstractDao<T, ?> dao;

    public DaoHelper() {
        dao = initDao();
        synchronized (sHelpers) {
            sHelpers.add(this);
        }
    }

    /**
     * Registers the tables of each plug-in; call before {@link #initDAO(Context)}.
     */
    public static void initListener(IDao... daos) {
        for (IDao dao : daos) {
            DaoMasterHelper.getInstance().addDao(dao);
        }
    }

    /**
     * Opens the signed-in user's database; when that replaces another, every live helper is
     * reset.
     */
    public static void initDAO(Context context) {
        if (!DaoMasterHelper.getInstance().open(context)) {
            return;
        }
        List<DaoHelper> helpers;
        synchronized (sHelpers) {
            helpers = new ArrayList<DaoHelper>(sHelpers);
            sHelpers.clear();
        }
        for (DaoHelper helper : helpers) {
            helper.resetDao();
        }
    }

    protected abstract AbstractDao<T, ?> initDao();

    protected abstract void resetDao();

    public AbstractDao<T, ?> getDao() {
        return dao;
    }

    /** Stores the entity, replacing the row of the same key: callers store rows they have read and changed. */
    public long insert(T entity) {
        return insert(entity, true);
    }

    public long insert(T entity, boolean replace) {
        if (dao == null || entity == null) {
            return -1;
        }
        return replace ? dao.insertOrReplace(entity) : dao.insert(entity);
    }

    public void insert(List<T> entities) {
        insert(entities, true);
    }

    public void insert(List<T> entities, boolean replace) {
        if (dao == null || entities == null || entities.isEmpty()) {
            return;
        }
        if (replace) {
            dao.insertOrReplaceInTx(entities);
        } else {
            dao.insertInTx(entities);
        }
    }

    public void update(T entity) {
        if (dao != null && entity != null) {
            dao.update(entity);
        }
    }

    public void delete(T entity) {
        if (dao != null && entity != null) {
            dao.delete(entity);
        }
    }

    public void deleteAll() {
        if (dao != null) {
            dao.deleteAll();
        }
    }

    public List<T> query() {
        if (dao == null) {
            return new ArrayList<T>();
        }
        return dao.loadAll();
    }

    public List<T> query(WhereCondition condition, WhereCondition... more) {
        if (dao == null) {
            return new ArrayList<T>();
        }
        return dao.queryBuilder().where(condition, more).list();
    }

    /**
     * All rows ordered by one property, ascending or descending.
     */
    public List<T> query(Property orderBy, boolean asc) {
        if (dao == null) {
            return new ArrayList<T>();
        }
        QueryBuilder<T> builder = dao.queryBuilder();
        return (asc ? builder.orderAsc(orderBy) : builder.orderDesc(orderBy)).list();
    }
}
