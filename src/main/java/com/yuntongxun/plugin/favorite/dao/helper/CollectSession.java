/*
 * Supplies the Favorite entity class and the FavoriteDao instance to the shared greenDAO
 * DaoSession. init must run first: it registers a listener whose setNDaoSession builds the DAO
 * from the session's config map. Until that fires, both fields stay null, so getSessionDao returns
 * a list holding null and setNClear would throw.
 */
package com.yuntongxun.plugin.favorite.dao.helper;

import com.yuntongxun.plugin.favorite.dao.bean.Favorite;
import com.yuntongxun.plugin.favorite.dao.bean.FavoriteDao;
import com.yuntongxun.plugin.greendao3.bean.DaoSession;
import com.yuntongxun.plugin.greendao3.bean.ISession;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class CollectSession implements ISession {


    private FavoriteDao mFavoriteDao;

    private DaoConfig mFavoriteDaoConfig;

    public CollectSession(){
    }
    @Override
    public List<Class> getEntityClass() {
        List<Class> clzs = new ArrayList<Class>();
        clzs.add(Favorite.class);
        return clzs;
    }

    @Override
    public List<AbstractDao> getSessionDao() {
        List<AbstractDao> daoClzs = new ArrayList<AbstractDao>();
        daoClzs.add(mFavoriteDao);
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
                // Cloning gives this DAO its own config, so the identity scope set up next is not
                // shared; the map needs an entry for FavoriteDao.class, or clone is called on
                // null.
                mFavoriteDaoConfig = daoConfigMap.get(FavoriteDao.class).clone();
                mFavoriteDaoConfig.initIdentityScope(type);
                mFavoriteDao = new FavoriteDao(mFavoriteDaoConfig,
                        session);

            }

            @Override
            public void setNClear() {
                // Emptying the identity-scope cache makes later reads load Favorite rows from the
                // database again.
                mFavoriteDaoConfig.getIdentityScope().clear();
            }
        });
    }



}
