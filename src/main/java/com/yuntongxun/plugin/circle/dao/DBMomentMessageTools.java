/*
 * Reads and marks the moment notices kept in CIRCLE_MESSAGE through one shared helper. getInstance
 * builds the helper on its first call, and resetDao clears it so the next call builds a fresh one.
 * That fresh one gets its DAO from DaoMasterHelper through initDao. queryMessages can filter on
 * the Read column and sorts by id from high to low. setAllRead walks the unread rows that
 * queryMessages returns and saves each one with its flag set.
 */
package com.yuntongxun.plugin.circle.dao;

import com.yuntongxun.plugin.circle.dao.bean.MomentMessage;
import com.yuntongxun.plugin.circle.dao.bean.MomentMessageDao;
import com.yuntongxun.plugin.greendao3.helper.DaoHelper;
import com.yuntongxun.plugin.greendao3.helper.DaoMasterHelper;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * The praise and comment notices on one's moments.
 */
public class DBMomentMessageTools extends DaoHelper<MomentMessage> {

    private static DBMomentMessageTools instance;

    public static DBMomentMessageTools getInstance() {
        if (instance == null) {
            instance = new DBMomentMessageTools();
        }
        return instance;
    }

    @Override
    public AbstractDao<MomentMessage, ?> initDao() {
        return DaoMasterHelper.getInstance().getDao(MomentMessage.class);
    }

    @Override
    public void resetDao() {
        instance = null;
    }

    @SuppressWarnings("unchecked")
    private QueryBuilder<MomentMessage> builder() {
        return (QueryBuilder<MomentMessage>) dao.queryBuilder();
    }

    /** The notices, newest first; only the unread ones when unreadOnly. */
    public List<MomentMessage> queryMessages(boolean unreadOnly) {
        // With no DAO held, the method returns an empty list instead of null, so callers and
        // setAllRead can loop over the result without a check.
        if (dao == null) {
            return new ArrayList<MomentMessage>();
        }
        QueryBuilder<MomentMessage> builder = builder();
        if (unreadOnly) {
            builder.where(MomentMessageDao.Properties.Read.eq(false));
        }
        // Sorts by Id from high to low, so rows with ids 7, 9 and 8 come back as 9, 8, 7.
        return builder.orderDesc(MomentMessageDao.Properties.Id).list();
    }

    public void setAllRead() {
        // Each row is updated one at a time. When no DAO is held, queryMessages returns an empty
        // list and nothing is written.
        for (MomentMessage message : queryMessages(true)) {
            message.setRead(true);
            update(message);
        }
    }
}
