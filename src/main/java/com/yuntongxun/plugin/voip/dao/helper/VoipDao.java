/*
 * Registers the call log with the database helper. It creates and drops the RXVOIPCALL table,
 * lists RXVoipCallDao as its only DAO class and hands out a VoipSession. onUpgrade does nothing,
 * so a schema version change leaves the table as it is.
 */
package com.yuntongxun.plugin.voip.dao.helper;

import com.yuntongxun.plugin.greendao3.bean.IDao;
import com.yuntongxun.plugin.greendao3.bean.ISession;
import com.yuntongxun.plugin.voip.dao.bean.RXVoipCallDao;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;

/**
 * The call log's table in the user's database.
 */
public class VoipDao implements IDao {

    @Override
    public void onCreate(Database db, boolean ifNotExists) {
        RXVoipCallDao.createTable(db, ifNotExists);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
    }

    @Override
    public void onDropTable(Database db, boolean ifExists) {
        RXVoipCallDao.dropTable(db, ifExists);
    }

    @Override
    public List<Class<? extends AbstractDao<?, ?>>> getAbsDao() {
        List<Class<? extends AbstractDao<?, ?>>> daos = new ArrayList<Class<? extends AbstractDao<?, ?>>>();
        daos.add(RXVoipCallDao.class);
        return daos;
    }

    @Override
    public ISession getSession() {
        // Each call returns a new session; none is cached.
        return new VoipSession();
    }
}
