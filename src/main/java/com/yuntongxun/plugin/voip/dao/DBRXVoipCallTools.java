/*
 * Singleton helper over the call log's greenDAO table that adds two OR queries and a bulk delete
 * to DaoHelper. initDao supplies the DAO from DaoMasterHelper. While dao is null, each query
 * returns an empty list and delete does nothing. resetDao clears the singleton, so the next
 * getInstance builds a new helper.
 */
package com.yuntongxun.plugin.voip.dao;

import com.yuntongxun.plugin.greendao3.helper.DaoHelper;
import com.yuntongxun.plugin.greendao3.helper.DaoMasterHelper;
import com.yuntongxun.plugin.voip.dao.bean.RXVoipCall;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * The call log: one row per call.
 */
public class DBRXVoipCallTools extends DaoHelper<RXVoipCall> {

    private static DBRXVoipCallTools mInstance;

    private DBRXVoipCallTools() {
        super();
    }

    /**
     * Checked again inside the lock, so two threads that both pass the first null test still
     * create only one instance.
     */
    public static DBRXVoipCallTools getInstance() {
        if (mInstance == null) {
            synchronized (DBRXVoipCallTools.class) {
                if (mInstance == null) {
                    mInstance = new DBRXVoipCallTools();
                }
            }
        }
        return mInstance;
    }

    /**
     * The rows matching either condition.
     */
    public List<RXVoipCall> queryOr(WhereCondition w1, WhereCondition w2) {
        // With no DAO, callers get a new empty list rather than null, so they can iterate without
        // checking.
        if (dao == null) {
            return new ArrayList<RXVoipCall>();
        }
        QueryBuilder<RXVoipCall> builder = dao.queryBuilder();
        return builder.whereOr(w1, w2).list();
    }

    /**
     * The rows matching either condition, ordered by one property.
     */
    public List<RXVoipCall> queryOr(WhereCondition w1, WhereCondition w2, Property orderBy, boolean asc) {
        if (dao == null) {
            return new ArrayList<RXVoipCall>();
        }
        QueryBuilder<RXVoipCall> builder = dao.queryBuilder().whereOr(w1, w2);
        // The two conditions are joined with OR, so a row that matches both appears once; asc
        // picks ascending order, otherwise descending.
        return (asc ? builder.orderAsc(orderBy) : builder.orderDesc(orderBy)).list();
    }

    public void delete(List<RXVoipCall> calls) {
        if (dao != null && calls != null) {
            // deleteInTx removes all the rows in one transaction; a null list is ignored.
            dao.deleteInTx(calls);
        }
    }

    @Override
    protected AbstractDao<RXVoipCall, ?> initDao() {
        return DaoMasterHelper.getInstance().getDao(RXVoipCall.class);
    }

    @Override
    protected void resetDao() {
        // Drops the singleton, so the next getInstance builds a fresh helper.
        mInstance = null;
    }
}
