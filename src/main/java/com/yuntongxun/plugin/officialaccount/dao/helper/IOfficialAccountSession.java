/*
 * Builds DAO objects for the four official-account entities once the shared session hands over its
 * database and configuration map. init only registers a callback, so configs and DAOs stay null
 * until DaoSession invokes setNDaoSession. That callback clones each table's template config,
 * gives the clone an identity scope of the requested type and wraps it in a DAO, and setNClear
 * later empties those caches. getEntityClass and getSessionDao list entities and DAOs in the same
 * order, so index i of one matches index i of the other.
 */
package com.yuntongxun.plugin.officialaccount.dao.helper;

import com.yuntongxun.plugin.greendao3.bean.DaoSession;
import com.yuntongxun.plugin.greendao3.bean.ISession;
import com.yuntongxun.plugin.officialaccount.dao.modle.OfficialAccount;
import com.yuntongxun.plugin.officialaccount.dao.modle.OfficialAccountDao;
import com.yuntongxun.plugin.officialaccount.dao.modle.OfficialAccountMainMsg;
import com.yuntongxun.plugin.officialaccount.dao.modle.OfficialAccountMainMsgDao;
import com.yuntongxun.plugin.officialaccount.dao.modle.OfficialAccountMsg;
import com.yuntongxun.plugin.officialaccount.dao.modle.OfficialAccountMsgDao;
import com.yuntongxun.plugin.officialaccount.dao.modle.OfficialAccountSession;
import com.yuntongxun.plugin.officialaccount.dao.modle.OfficialAccountSessionDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class IOfficialAccountSession implements ISession {
    /**
     * The configs are kept after the DAOs are built so setNClear can reach each DAO's identity
     * scope.
     */
    private DaoConfig mOfficialAccountDaoConfig;
    private DaoConfig mOfficialAccountSessionDaoConfig;
    private DaoConfig mOfficialAccountMainMsgDaoConfig;
    private DaoConfig mOfficialAccountMsgDaoConfig;
    private OfficialAccountDao mOfficialAccountDao;
    private OfficialAccountSessionDao mOfficialAccountSessionDao;
    private OfficialAccountMainMsgDao mOfficialAccountMainMsgDao;
    private OfficialAccountMsgDao mOfficialAccountMsgDao;


    @Override
    public void init() {
        // The callback is registered through a static setter, so the fields are set whenever
        // DaoSession fires it, not by init itself.
        DaoSession.setDaoSessionListener(new DaoSession.NNDaoSession() {
            @Override
            public void setNDaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?,
                    ?>>, DaoConfig> daoConfigMap, DaoSession daoSession) {
                // Cloning keeps the identity scope private to this session rather than installing
                // it on the shared template in daoConfigMap. A map with no entry for the class
                // throws NullPointerException here.
                mOfficialAccountDaoConfig = daoConfigMap.get(OfficialAccountDao.class).clone();
                mOfficialAccountDaoConfig.initIdentityScope(type);
                mOfficialAccountSessionDaoConfig = daoConfigMap.get(OfficialAccountSessionDao.class).clone();
                mOfficialAccountSessionDaoConfig.initIdentityScope(type);
                mOfficialAccountMainMsgDaoConfig = daoConfigMap.get(OfficialAccountMainMsgDao.class).clone();
                mOfficialAccountMainMsgDaoConfig.initIdentityScope(type);
                mOfficialAccountMsgDaoConfig = daoConfigMap.get(OfficialAccountMsgDao.class).clone();
                mOfficialAccountMsgDaoConfig.initIdentityScope(type);




                // All four DAOs share one daoSession but each receives its own cloned config, so
                // its cache is the one setNClear empties.
                mOfficialAccountDao = new OfficialAccountDao(mOfficialAccountDaoConfig, daoSession);
                mOfficialAccountSessionDao = new OfficialAccountSessionDao(mOfficialAccountSessionDaoConfig, daoSession);
                mOfficialAccountMainMsgDao = new OfficialAccountMainMsgDao(mOfficialAccountMainMsgDaoConfig, daoSession);
                mOfficialAccountMsgDao = new OfficialAccountMsgDao(mOfficialAccountMsgDaoConfig, daoSession);

            }

            @Override
            public void setNClear() {
                // Assumes setNDaoSession has already run; before that the configs are null and
                // this throws NullPointerException.
                mOfficialAccountDaoConfig.getIdentityScope().clear();
                mOfficialAccountSessionDaoConfig.getIdentityScope().clear();
                mOfficialAccountMainMsgDaoConfig.getIdentityScope().clear();
                mOfficialAccountMsgDaoConfig.getIdentityScope().clear();

            }
        });
    }

    @Override
    public List<Class> getEntityClass(){
        List<Class> list = new ArrayList<>();
        list.add(OfficialAccount.class);
        list.add(OfficialAccountSession.class);
        list.add(OfficialAccountMainMsg.class);
        list.add(OfficialAccountMsg.class);
        return list;
    }



    @Override
    public List<AbstractDao> getSessionDao() {
        List<AbstractDao> list = new ArrayList<>();
        // Before the callback fires, the list still has four entries, all null.
        list.add(mOfficialAccountDao);
        list.add(mOfficialAccountSessionDao);
        list.add(mOfficialAccountMainMsgDao);
        list.add(mOfficialAccountMsgDao);
        return list;
    }
}
