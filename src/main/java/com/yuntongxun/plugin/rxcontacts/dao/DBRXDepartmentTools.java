package com.yuntongxun.plugin.rxcontacts.dao;

import android.database.Cursor;
import android.database.MatrixCursor;

import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.greendao3.helper.DaoHelper;
import com.yuntongxun.plugin.greendao3.helper.DaoMasterHelper;
import com.yuntongxun.plugin.greendao3.helper.RXDepartment;

import org.greenrobot.greendao.AbstractDao;

/**
 * The departments of the enterprise; dpid is the parent (0: the company).
 */
public class DBRXDepartmentTools extends DaoHelper<RXDepartment> {

    private static DBRXDepartmentTools instance;

    public static synchronized DBRXDepartmentTools getInstance() {
        if (instance == null) {
            instance = new DBRXDepartmentTools();
        }
        return instance;
    }

    @Override
    protected AbstractDao<RXDepartment, ?> initDao() {
        return DaoMasterHelper.getInstance().getDao(RXDepartment.class);
    }

    @Override
    protected void resetDao() {
        instance = null;
    }

    /**
     * A department known from a user's info (its id and name only) is added when the directory
     * doesn't hold it yet; one it holds keeps its name and its place in the tree.
     */
    @Override
    public long insert(RXDepartment entity) {
        if (entity != null && queryDepartment(String.valueOf(entity.getDid())) != null) {
            return entity.getDid();
        }
        return insert(entity, true);
    }

    /** The department of this id, or null (also for an id that is not a number). */
    public RXDepartment queryDepartment(String did) {
        if (dao == null || TextUtil.isEmpty(did)) {
            return null;
        }
        try {
            return ((AbstractDao<RXDepartment, Long>) (AbstractDao) dao).load(Long.parseLong(did));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The parent of a department, or -1 when it is unknown. */
    public int queryDepartmentPreId(int did) {
        RXDepartment department = queryDepartment(String.valueOf(did));
        return department == null ? -1 : department.getDpid();
    }

    /** The sub-departments of a department (0: those of the company). */
    public Cursor getDepCursor(int parent) {
        if (dao == null) {
            return null;
        }
        return dao.getDatabase().rawQuery("SELECT * FROM RXDEPARTMENT WHERE DPID = ? AND DID <> DPID ORDER BY \"ORDER\", DID",
                new String[]{String.valueOf(parent)});
    }

    /** A cursor without rows, for a level with nothing in it. */
    public Cursor getNullCursor() {
        return new MatrixCursor(new String[]{"_id"});
    }
}
