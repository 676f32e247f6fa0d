package com.yuntongxun.plugin.greendao3.bean;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;

/**
 * A plug-in's part of the shared {@link DaoSession}: its entity classes and, index for index, the
 * DAOs that its listener builds when the session opens.
 */
public interface ISession {

    List<Class> getEntityClass();

    List<AbstractDao> getSessionDao();

    /**
     * Registers the plug-in's listener with {@link DaoSession#setDaoSessionListener}.
     */
    void init();
}
