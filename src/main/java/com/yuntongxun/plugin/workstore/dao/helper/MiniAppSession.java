/*
 * Supplies the greenDAO session pieces for MiniApp: getEntityClass names the entity, and init
 * registers a DaoSession listener. That listener's callback looks up the RXMiniAppDao config, sets
 * up its identity scope and builds the DAO that getSessionDao returns. The two fields are shared
 * between the callback and the other methods, so init must run and the callback must fire before
 * getSessionDao or setNClear is used.
 */
package com.yuntongxun.plugin.workstore.dao.helper;

import com.yuntongxun.plugin.greendao3.bean.DaoSession;
import com.yuntongxun.plugin.greendao3.bean.ISession;
import com.yuntongxun.plugin.workstore.dao.bean.RXMiniAppDao;
import com.yuntongxun.plugin.workstore.model.MiniApp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class MiniAppSession implements ISession{
    private RXMiniAppDao rxMiniAppDao;
    private DaoConfig rxMiniAppConfig;

    @Override
    public List<Class> getEntityClass() {
        List<Class> classes = new ArrayList<Class>();
        classes.add(MiniApp.class);
        return classes;
    }

    @Override
    public List<AbstractDao> getSessionDao() {
        List<AbstractDao> daos = new ArrayList<AbstractDao>();
        // This element is null if the setNDaoSession callback has not run yet.
        daos.add(rxMiniAppDao);
        return daos;
    }

    @Override
    public void init() {
            DaoSession.setDaoSessionListener(new DaoSession.NNDaoSession() {
                @Override
                public void setNDaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> mDaoConfigMap, DaoSession daoSession) {
                    rxMiniAppConfig = mDaoConfigMap.get(RXMiniAppDao.class);
                    // The identity scope is initialised before the DAO is built because the
                    // AbstractDao constructor takes its identity scope from the config it is
                    // given.
                    rxMiniAppConfig.initIdentityScope(type);
                    rxMiniAppDao = new RXMiniAppDao(rxMiniAppConfig, daoSession);
                }

                @Override
                public void setNClear() {
                    // Clears the cached entities of this table only, through the config stored by
                    // setNDaoSession.
                    rxMiniAppConfig.getIdentityScope().clear();
                }
            });

    }
}
