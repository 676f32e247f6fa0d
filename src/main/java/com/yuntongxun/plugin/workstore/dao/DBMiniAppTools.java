package com.yuntongxun.plugin.workstore.dao;

import android.database.Cursor;

import com.yuntongxun.plugin.common.Assert;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.greendao3.helper.DaoHelper;
import com.yuntongxun.plugin.greendao3.helper.DaoMasterHelper;
import com.yuntongxun.plugin.workstore.dao.bean.RXMiniAppDao;
import com.yuntongxun.plugin.workstore.model.AppCatalog;
import com.yuntongxun.plugin.workstore.model.MiniApp;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * @title DBMiniAppTools
 */
public class DBMiniAppTools extends DaoHelper<MiniApp> {

    private static final String TAG = "RongXin.DBMiniAppTools";
    /**
     * One shared helper per process; resetDao() clears it so the next getInstance() builds a new
     * one.
     */
    private static DBMiniAppTools mInstance = null;

    private DBMiniAppTools() {
        super();
    }

    /**
     * Returns the shared instance, creating it on first use.
     */
    public static DBMiniAppTools getInstance() {
        if (mInstance == null) {
            synchronized (DBMiniAppTools.class) {
                mInstance = new DBMiniAppTools();
            }
        }
        return mInstance;
    }


    /**
     * Looks up by primary key; the limit of 1 means at most one row is read. Returns null when no
     * row matches.
     */
    public MiniApp getMiniApp(int appId) {
        QueryBuilder<MiniApp> query = getDao().queryBuilder().where(RXMiniAppDao.Properties.AppId.eq(appId))
                .limit(1);
        List<MiniApp> applist = query.list();
        if (applist != null && applist.size() > 0) {
            return applist.get(0);
        }
        return null;
    }

    /**
     * Every "rx_as_" in appCode is removed before matching APPCODE, so "rx_as_abc" looks up "abc".
     * appCode must not be null, because replace is called on it.
     */
    public MiniApp getMiniApp(String appCode) {
        String key = appCode.replace("rx_as_", "");
        QueryBuilder<MiniApp> query = getDao().queryBuilder().where(RXMiniAppDao.Properties.AppCode.eq(key))
                .limit(1);
        List<MiniApp> applist = query.list();
        if (applist != null && applist.size() > 0) {
            return applist.get(0);
        }
        return null;
    }


    /**
     * Returns null when there is no row or it has no logo.
     */
    public String getMiniAppAvatarUrl(String appCode) {
        MiniApp miniApp = getMiniApp(appCode);
        if (miniApp != null && miniApp.getAppLogo() != null) {
            return miniApp.getAppLogo();
        }
        return null;
    }

    public String getMiniAppName(String appCode) {
        MiniApp miniApp = getMiniApp(appCode);
        if (miniApp != null && miniApp.getAppName() != null) {
            return miniApp.getAppName();
        }
        return null;
    }

    /**
     * Returns null when no row has this appId; otherwise returns the stored URL, which may itself
     * be null.
     */
    public String getMiniAppUrl(int appId) {
        MiniApp miniApp = getMiniApp(appId);
        String url = null;
        if (miniApp != null) {
            url = miniApp.getAppUrl();
        }
        return url;
    }

    /**
     * Returns null instead of a cursor when either DAO reference is missing. The caller must close
     * the cursor it gets.
     */
    public Cursor getMiniAppCursor() {
        if (getDao() == null || dao == null) {
            return null;
        }
        QueryBuilder<MiniApp> query = getDao().queryBuilder().orderAsc(RXMiniAppDao.Properties.GroupId);
        return query.buildCursor().query();
    }

    /**
     * Only rows whose ISHIDDEN differs from '1' and whose INSTALLSTATUS equals '1' are included,
     * ordered by GROUPID. The caller closes the cursor.
     */
    public Cursor getMiniAppShowCursor() {
        if (getDao() == null || dao == null) {
            return null;
        }
        WhereCondition where;
        WhereCondition where2;
        where = RXMiniAppDao.Properties.isHidden.notEq('1');
        where2 = RXMiniAppDao.Properties.InstallStatus.eq('1');
        QueryBuilder<MiniApp> query = getDao().queryBuilder().where(where, where2).orderAsc(RXMiniAppDao.Properties.GroupId);
        return query.buildCursor().query();
    }


    /**
     * Returns one heading per APPGROUP among installed rows that have a GROUPNAME, or null when
     * there is no DAO. A null or empty group becomes "#", and a null or empty name becomes "".
     */
    public AppCatalog[] getCategoryDistinct() {
        String sql = "SELECT " + RXMiniAppDao.Properties.AppGroup.columnName + " , " + RXMiniAppDao.Properties.GroupName.columnName + "  FROM " +
                "RXMINIAPP WHERE " +
                RXMiniAppDao.Properties.GroupName.columnName + " IS NOT NULL AND " + RXMiniAppDao.Properties.InstallStatus.columnName + " = '1' group by " +
                RXMiniAppDao.Properties.AppGroup.columnName;
        long startTime = System.currentTimeMillis();
        if (getDao() == null) {
            return null;
        }
        Cursor cu = getDao().getDatabase().rawQuery(sql, null);
        LogUtil.d(TAG, "getCategoryDistinct db.rawQuery : " + (System.currentTimeMillis() - startTime));

        long startTime1 = System.currentTimeMillis();
        int count = 0;
        if (cu.getCount() >= 0) {
            count = cu.getCount();
        }
        LogUtil.d(TAG, "getCategoryDistinct cu.getCount() : " + (System.currentTimeMillis() - startTime1));
        // The array size equals the number of grouped rows, so an empty result gives an empty
        // array, not null.
        AppCatalog[] AppCatalog = new AppCatalog[count];
        if (cu.getCount() > 0) {
            for (int i = 0; i < count; i++) {
                cu.moveToPosition(i);
                String appCatalog = cu.getString(0);
                if (BackwardSupportUtil.isNullOrNil(appCatalog)) {
                    appCatalog = "#";
                }
                String appCatalogStr = cu.getString(1);
                if (BackwardSupportUtil.isNullOrNil(appCatalogStr)) {
                    appCatalogStr = "";
                }
                AppCatalog[i] = new AppCatalog(appCatalog, appCatalogStr);
            }
        }
        // The cursor is opened here, so it is closed here.
        cu.close();
        return AppCatalog;
    }


