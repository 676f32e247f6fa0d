/*
 * Loads the feed's moments from CIRCLE_NEWS one page at a time, and loads a single moment by key,
 * through one shared helper that resetDao drops. loadMoments pages on the ctime text. Passing the
 * ctime of the last row of one page as ctimeBefore gives the next older page. Both readers return
 * an empty list or null while no DAO is held.
 */
package com.yuntongxun.plugin.circle.dao;

import com.yuntongxun.plugin.circle.dao.bean.Moment;
import com.yuntongxun.plugin.circle.dao.bean.MomentDao;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.greendao3.helper.DaoHelper;
import com.yuntongxun.plugin.greendao3.helper.DaoMasterHelper;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * The feed's moments.
 */
public class DBMomentTools extends DaoHelper<Moment> {

    private static DBMomentTools instance;

    public static DBMomentTools getInstance() {
        if (instance == null) {
            instance = new DBMomentTools();
        }
        return instance;
    }

    @Override
    public AbstractDao<Moment, ?> initDao() {
        return DaoMasterHelper.getInstance().getDao(Moment.class);
    }

    @Override
    public void resetDao() {
        instance = null;
    }

    @SuppressWarnings("unchecked")
    private AbstractDao<Moment, Long> keyDao() {
        // The cast makes load and deleteByKey accept a long id. The moment tables' DAOs use Long
        // keys, as CircleBaseDao declares.
        return (AbstractDao<Moment, Long>) dao;
    }

    @SuppressWarnings("unchecked")
    private QueryBuilder<Moment> builder() {
        return (QueryBuilder<Moment>) dao.queryBuilder();
    }

    /** The newest moments created before ctimeBefore (all when it is empty), newest first. */
    public List<Moment> loadMoments(int limit, String ctimeBefore) {
        if (dao == null) {
            return new ArrayList<Moment>();
        }
        QueryBuilder<Moment> builder = builder();
        // ctime is compared as text. The strict less-than therefore follows time order only when
        // every ctime has the same fixed-width format.
        if (!TextUtil.isEmpty(ctimeBefore)) {
            builder.where(MomentDao.Properties.Ctime.lt(ctimeBefore));
        }
        // Example: with limit 20, passing the ctime of the 20th row already returned gives the
        // next 20 older rows. A row whose ctime exactly equals that value is skipped by the strict
        // less-than.
        return builder.orderDesc(MomentDao.Properties.Ctime).limit(limit).list();
    }

    public Moment queryMomentById(long id) {
        // Returns null when no DAO is held or when no row has that id.
        return dao == null ? null : keyDao().load(id);
    }
}
