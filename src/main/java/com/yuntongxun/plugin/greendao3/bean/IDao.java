package com.yuntongxun.plugin.greendao3.bean;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;

/**
 * A plug-in's tables in the shared database: created, dropped and upgraded with it.
 */
public interface IDao {

    void onCreate(Database db, boolean ifNotExists);

    void onUpgrade(Database db, int oldVersion, int newVersion);

    void onDropTable(Database db, boolean ifExists);

    List<Class<? extends AbstractDao<?, ?>>> getAbsDao();

    ISession getSession();
}
