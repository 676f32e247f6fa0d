/*
 * Plugs the FAVORITE table into the plugin's database setup through IDao: create and drop delegate
 * to FavoriteDao, schema upgrades leave it unchanged, and getAbsDao and getSession hand over the
 * DAO class and a session that builds its instance.
 */
package com.yuntongxun.plugin.favorite.dao.helper;

import com.yuntongxun.plugin.favorite.dao.bean.FavoriteDao;
import com.yuntongxun.plugin.greendao3.bean.IDao;
import com.yuntongxun.plugin.greendao3.bean.ISession;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;

public class CollectDao implements IDao {

    public CollectDao() {

    }

    @Override
    public void onCreate(Database db, boolean isCreate) {
        // isCreate is passed on as the IF NOT EXISTS flag.
        FavoriteDao.createTable(db, isCreate);
    }

    /**
     * Version changes leave the FAVORITE table and its rows untouched.
     */
    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
    }

    @Override
    public void onDropTable(Database db, boolean isCreate) {
        // isCreate is passed on as the IF EXISTS flag.
        FavoriteDao.dropTable(db, isCreate);
    }

    @Override
    public List<Class<? extends AbstractDao<?, ?>>> getAbsDao() {
        List<Class<? extends AbstractDao<?, ?>>> daos = new ArrayList<Class<? extends AbstractDao<?, ?>>>();
        daos.add(FavoriteDao.class);
        return daos;
    }

    @Override
    public ISession getSession() {
        // Each call returns a fresh CollectSession with no DAO until its own init listener has
        // fired.
        return new CollectSession();
    }
}
