/*
 * Keeps this module's DAO for the session: init() registers a listener with DaoSession, and when
 * that listener gets the config map it clones the RXClientInfoDao config, gives it the session's
 * identity scope and builds the DAO. init() must run, and the listener must fire, before
 * getSessionDao() holds a usable DAO.
 */
package com.yuntongxun.plugin.login.dao.helper;

import com.yuntongxun.plugin.greendao3.bean.DaoSession;
import com.yuntongxun.plugin.greendao3.bean.ISession;
import com.yuntongxun.plugin.login.dao.bean.RXClientInfo;
import com.yuntongxun.plugin.login.dao.bean.RXClientInfoDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Holds the RXClientInfoDao built when DaoSession calls the listener registered in init().
 */
public class UserSession implements ISession {

    private RXClientInfoDao mClientInfoDao;

    private DaoConfig mClientInfoDaoConfig;

    @Override
    public List<Class> getEntityClass() {
        List<Class> clzs = new ArrayList<Class>();
        clzs.add(RXClientInfo.class);
        return clzs;
    }

    @Override
    public List<AbstractDao> getSessionDao() {
        List<AbstractDao> daoClzs = new ArrayList<AbstractDao>();
        // Before the listener has run this list holds a single null.
        daoClzs.add(mClientInfoDao);
        return daoClzs;
    }

    @Override
    public void init() {
        DaoSession.setDaoSessionListener(new DaoSession.NNDaoSession() {
            @Override
            public void setNDaoSession(Database db,
                                       IdentityScopeType type,
                                       Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap,
                                       DaoSession session) {
                // Cloning gives this DAO its own config and identity scope; a map without
                // RXClientInfoDao's config throws NullPointerException here.
                mClientInfoDaoConfig = daoConfigMap.get(RXClientInfoDao.class).clone();
                mClientInfoDaoConfig.initIdentityScope(type);
                mClientInfoDao = new RXClientInfoDao(mClientInfoDaoConfig, session);
            }

            @Override
            public void setNClear() {
                // Drops the entities cached in the identity scope; it needs setNDaoSession to have
                // run first, or the config is still null.
                mClientInfoDaoConfig.getIdentityScope().clear();
            }
        });
    }
}
