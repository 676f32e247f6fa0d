package com.yuntongxun.plugin.rxcontacts.dao;

import android.database.Cursor;

import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.greendao3.helper.DaoHelper;
import com.yuntongxun.plugin.greendao3.helper.DaoMasterHelper;
import com.yuntongxun.plugin.greendao3.helper.RXDepartment;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.greendao3.helper.RXEmployeeDao;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;

/**
 * The colleagues of the enterprise address book; an employee's department is its udid.
 */
public class DBRXEmployeeTools extends DaoHelper<RXEmployee> {

    private static final String SEARCH_WHERE = " WHERE E.UNM LIKE ? OR E.MTEL LIKE ? OR E.PY LIKE ? OR E.ACCOUNT LIKE ?";

    private static DBRXEmployeeTools instance;

    public static synchronized DBRXEmployeeTools getInstance() {
        if (instance == null) {
            instance = new DBRXEmployeeTools();
        }
        return instance;
    }

    @Override
    protected AbstractDao<RXEmployee, ?> initDao() {
        return DaoMasterHelper.getInstance().getDao(RXEmployee.class);
    }

    @Override
    protected void resetDao() {
        instance = null;
    }

    /** A colleague stored again replaces the row of the same account. */
    @Override
    public long insert(RXEmployee entity) {
        return insert(entity, true);
    }

    /**
     * One saved from a profile, which has no place in the department and no pinyin, keeps the
     * order and pinyin stored (the department's list is sorted by them); as with departments, the
     * directory's download on another thread waits for the store.
     */
    @Override
    public synchronized long insert(RXEmployee entity, boolean replace) {
        RXEmployee stored = entity == null ? null : innerQueryEmployeeByAccount(entity.getAccount());
        if (stored != null && entity.getOrder() == null) {
            entity.setOrder(stored.getOrder());
        }
        if (stored != null && entity.getPy() == null) {
            entity.setPy(stored.getPy());
        }
        return super.insert(entity, replace);
    }

    @Override
    public synchronized void insert(List<RXEmployee> entities, boolean replace) {
        super.insert(entities, replace);
    }

    public RXEmployee queryEmployeeByAccount(String account) {
        RXEmployee employee = innerQueryEmployeeByAccount(account);
        if (employee != null && TextUtil.isEmpty(employee.getDepartmentName())) {
            RXDepartment department = DBRXDepartmentTools.getInstance().queryDepartment(employee.getUdid());
            employee.setDepartmentName(department == null ? null : department.getDnm());
        }
        return employee;
    }

    /** The stored row alone, without its department's name. */
    public RXEmployee innerQueryEmployeeByAccount(String account) {
        return unique(RXEmployeeDao.Properties.Account.columnName, account);
    }

    public RXEmployee queryEmployeeByMTel(String mtel) {
        return unique(RXEmployeeDao.Properties.Mtel.columnName, mtel);
    }

    public RXEmployee queryEmployeeByAccountOrMTel(String accountOrMtel) {
        RXEmployee employee = queryEmployeeByAccount(accountOrMtel);
        return employee != null ? employee : queryEmployeeByMTel(accountOrMtel);
    }

    private RXEmployee unique(String column, String value) {
        if (dao == null || TextUtil.isEmpty(value)) {
            return null;
        }
        List<RXEmployee> list = dao.queryRawCreate("WHERE T.\"" + column + "\" = ?", value).list();
        return list.isEmpty() ? null : list.get(0);
    }

    /** The colleagues whose name, number, pinyin or account holds the keyword. */
    public List<RXEmployee> queryEmployeesBy(String keyword) {
        List<RXEmployee> list = new ArrayList<RXEmployee>();
        Cursor cursor = queryCursor(keyword, false, false);
        while (cursor != null && cursor.moveToNext()) {
            RXEmployee employee = new RXEmployee();
            employee.setCursor(cursor, 0);
            employee.setDepartmentName(cursor.getString(cursor.getColumnCount() - 1));
            list.add(employee);
        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    /**
     * The search cursor: the employee's columns, then its department's name (DNM). The flags are
     * kept for the callers' form and change nothing.
     */
    public Cursor queryCursor(String keyword, boolean withSelf, boolean onlyMobile) {
        if (dao == null) {
            return null;
        }
        String like = "%" + (keyword == null ? "" : keyword) + "%";
        return dao.getDatabase().rawQuery("SELECT E.*, D.DNM FROM RXEMPLOYEE E LEFT JOIN RXDEPARTMENT D ON E.UDID = D.DID"
                + SEARCH_WHERE + " ORDER BY E.PY", new String[]{like, like, like, like});
    }

    /** The colleagues directly in a department (0: the company itself). */
    public Cursor getEmpCursor(int department) {
        if (dao == null) {
            return null;
        }
        return dao.getDatabase().rawQuery("SELECT * FROM RXEMPLOYEE WHERE UDID = ? ORDER BY CAST(\"ORDER\" AS INTEGER), PY",
                new String[]{String.valueOf(department)});
    }

    public long getCount() {
        return dao == null ? 0 : dao.count();
    }

    public List<RXEmployee> loadAllEmployee() {
        return query();
    }

    /** The colleague's name, else what was given. */
    public String getDisplayNameByAccount(String account) {
        RXEmployee employee = queryEmployeeByAccountOrMTel(account);
        return employee == null || TextUtil.isEmpty(employee.getUnm()) ? account : employee.getUnm();
    }
}
