package com.yuntongxun.plugin.greendao3.bean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The one session of the shared database. Every plug-in that registers a listener gets its DAOs
 * built on this session's database, and the entity/DAO pairs of every plug-in are registered here.
 */
public class DaoSession extends AbstractDaoSession {

    private static final List<NNDaoSession> sListeners = new ArrayList<NNDaoSession>();

    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap,
                      List<ISession> sessions) {
        super(db);
        synchronized (sListeners) {
            for (NNDaoSession listener : sListeners) {
                listener.setNDaoSession(db, type, daoConfigMap, this);
            }
        }
        for (ISession session : sessions) {
            List<Class> entities = session.getEntityClass();
            List<AbstractDao> daos = session.getSessionDao();
            for (int i = 0; i < entities.size(); i++) {
                registerDao(entities.get(i), daos.get(i));
            }
        }
    }

    /**
     * Adds a plug-in's listener; every registered plug-in keeps its DAOs in the session.
     */
    public static void setDaoSessionListener(NNDaoSession listener) {
        synchronized (sListeners) {
            sListeners.add(listener);
        }
    }

    public void clear() {
        synchronized (sListeners) {
            for (NNDaoSession listener : sListeners) {
                listener.setNClear();
            }
        }
    }

    public interface NNDaoSession {

        void setNDaoSession(Database db, IdentityScopeType type,
                            Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap,
                            DaoSession session);

        void setNClear();
    }
}
