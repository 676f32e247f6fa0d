/*
 * Plugs the meeting news table into the shared greenDAO setup through IDao. onCreate and
 * onDropTable create and drop the table, and getAbsDao names MeetingNewsDao so the session's
 * config map gets an entry for it. getSession returns an ISession whose init registers a listener
 * with DaoSession. When the session is set up, the listener clones the config, sets its identity
 * scope and builds the DAO. init has to run and the listener has to fire before getSessionDao;
 * until then, its list holds null.
 */
package com.yuntongxun.plugin.meeting.news.dao.helper;

import com.yuntongxun.plugin.greendao3.bean.DaoSession;
import com.yuntongxun.plugin.greendao3.bean.IDao;
import com.yuntongxun.plugin.greendao3.bean.ISession;
import com.yuntongxun.plugin.meeting.news.dao.bean.MeetingNews;
import com.yuntongxun.plugin.meeting.news.dao.bean.MeetingNewsDao;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Registers the meeting news table and its DAO with the shared greenDAO setup.
 */
public class MeetingDao implements IDao {

    @Override
    public void onCreate(Database db, boolean ifNotExists) {
        MeetingNewsDao.createTable(db, ifNotExists);
    }

    /**
     * Does nothing, so a version upgrade leaves this table as it is.
     */
    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
    }

    @Override
    public void onDropTable(Database db, boolean ifExists) {
        MeetingNewsDao.dropTable(db, ifExists);
    }

    @Override
    public List<Class<? extends AbstractDao<?, ?>>> getAbsDao() {
        List<Class<? extends AbstractDao<?, ?>>> daos = new ArrayList<Class<? extends AbstractDao<?, ?>>>();
        // This class is the key that setNDaoSession later uses to look up its config.
        daos.add(MeetingNewsDao.class);
        return daos;
    }

    @Override
    public ISession getSession() {
        return new ISession() {
            // Filled only inside setNDaoSession and shared by both listener methods.
            private MeetingNewsDao mDao;
            private DaoConfig mConfig;

            @Override
            public List<Class> getEntityClass() {
                List<Class> list = new ArrayList<Class>();
                list.add(MeetingNews.class);
                return list;
            }

            @Override
            public List<AbstractDao> getSessionDao() {
                List<AbstractDao> list = new ArrayList<AbstractDao>();
                list.add(mDao);
                return list;
            }

            @Override
            public void init() {
                DaoSession.setDaoSessionListener(new DaoSession.NNDaoSession() {
                    @Override
                    public void setNDaoSession(Database db, IdentityScopeType type,
                                               Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap, DaoSession session) {
                        // The clone gives this DAO its own identity scope instead of sharing the
                        // map's config object.
                        mConfig = daoConfigMap.get(MeetingNewsDao.class).clone();
                        mConfig.initIdentityScope(type);
                        mDao = new MeetingNewsDao(mConfig, session);
                    }

                    @Override
                    public void setNClear() {
                        // Empties the cache of loaded entities for this DAO's identity scope.
                        mConfig.getIdentityScope().clear();
                    }
                });
            }
        };
    }
}
