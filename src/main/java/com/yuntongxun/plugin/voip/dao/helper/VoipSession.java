/*
 * Supplies the call log's entity class and DAO to the shared DaoSession. init registers a listener
 * with DaoSession. When the session is set up, the listener clones the RXVoipCallDao config, gives
 * it an identity scope of the session's type and builds the DAO; when the session clears, it
 * empties that scope. getSessionDao returns the DAO built last, so until init has run and the
 * callback has fired, its list holds null.
 */
package com.yuntongxun.plugin.voip.dao.helper;

import com.yuntongxun.plugin.greendao3.bean.DaoSession;
import com.yuntongxun.plugin.greendao3.bean.ISession;
import com.yuntongxun.plugin.voip.dao.bean.RXVoipCall;
import com.yuntongxun.plugin.voip.dao.bean.RXVoipCallDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Holds the RXVoipCallDao built when the session opens.
 */
public class VoipSession implements ISession {

    private RXVoipCallDao mVoipCallDao;
    private DaoConfig mVoipCallDaoConfig;

    @Override
    public List<Class> getEntityClass() {
        List<Class> classes = new ArrayList<Class>();
        classes.add(RXVoipCall.class);
        return classes;
    }

    @Override
    public List<AbstractDao> getSessionDao() {
        List<AbstractDao> daos = new ArrayList<AbstractDao>();
        daos.add(mVoipCallDao);
        return daos;
    }

    @Override
    public void init() {
        DaoSession.setDaoSessionListener(new DaoSession.NNDaoSession() {
            @Override
            public void setNDaoSession(Database db, IdentityScopeType type,
                                       Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap, DaoSession session) {
                // Cloned so that the identity scope set next belongs to this config alone and not
                // to the map's shared entry.
                mVoipCallDaoConfig = daoConfigMap.get(RXVoipCallDao.class).clone();
                mVoipCallDaoConfig.initIdentityScope(type);
                mVoipCallDao = new RXVoipCallDao(mVoipCallDaoConfig, session);
            }

            @Override
            public void setNClear() {
                // Empties the cached entities, so later reads come from the database.
                mVoipCallDaoConfig.getIdentityScope().clear();
            }
        });
    }
}
