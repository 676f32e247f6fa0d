/*
 * Builds the four contacts DAOs for a greenDAO session and keeps them. init registers a callback
 * with DaoSession. When DaoSession calls setNDaoSession, each DAO gets its own clone of the
 * configuration the map holds for its class, with an identity scope of the requested type. The
 * clones are remembered so setNClear can empty their caches. getSessionDao hands out the live list
 * filled by that callback, so the list stays empty until the callback has run.
 */
package com.yuntongxun.plugin.rxcontacts.dao.helper;

import com.yuntongxun.plugin.greendao3.bean.DaoSession;
import com.yuntongxun.plugin.greendao3.bean.ISession;
import com.yuntongxun.plugin.greendao3.helper.RXDepartment;
import com.yuntongxun.plugin.greendao3.helper.RXDepartmentDao;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.greendao3.helper.RXEmployeeDao;
import com.yuntongxun.plugin.rxcontacts.dao.bean.RXFriend;
import com.yuntongxun.plugin.rxcontacts.dao.bean.RXFriendDao;
import com.yuntongxun.plugin.rxcontacts.dao.bean.RXSpecialFocusContact;
import com.yuntongxun.plugin.rxcontacts.dao.bean.RXSpecialFocusContactDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Holds the contacts DAOs built when DaoSession calls the listener registered in init().
 */
public class EnterpriseSession implements ISession {

    /**
     * Filled by setNDaoSession in the order employees, departments, special focus, friends, and
     * returned as is by getSessionDao.
     */
    private final List<AbstractDao> mDaos = new ArrayList<AbstractDao>();
    /**
     * The configuration clones made by config(), one per DAO built, whose identity scopes
     * setNClear empties.
     */
    private final List<DaoConfig> mConfigs = new ArrayList<DaoConfig>();

    @Override
    public List<Class> getEntityClass() {
        return Arrays.<Class>asList(RXEmployee.class, RXDepartment.class, RXSpecialFocusContact.class, RXFriend.class);
    }

    @Override
    public List<AbstractDao> getSessionDao() {
        return mDaos;
    }

    @Override
    public void init() {
        DaoSession.setDaoSessionListener(new DaoSession.NNDaoSession() {
            @Override
            public void setNDaoSession(Database db, IdentityScopeType type,
                                       Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap,
                                       DaoSession session) {
                // Both lists are emptied first, so a second session callback replaces the DAOs and
                // configurations instead of adding four more of each.
                mDaos.clear();
                mConfigs.clear();
                mDaos.add(new RXEmployeeDao(config(daoConfigMap, RXEmployeeDao.class, type), session));
                mDaos.add(new RXDepartmentDao(config(daoConfigMap, RXDepartmentDao.class, type), session));
                mDaos.add(new RXSpecialFocusContactDao(config(daoConfigMap, RXSpecialFocusContactDao.class, type), session));
                mDaos.add(new RXFriendDao(config(daoConfigMap, RXFriendDao.class, type), session));
            }

            @Override
            public void setNClear() {
                for (DaoConfig config : mConfigs) {
                    config.getIdentityScope().clear();
                }
            }
        });
    }

    private DaoConfig config(Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> map, Class<? extends AbstractDao<?, ?>> dao,
                             IdentityScopeType type) {
        // Cloning gives each DAO its own identity scope instead of sharing the one on the map's
        // template configuration; the clone is recorded before it is returned, so setNClear
        // reaches it.
        DaoConfig config = map.get(dao).clone();
        config.initIdentityScope(type);
        mConfigs.add(config);
        return config;
    }
}
