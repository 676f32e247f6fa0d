/*
 * Supplies a shared greenDAO setup hook with the steps to create, drop and migrate the four
 * official-account tables, and names their DAO classes and session. Create and drop are forwarded
 * to each generated DAO's static helper, while the upgrade patches the message table with raw SQL.
 */
package com.yuntongxun.plugin.officialaccount.dao.helper;

import com.yuntongxun.plugin.greendao3.bean.IDao;
import com.yuntongxun.plugin.greendao3.bean.ISession;
import com.yuntongxun.plugin.officialaccount.dao.modle.OfficialAccountDao;
import com.yuntongxun.plugin.officialaccount.dao.modle.OfficialAccountMainMsgDao;
import com.yuntongxun.plugin.officialaccount.dao.modle.OfficialAccountMsgDao;
import com.yuntongxun.plugin.officialaccount.dao.modle.OfficialAccountSessionDao;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;

public class IOfficialAccountDao implements IDao {

    @Override
    public void onCreate(Database db, boolean ifNotExists) {
        // The ifNotExists argument is not consulted: each table is created with true, so running
        // creation against an existing database leaves the tables in place instead of failing.
        OfficialAccountDao.createTable(db, true);
        OfficialAccountMsgDao.createTable(db,true);
        OfficialAccountSessionDao.createTable(db,true);
        OfficialAccountMainMsgDao.createTable(db,true);
    }

    @Override
    public void onDropTable(Database db, boolean ifExists) {
        OfficialAccountDao.dropTable(db, ifExists);
        OfficialAccountMainMsgDao.dropTable(db,ifExists);
        OfficialAccountMsgDao.dropTable(db,ifExists);
        OfficialAccountSessionDao.dropTable(db,ifExists);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // Any schema older than 11, for example an upgrade from 10 to 12, gets both columns.
        // Existing rows then read MSG_TYPE as 1 and AUDIO_URL as null.
        if (oldVersion < 11) {
            db.execSQL("ALTER TABLE OFFICIAL_ACCOUNT_MSG ADD COLUMN MSG_TYPE INTEGER NOT NULL DEFAULT '1'");
            db.execSQL("ALTER TABLE OFFICIAL_ACCOUNT_MSG ADD COLUMN AUDIO_URL TEXT");
        }
    }

    @Override
    public List<Class<? extends AbstractDao<?, ?>>> getAbsDao(){
        List<Class<? extends AbstractDao<?, ?>>> list = new ArrayList<>();
        list.add(OfficialAccountDao.class);
        list.add(OfficialAccountMsgDao.class);
        list.add(OfficialAccountSessionDao.class);
        list.add(OfficialAccountMainMsgDao.class);
        return list;
    }

    @Override
    public ISession getSession(){
        // Each call returns a fresh session, whose DAO fields fill only after that instance's init
        // callback has run.
        return new IOfficialAccountSession();
    }
}
