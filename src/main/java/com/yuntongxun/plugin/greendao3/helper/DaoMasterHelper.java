package com.yuntongxun.plugin.greendao3.helper;

import android.content.Context;

import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.greendao3.bean.DaoSession;
import com.yuntongxun.plugin.greendao3.bean.IDao;
import com.yuntongxun.plugin.greendao3.bean.ISession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Opens the signed-in user's database with the tables of every registered plug-in, and hands out
 * the DAOs of its {@link DaoSession}.
 */
public class DaoMasterHelper {

    private static final String TAG = "RongXin.DaoMasterHelper";

    public static final int SCHEMA_VERSION = 11;

    private static DaoMasterHelper sInstance;

    private final List<IDao> mDaos = new ArrayList<IDao>();
    private final List<ISession> mSessions = new ArrayList<ISession>();
    private OpenHelper mOpenHelper;
    private Database mDatabase;
    private DaoSession mDaoSession;
    private String mPath;

    public static synchronized DaoMasterHelper getInstance() {
        if (sInstance == null) {
            sInstance = new DaoMasterHelper();
        }
        return sInstance;
    }

    /**
     * Adds a plug-in's tables; a plug-in already added is skipped so its listener is not doubled.
     */
    synchronized void addDao(IDao dao) {
        for (IDao added : mDaos) {
            if (added.getClass() == dao.getClass()) {
                return;
            }
        }
        mDaos.add(dao);
        ISession session = dao.getSession();
        session.init();
        mSessions.add(session);
    }

    /**
     * Opens the database of the signed-in user unless it is the one open already; with nobody
     * signed in none is open.
     *
     * @return true when the database was closed or another one opened
     */
    synchronized boolean open(Context context) {
        String userId = AppMgr.getUserId();
        String name = "user_" + userId + ".db";
        String path = TextUtil.isEmpty(userId) ? null : context.getDatabasePath(name).getPath();
        if (mDatabase != null && path != null && path.equals(mPath)) {
            return false;
        }
        boolean wasOpen = mDatabase != null;
        close();
        if (path == null) {
            return wasOpen;
        }
        LogUtil.i(TAG, "open database " + path);
        mOpenHelper = new OpenHelper(context.getApplicationContext(), name);
        mDatabase = mOpenHelper.getWritableDb();
        Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap =
                new HashMap<Class<? extends AbstractDao<?, ?>>, DaoConfig>();
        for (IDao dao : mDaos) {
            for (Class<? extends AbstractDao<?, ?>> daoClass : dao.getAbsDao()) {
                daoConfigMap.put(daoClass, new DaoConfig(mDatabase, daoClass));
            }
        }
        mDaoSession = new DaoSession(mDatabase, IdentityScopeType.Session, daoConfigMap, mSessions);
        mPath = path;
        return true;
    }

    private void close() {
        if (mOpenHelper != null) {
            mOpenHelper.close();
        }
        mOpenHelper = null;
        mDatabase = null;
        mDaoSession = null;
        mPath = null;
    }

    public Database getDatabase() {
        return mDatabase;
    }

    /**
     * The DAO of an entity class, or null while no database is open.
     */
    public AbstractDao getDao(Class entity) {
        DaoSession session = mDaoSession;
        return session == null ? null : session.getDao(entity);
    }

    private class OpenHelper extends DatabaseOpenHelper {

        OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            for (IDao dao : mDaos) {
                dao.onCreate(db, true);
            }
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            LogUtil.i(TAG, "upgrade database from " + oldVersion + " to " + newVersion);
            for (IDao dao : mDaos) {
                dao.onUpgrade(db, oldVersion, newVersion);
            }
        }
    }
}
