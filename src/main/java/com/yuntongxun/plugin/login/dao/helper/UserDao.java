/*
 * Plugs the login module's single table into the shared greenDAO helper: create and drop calls go
 * to RXClientInfoDao's SQL, getAbsDao lists its DAO class, and getSession hands out a UserSession
 * that builds the DAO.
 */
package com.yuntongxun.plugin.login.dao.helper;

import com.yuntongxun.plugin.greendao3.bean.IDao;
import com.yuntongxun.plugin.greendao3.bean.ISession;
import com.yuntongxun.plugin.login.dao.bean.RXClientInfoDao;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;

/**
 * Registers the client-info table and its DAO with the shared greenDAO setup.
 */
public class UserDao implements IDao {

    @Override
    public void onCreate(Database db, boolean isCreate) {
        // isCreate is passed as IF NOT EXISTS, so true tolerates an existing table.
        RXClientInfoDao.createTable(db, isCreate);
    }

    /**
     * Does nothing, so the table keeps its columns across schema version changes.
     */
    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
    }

    @Override
    public void onDropTable(Database db, boolean isCreate) {
        // isCreate here becomes IF EXISTS for the drop.
        RXClientInfoDao.dropTable(db, isCreate);
    }

    @Override
    public List<Class<? extends AbstractDao<?, ?>>> getAbsDao() {
        List<Class<? extends AbstractDao<?, ?>>> daos = new ArrayList<Class<? extends AbstractDao<?, ?>>>();
        daos.add(RXClientInfoDao.class);
        return daos;
    }

    @Override
    public ISession getSession() {
        // Each call makes a new UserSession, which has no DAO until its init() listener runs.
        return new UserSession();
    }
}
