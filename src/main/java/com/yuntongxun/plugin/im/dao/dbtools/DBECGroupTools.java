/*
 * Reads and updates stored groups through a lazily created singleton whose dao comes from
 * DaoMasterHelper. getECGroup finds a single group by its id. The status methods load that row,
 * change one flag and write the row back, doing nothing when it is missing. The two cursor methods
 * run raw SQL over ECGROUP, limited to rows whose joined column is 1. resetDao clears the
 * singleton, so the next getInstance call builds a new one.
 */
package com.yuntongxun.plugin.im.dao.dbtools;

import android.database.Cursor;

import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.greendao3.helper.DaoHelper;
import com.yuntongxun.plugin.greendao3.helper.DaoMasterHelper;
import com.yuntongxun.plugin.im.dao.bean.ECGroupDao;
import com.yuntongxun.plugin.im.dao.bean.RXGroup;

import org.greenrobot.greendao.AbstractDao;

/**
 * The stored groups, and whether the signed-in user is in them.
 */
public class DBECGroupTools extends DaoHelper<RXGroup> {

    /**
     * Selects the id, name, count and owner of joined groups. Column names come from ECGroupDao,
     * so renamed columns are picked up automatically.
     */
    private static final String SELECT_JOINED = "SELECT " + ECGroupDao.Properties.GroupId.columnName + ", "
            + ECGroupDao.Properties.Name.columnName + ", " + ECGroupDao.Properties.Count.columnName
            + ", " + ECGroupDao.Properties.Owner.columnName + " FROM ECGROUP WHERE " + ECGroupDao.Properties.Joined.columnName + " = 1";

    private static DBECGroupTools instance;

    /**
     * Created on the first call, and again after resetDao has cleared it.
     */
    public static DBECGroupTools getInstance() {
        if (instance == null) {
            instance = new DBECGroupTools();
        }
        return instance;
    }

    @Override
    protected AbstractDao<RXGroup, ?> initDao() {
        return DaoMasterHelper.getInstance().getDao(RXGroup.class);
    }

    @Override
    protected void resetDao() {
        instance = null;
    }

    public RXGroup getECGroup(String groupId) {
        // A missing dao or an empty group id returns null without querying.
        if (dao == null || TextUtil.isEmpty(groupId)) {
            return null;
        }
        // unique() returns null when no row matches and throws if more than one row has this group
        // id.
        return dao.queryBuilder().where(ECGroupDao.Properties.GroupId.eq(groupId)).unique();
    }

    /**
     * Does nothing for an unknown group; otherwise it rewrites the whole row with the new flag.
     */
    public void updateJoinStatus(String groupId, boolean joined) {
        RXGroup group = getECGroup(groupId);
        if (group != null) {
            group.setJoined(joined);
            dao.update(group);
        }
    }

    public void updateDismissStatus(String groupId, boolean dismissed) {
        RXGroup group = getECGroup(groupId);
        if (group != null) {
            group.setIsDismiss(dismissed);
            dao.update(group);
        }
    }

    /**
     * An unknown group counts as not joined.
     */
    public boolean isJoinGroup(String groupId) {
        RXGroup group = getECGroup(groupId);
        return group != null && group.isJoined();
    }

    /**
     * An unknown group counts as not dismissed.
     */
    public boolean isGroupDismiss(String groupId) {
        RXGroup group = getECGroup(groupId);
        return group != null && group.isDismiss();
    }

    /** The joined groups: id, name, count, owner. */
    public Cursor getGroupCursor() {
        return rawQuery(SELECT_JOINED, null);
    }

    /** The joined groups whose name holds the text. */
    public Cursor getSearchResult(String constraint) {
        // The search text is a bound argument, so quotes in it cannot break the SQL, but % and _
        // in it still act as LIKE wildcards. For example, "ab" matches any joined group whose name
        // contains ab.
        return rawQuery(SELECT_JOINED + " AND " + ECGroupDao.Properties.Name.columnName + " LIKE ?",
                new String[]{"%" + constraint + "%"});
    }

    /**
     * Returns null when no database is open. Otherwise the caller owns the returned cursor and
     * must close it.
     */
    private static Cursor rawQuery(String sql, String[] args) {
        if (DaoMasterHelper.getInstance().getDatabase() == null) {
            return null;
        }
        return DaoMasterHelper.getInstance().getDatabase().rawQuery(sql, args);
    }
}
