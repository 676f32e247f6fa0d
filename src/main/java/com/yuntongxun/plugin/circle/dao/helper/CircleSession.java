/*
 * Builds DAO instances for the moments tables from the configs that the shared DaoSession passes
 * in. init() only registers a listener. When DaoSession calls setNDaoSession, each class in DAOS
 * gets a cloned config with an identity scope of the requested type and is constructed by
 * reflection. setNClear empties those scopes. getSessionDao returns whatever has been built so
 * far, which is an empty list before the listener has run.
 */
package com.yuntongxun.plugin.circle.dao.helper;

import com.yuntongxun.plugin.circle.dao.bean.Comment;
import com.yuntongxun.plugin.circle.dao.bean.CommentDao;
import com.yuntongxun.plugin.circle.dao.bean.Moment;
import com.yuntongxun.plugin.circle.dao.bean.MomentDao;
import com.yuntongxun.plugin.circle.dao.bean.MomentMessage;
import com.yuntongxun.plugin.circle.dao.bean.MomentMessageDao;
import com.yuntongxun.plugin.circle.dao.bean.Post;
import com.yuntongxun.plugin.circle.dao.bean.PostDao;
import com.yuntongxun.plugin.circle.dao.bean.Praise;
import com.yuntongxun.plugin.circle.dao.bean.PraiseDao;
import com.yuntongxun.plugin.greendao3.bean.DaoSession;
import com.yuntongxun.plugin.greendao3.bean.ISession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Holds the moments' DAOs, built when DaoSession calls the listener registered in init().
 */
public class CircleSession implements ISession {

    /**
     * These DAOs are built by reflection, so each one needs a public constructor taking
     * (DaoConfig, DaoSession).
     */
    private static final List<Class<? extends AbstractDao<?, ?>>> DAOS = Arrays.<Class<? extends AbstractDao<?, ?>>>asList(
            MomentDao.class, PostDao.class, PraiseDao.class, CommentDao.class, MomentMessageDao.class);

    /**
     * mDaos and mConfigs are filled together, in DAOS order. mConfigs is kept so that setNClear
     * can reach each DAO's identity scope.
     */
    private final List<AbstractDao> mDaos = new ArrayList<AbstractDao>();
    private final List<DaoConfig> mConfigs = new ArrayList<DaoConfig>();

    @Override
    public List<Class> getEntityClass() {
        // The entity classes are listed in the same order as their DAOs in DAOS.
        return Arrays.<Class>asList(Moment.class, Post.class, Praise.class, Comment.class, MomentMessage.class);
    }

    @Override
    public List<AbstractDao> getSessionDao() {
        // Returns a copy, so callers cannot add to or remove from the session's own list.
        return new ArrayList<AbstractDao>(mDaos);
    }

    @Override
    public void init() {
        DaoSession.setDaoSessionListener(new DaoSession.NNDaoSession() {
            @Override
            public void setNDaoSession(Database db, IdentityScopeType type,
                                       Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap,
                                       DaoSession session) {
                // Both lists are emptied first, so a repeated call rebuilds them instead of
                // appending a second set of DAOs.
                mDaos.clear();
                mConfigs.clear();
                for (Class<? extends AbstractDao<?, ?>> daoClass : DAOS) {
                    // The config is cloned so this DAO gets its own identity scope rather than
                    // sharing the map's config object.
                    DaoConfig config = daoConfigMap.get(daoClass).clone();
                    config.initIdentityScope(type);
                    mConfigs.add(config);
                    try {
                        // Any reflective failure is rethrown as IllegalStateException, which ends
                        // the loop, so mDaos then holds only the DAOs built before it.
                        mDaos.add(daoClass.getConstructor(DaoConfig.class, DaoSession.class).newInstance(config, session));
                    } catch (Exception e) {
                        throw new IllegalStateException(e);
                    }
                }
            }

            @Override
            public void setNClear() {
                for (DaoConfig config : mConfigs) {
                    // Clearing the cached entities makes later loads read from the database again
                    // rather than return the cached objects.
                    config.getIdentityScope().clear();
                }
            }
        });
    }
}
