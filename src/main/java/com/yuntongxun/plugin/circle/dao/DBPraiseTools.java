/*
 * Reads and clears the praises of a moment through one shared helper that resetDao drops. Praises
 * are matched on the Version column, which holds the moment's id as text. queryPraise lists a
 * moment's praises in id order. querySelfPraise and isPraise look for the row whose account equals
 * AppMgr.getUserId(). deletePraiseByVersion removes every praise of the moment in one SQL delete.
 * Each method returns an empty list or null, or does nothing, while no DAO is held.
 */
package com.yuntongxun.plugin.circle.dao;

import com.yuntongxun.plugin.circle.dao.bean.Praise;
import com.yuntongxun.plugin.circle.dao.bean.PraiseDao;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.greendao3.helper.DaoHelper;
import com.yuntongxun.plugin.greendao3.helper.DaoMasterHelper;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * The praises, by the moment's id as text (version).
 */
public class DBPraiseTools extends DaoHelper<Praise> {

    private static DBPraiseTools instance;

    public static DBPraiseTools getInstance() {
        if (instance == null) {
            instance = new DBPraiseTools();
        }
        return instance;
    }

    @Override
    public AbstractDao<Praise, ?> initDao() {
        return DaoMasterHelper.getInstance().getDao(Praise.class);
    }

    @Override
    public void resetDao() {
        instance = null;
    }

    @SuppressWarnings("unchecked")
    private QueryBuilder<Praise> builder() {
        return (QueryBuilder<Praise>) dao.queryBuilder();
    }

    public List<Praise> queryPraise(String version) {
        if (dao == null) {
            return new ArrayList<Praise>();
        }
        // Sorts by id from low to high, so rows with ids 3, 1 and 2 come back as 1, 2, 3.
        return builder().where(PraiseDao.Properties.Version.eq(version)).orderAsc(PraiseDao.Properties.Id).list();
    }

    /** Our own praise of the moment, or null. */
    public Praise querySelfPraise(String version) {
        if (dao == null) {
            return null;
        }
        // Both conditions must hold. If the same account has several rows for one moment, the
        // first one returned is used.
        List<Praise> praises = builder().where(PraiseDao.Properties.Version.eq(version),
                PraiseDao.Properties.Account.eq(AppMgr.getUserId())).list();
        return praises.isEmpty() ? null : praises.get(0);
    }

    public boolean isPraise(String version) {
        return querySelfPraise(version) != null;
    }

    public void deletePraiseByVersion(String version) {
        if (dao != null) {
            // The bulk delete runs directly in SQL and leaves any cached entities in the DAO's
            // identity scope. detachAll right after clears them; without it, a later load could
            // return a praise that was deleted.
            builder().where(PraiseDao.Properties.Version.eq(version)).buildDelete().executeDeleteWithoutDetachingEntities();
            dao.detachAll();
        }
    }
}