    /**
     * Returns the installed-app count for each APPGROUP, in the same grouping order as
     * getCategoryDistinct(). Returns null when either DAO reference is missing.
     */
    public int[] getAppCategory() {

        String sql = "SELECT COUNT(*) FROM RXMINIAPP WHERE " + RXMiniAppDao.Properties.InstallStatus.columnName + " = '1'" + " GROUP BY " + RXMiniAppDao.Properties.AppGroup.columnName;
        if (getDao() == null || dao == null) {
            return null;
        }
        Cursor cu = getDao().getDatabase().rawQuery(sql, null);
        int count = 0;
        if (cu.getCount() >= 0) {
            count = cu.getCount();
        }
        int[] nums = new int[count];
        if (cu.getCount() > 0) {
            for (int i = 0; i < count; i++) {
                cu.moveToPosition(i);
                nums[i] = cu.getInt(0);
                LogUtil.v(TAG, "getAppCategory : " + nums[i]);
            }
        }
        cu.close();
        return nums;
    }


    /**
     * Returns the starting list position of each section: the sum of the counts of all earlier
     * groups. For counts [3, 2, 4] the result is [0, 3, 5]. Returns null when there are no
     * headings or no counts.
     */
    public int[] getSectionIndexByCategory() {
        long t1 = System.currentTimeMillis();
        AppCatalog[] sectionHeads = getCategoryDistinct();
        LogUtil.d(TAG, "getShowHeadDistinct(" + (System.currentTimeMillis() - t1));

        int[] appNum = null;
        int[] sectionPos = null;
        int temp = 0;
        if (sectionHeads.length > 0) {
            long t2 = System.currentTimeMillis();
            appNum = getAppCategory();
            LogUtil.d(TAG, "getSectionNumByShowHead" + (System.currentTimeMillis() - t2));
            if (appNum != null) {

                // The positions are only meaningful when both queries return one row per group in
                // the same order.
                Assert.assertTrue(sectionHeads.length == appNum.length);

                // pos初始化
                sectionPos = new int[appNum.length];

                // 每个分类的起始位置 = 前面所有分类的应用数之和
                int k = 0;
                for (int i = 0; i < sectionHeads.length; i++) {
                    sectionPos[k] = temp;
                    LogUtil.e(TAG, "getShowHeadDistinct : " + sectionPos[k]);
                    temp += appNum[i];
                    k++;
                }
            }
        }
        return sectionPos;
    }

    /**
     * Returns false when no row has this appId. Returns true only when its install status is
     * exactly 1.
     */
    public boolean isInstallMiniApp(int appId) {
        WhereCondition where = RXMiniAppDao.Properties.AppId.eq(appId);
        QueryBuilder<MiniApp> query = getDao().queryBuilder().where(where).limit(1);
        List<MiniApp> miniAppList = query.list();
        return miniAppList != null && !miniAppList.isEmpty() && (miniAppList.get(0).getInstallStatus() == 1);
    }

    /**
     * Matches APPCODE as given, without removing the "rx_as_" prefix the way getMiniApp(String)
     * does. Returns 0 when no row matches.
     */
    public int getUnreadCountByAppCode(String appCode) {
        WhereCondition where = RXMiniAppDao.Properties.AppCode.eq(appCode);
        QueryBuilder<MiniApp> query = getDao().queryBuilder().where(where).limit(1);
        List<MiniApp> miniApps = query.list();
        if (miniApps != null && miniApps.size() > 0) {
            return miniApps.get(0).getUnreadCount();
        }
        return 0;
    }

    /**
     * Updates an existing row only; when no row matches this appCode, nothing is inserted.
     */
    public void setUnreadCountByAppCode(String appCode, int unreadCount) {
        WhereCondition where = RXMiniAppDao.Properties.AppCode.eq(appCode);
        QueryBuilder<MiniApp> query = getDao().queryBuilder().where(where).limit(1);
        List<MiniApp> miniApps = query.list();
        if (miniApps != null && miniApps.size() > 0) {
            miniApps.get(0).setUnreadCount(unreadCount);
            getDao().update(miniApps.get(0));
        }
    }

    @Override
    protected AbstractDao initDao() {
        return DaoMasterHelper.getInstance().getDao(MiniApp.class);
    }

    @Override
    protected void resetDao() {
        // Dropping the singleton lets the next getInstance() pick up a DAO from the current
        // DaoMasterHelper.
        mInstance = null;
    }
}
