/*
 * Plugs the RXMINIAPP table into the shared greenDAO helper through the IDao callbacks. Creating
 * and dropping the table is handed to the generated RXMiniAppDao, and onUpgrade adds columns that
 * later schema versions introduced. getAbsDao lists the DAO class to register, and getSession
 * returns a new MiniAppSession, which later builds the DAO instance.
 */
package com.yuntongxun.plugin.workstore.dao.helper;

import com.yuntongxun.plugin.greendao3.bean.IDao;
import com.yuntongxun.plugin.greendao3.bean.ISession;
import com.yuntongxun.plugin.workstore.dao.bean.RXMiniAppDao;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;

public class MiniAppDao implements IDao {
    @Override
    public void onCreate(Database db, boolean isOverwrite) {
        RXMiniAppDao.createTable(db, isOverwrite);
    }

    @Override
    public void onDropTable(Database db, boolean ifExists) {
        RXMiniAppDao.dropTable(db, ifExists);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // The checks are cumulative rather than else-if: a database at version 6 receives all
        // three columns, while one at version 8 receives only ISFORCEDINSTALL. Rows that already
        // exist take the DEFAULT values, so ISFORCEDINSTALL becomes 1 for them.
        if(oldVersion<7){
            db.execSQL("ALTER TABLE RXMINIAPP ADD COLUMN ISHIDDEN INTEGER NOT NULL DEFAULT '0'");
        }
        if(oldVersion<8){
            db.execSQL("ALTER TABLE RXMINIAPP ADD COLUMN UNREADCOUNT INTEGER NOT NULL DEFAULT '0'");
        }
        if(oldVersion<9){
            db.execSQL("ALTER TABLE RXMINIAPP ADD COLUMN ISFORCEDINSTALL INTEGER NOT NULL DEFAULT '1'");
        }
    }

    @Override
    public List<Class<? extends AbstractDao<?, ?>>> getAbsDao() {
        List<Class<? extends AbstractDao<?, ?>>> daos = new ArrayList<Class<? extends AbstractDao<?, ?>>>();
        daos.add(RXMiniAppDao.class);
        return daos;
    }

    @Override
    public ISession getSession() {
        return new MiniAppSession();
    }
}
