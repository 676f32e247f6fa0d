/*
 * Registers the IM tables with the shared greenDAO setup. It creates and drops the message,
 * conversation, group, group-member and session-setting tables, lists their DAO classes, and
 * supplies a session object that builds live DAOs. DAOS and ENTITIES are kept in the same order,
 * so a DAO and its entity share an index. The DAOs are built through a listener that
 * IMSession.init installs, which is called back when the DaoSession is set up.
 */
package com.yuntongxun.plugin.im.dao.helper;

import com.yuntongxun.plugin.greendao3.bean.DaoSession;
import com.yuntongxun.plugin.greendao3.bean.IDao;
import com.yuntongxun.plugin.greendao3.bean.ISession;
import com.yuntongxun.plugin.im.dao.bean.ECGroupDao;
import com.yuntongxun.plugin.im.dao.bean.RXConversation;
import com.yuntongxun.plugin.im.dao.bean.RXConversationDao;
import com.yuntongxun.plugin.im.dao.bean.RXGroup;
import com.yuntongxun.plugin.im.dao.bean.RXGroupMember;
import com.yuntongxun.plugin.im.dao.bean.RXGroupMemberDao;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.dao.bean.RXMessageDao;
import com.yuntongxun.plugin.im.dao.bean.RXUserSetting;
import com.yuntongxun.plugin.im.dao.bean.RXUserSettingDao;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The IM tables (messages, conversations, groups, members, session settings) in the shared
 * database.
 */
public class IMDao implements IDao {

    /**
     * Filled in the static block below; its order must match ENTITIES.
     */
    private static final List<Class<? extends AbstractDao<?, ?>>> DAOS = new ArrayList<Class<? extends AbstractDao<?, ?>>>();
    private static final List<Class> ENTITIES = Arrays.<Class>asList(RXMessage.class, RXConversation.class,
            RXGroup.class, RXGroupMember.class, RXUserSetting.class);

    static {
        DAOS.add(RXMessageDao.class);
        DAOS.add(RXConversationDao.class);
        DAOS.add(ECGroupDao.class);
        DAOS.add(RXGroupMemberDao.class);
        DAOS.add(RXUserSettingDao.class);
    }

    @Override
    public void onCreate(Database db, boolean ifNotExists) {
        // ifNotExists is passed through to every table, so with true any table that already exists
        // is skipped rather than failing.
        RXMessageDao.createTable(db, ifNotExists);
        RXConversationDao.createTable(db, ifNotExists);
        ECGroupDao.createTable(db, ifNotExists);
        RXGroupMemberDao.createTable(db, ifNotExists);
        RXUserSettingDao.createTable(db, ifNotExists);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
    }

    @Override
    public void onDropTable(Database db, boolean ifExists) {
        RXMessageDao.dropTable(db, ifExists);
        RXConversationDao.dropTable(db, ifExists);
        ECGroupDao.dropTable(db, ifExists);
        RXGroupMemberDao.dropTable(db, ifExists);
        RXUserSettingDao.dropTable(db, ifExists);
    }

    @Override
    public List<Class<? extends AbstractDao<?, ?>>> getAbsDao() {
        return DAOS;
    }

    /**
     * Each call returns a new IMSession with its own empty DAO and config lists.
     */
    @Override
    public ISession getSession() {
        return new IMSession();
    }

    /**
     * Builds the IM DAOs, index for index with the entities, when the session opens.
     */
    static class IMSession implements ISession {

        private final List<AbstractDao> mDaos = new ArrayList<AbstractDao>();
        private final List<DaoConfig> mConfigs = new ArrayList<DaoConfig>();

        @Override
        public List<Class> getEntityClass() {
            return ENTITIES;
        }

        @Override
        public List<AbstractDao> getSessionDao() {
            return mDaos;
        }

        /**
         * The lists stay empty until the listener is called back. getSessionDao hands out this
         * same list object, so a caller holding it sees the DAOs once they are filled.
         */
        @Override
        public void init() {
            DaoSession.setDaoSessionListener(new DaoSession.NNDaoSession() {
                @Override
                public void setNDaoSession(Database db, IdentityScopeType type,
                                           Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap,
                                           DaoSession session) {
                    // Clearing first makes a second callback rebuild the lists instead of
                    // appending a second set of DAOs.
                    mDaos.clear();
                    mConfigs.clear();
                    for (Class<? extends AbstractDao<?, ?>> daoClass : DAOS) {
                        // Each config is cloned so that this session gets its own identity scope
                        // of the given type. The map must hold a config for every class in DAOS.
                        DaoConfig config = daoConfigMap.get(daoClass).clone();
                        config.initIdentityScope(type);
                        mConfigs.add(config);
                        try {
                            // Each DAO class needs a public constructor taking DaoConfig and
                            // DaoSession. Any reflection failure is rethrown unchecked and stops
                            // the session setup.
                            Constructor<? extends AbstractDao<?, ?>> c = daoClass.getConstructor(DaoConfig.class, DaoSession.class);
                            mDaos.add(c.newInstance(config, session));
                        } catch (Exception e) {
                            throw new IllegalStateException(e);
                        }
                    }
                }

                @Override
                public void setNClear() {
                    // Clearing the identity scopes drops cached entities, so later loads read from
                    // the database again.
                    for (DaoConfig config : mConfigs) {
                        config.getIdentityScope().clear();
                    }
                }
            });
        }
    }
}
