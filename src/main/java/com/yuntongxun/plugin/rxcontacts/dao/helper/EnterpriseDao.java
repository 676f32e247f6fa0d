/*
 * Plugs the contacts tables into a shared greenDAO database helper through the IDao contract.
 * onCreate and onDropTable create or drop four tables: colleagues, departments, special focus and
 * friends. getAbsDao names the same four DAO classes so their configurations can be built.
 * getSession hands over an EnterpriseSession, which clones a configuration from that map for each
 * of the four classes, so the lists here and there have to name the same DAOs.
 */
package com.yuntongxun.plugin.rxcontacts.dao.helper;

import com.yuntongxun.plugin.greendao3.bean.IDao;
import com.yuntongxun.plugin.greendao3.bean.ISession;
import com.yuntongxun.plugin.greendao3.helper.RXDepartmentDao;
import com.yuntongxun.plugin.greendao3.helper.RXEmployeeDao;
import com.yuntongxun.plugin.rxcontacts.dao.bean.RXFriendDao;
import com.yuntongxun.plugin.rxcontacts.dao.bean.RXSpecialFocusContactDao;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;

/**
 * Registers the contacts tables with the shared greenDAO setup: colleagues, departments, the
 * specially followed and friends.
 */
public class EnterpriseDao implements IDao {

    @Override
    public void onCreate(Database db, boolean ifNotExists) {
        // The ifNotExists flag goes straight to each generated createTable, so a call on an
        // existing database can leave tables that are already there in place.
        RXEmployeeDao.createTable(db, ifNotExists);
        RXDepartmentDao.createTable(db, ifNotExists);
        RXSpecialFocusContactDao.createTable(db, ifNotExists);
        RXFriendDao.createTable(db, ifNotExists);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
    }

    @Override
    public void onDropTable(Database db, boolean ifExists) {
        RXEmployeeDao.dropTable(db, ifExists);
        RXDepartmentDao.dropTable(db, ifExists);
        RXSpecialFocusContactDao.dropTable(db, ifExists);
        RXFriendDao.dropTable(db, ifExists);
    }

    @Override
    public List<Class<? extends AbstractDao<?, ?>>> getAbsDao() {
        // A new list on each call, in the same order in which EnterpriseSession builds its DAOs.
        List<Class<? extends AbstractDao<?, ?>>> daos = new ArrayList<Class<? extends AbstractDao<?, ?>>>();
        daos.add(RXEmployeeDao.class);
        daos.add(RXDepartmentDao.class);
        daos.add(RXSpecialFocusContactDao.class);
        daos.add(RXFriendDao.class);
        return daos;
    }

    @Override
    public ISession getSession() {
        return new EnterpriseSession();
    }
}
