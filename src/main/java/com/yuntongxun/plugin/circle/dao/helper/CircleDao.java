/*
 * Creates, drops and lists the five moments tables for the shared greenDAO helper, and hands back
 * a CircleSession that builds live DAO instances for them. onCreate, onDropTable and getAbsDao
 * each name the same five DAO classes in the same order, as does CircleSession's own list. A table
 * added to one of them has to be added to all of them.
 */
package com.yuntongxun.plugin.circle.dao.helper;

import com.yuntongxun.plugin.circle.dao.bean.CommentDao;
import com.yuntongxun.plugin.circle.dao.bean.MomentDao;
import com.yuntongxun.plugin.circle.dao.bean.MomentMessageDao;
import com.yuntongxun.plugin.circle.dao.bean.PostDao;
import com.yuntongxun.plugin.circle.dao.bean.PraiseDao;
import com.yuntongxun.plugin.greendao3.bean.IDao;
import com.yuntongxun.plugin.greendao3.bean.ISession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers the moments' tables (feed, albums, praises, comments, notices) with the shared
 * greenDAO setup.
 */
public class CircleDao implements IDao {

    @Override
    public void onCreate(Database db, boolean ifNotExists) {
        // ifNotExists is passed through to each table, so with true a second onCreate on an
        // existing database leaves the tables and their rows in place.
        MomentDao.createTable(db, ifNotExists);
        PostDao.createTable(db, ifNotExists);
        PraiseDao.createTable(db, ifNotExists);
        CommentDao.createTable(db, ifNotExists);
        MomentMessageDao.createTable(db, ifNotExists);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
    }

    @Override
    public void onDropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a table that was never created does not fail.
        MomentDao.dropTable(db, ifExists);
        PostDao.dropTable(db, ifExists);
        PraiseDao.dropTable(db, ifExists);
        CommentDao.dropTable(db, ifExists);
        MomentMessageDao.dropTable(db, ifExists);
    }

    @Override
    public List<Class<? extends AbstractDao<?, ?>>> getAbsDao() {
        // A new list is built on each call, so a caller that changes it does not affect later
        // calls.
        List<Class<? extends AbstractDao<?, ?>>> daos = new ArrayList<Class<? extends AbstractDao<?, ?>>>();
        daos.add(MomentDao.class);
        daos.add(PostDao.class);
        daos.add(PraiseDao.class);
        daos.add(CommentDao.class);
        daos.add(MomentMessageDao.class);
        return daos;
    }

    @Override
    public ISession getSession() {
        // Each call returns a new session, which builds no DAOs until its init() has registered
        // the listener and DaoSession invokes it.
        return new CircleSession();
    }
}
