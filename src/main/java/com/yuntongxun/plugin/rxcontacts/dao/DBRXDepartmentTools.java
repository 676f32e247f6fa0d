package com.yuntongxun.plugin.rxcontacts.dao;

import android.database.Cursor;
import android.database.MatrixCursor;

import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.greendao3.helper.DaoHelper;
import com.yuntongxun.plugin.greendao3.helper.DaoMasterHelper;
import com.yuntongxun.plugin.greendao3.helper.RXDepartment;

import java.util.List;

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
     * A department stored again replaces the row of the same id; one saved with its id and name
     * only (no parent) keeps the parent and the order stored. The directory's download stores on
     * another thread, so a row is not written between the lookup and the store.
     */
    @Override
    public synchronized long insert(RXDepartment entity) {
        RXDepartment stored = entity.getDpid() == 0 ? queryDepartment(String.valueOf(entity.getDid())) : null;
        if (stored != null) {
            entity.setDpid(stored.getDpid());
            if (entity.getOrder() == null) {
                entity.setOrder(stored.getOrder());
            }
        }
        return insert(entity, true);
    }

    @Override
    public synchronized void insert(List<RXDepartment> entities, boolean replace) {
        super.insert(entities, replace);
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
