package com.yuntongxun.plugin.rxcontacts;

import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.rxcontacts.dao.DBRXEmployeeTools;

import java.util.HashMap;
import java.util.Map;

/**
 * Colleagues looked up by account, kept in memory after the first lookup, and whether one may
 * reach another by the levels of both.
 */
public class RXContactHelper {

    private static RXContactHelper sInstance;

    private final Map<String, RXEmployee> mEmployees = new HashMap<String, RXEmployee>();
    /** Accounts already asked of the server: false once an answer had none. */
    private final Map<String, Boolean> mQueried = new HashMap<String, Boolean>();

    public static synchronized RXContactHelper getInstance() {
        if (sInstance == null) {
            sInstance = new RXContactHelper();
        }
        return sInstance;
    }

    public RXEmployee getRXEmployee(String account) {
        return getRXEmployee(account, false);
    }

    /** The colleague of this account; with byMobile also one whose mobile it is. */
    public synchronized RXEmployee getRXEmployee(String account, boolean byMobile) {
        if (TextUtil.isEmpty(account)) {
            return null;
        }
        RXEmployee employee = mEmployees.get(account);
        if (employee == null) {
            employee = byMobile ? DBRXEmployeeTools.getInstance().queryEmployeeByAccountOrMTel(account)
                    : DBRXEmployeeTools.getInstance().queryEmployeeByAccount(account);
            if (employee != null) {
                mEmployees.put(account, employee);
            }
        }
        return employee;
    }

    /** The colleague's name, or null when none is known. */
    public String getUserName(String account) {
        RXEmployee employee = getRXEmployee(account, true);
        return employee == null || TextUtil.isEmpty(employee.getUnm()) ? null : employee.getUnm();
    }

    public synchronized void saveRXEmployee(String account, RXEmployee employee) {
        if (account != null && employee != null) {
            mEmployees.put(account, employee);
        }
    }

    public synchronized void removeEmployee(String account) {
        mEmployees.remove(account);
    }

    public synchronized void saveRXEmployeeQuery(String account, boolean query) {
        mQueried.put(account, query);
    }

    /** True the first time an unknown account is to be asked of the server. */
    public synchronized boolean queryRXEmployee(String account) {
        if (TextUtil.isEmpty(account) || mQueried.containsKey(account)) {
            return false;
        }
        mQueried.put(account, true);
        return true;
    }

    /**
     * Whether the user may act on a colleague ("level&&account"): always on oneself and where a
     * level is not set; otherwise the other's person level may not rank above one's own
     * (a smaller number ranks higher).
     */
    public boolean isContainLv(String lvKey, String levelAndAccount, String account) {
        if (account != null && account.equals(AppMgr.getUserId())) {
            return true;
        }
        String[] levels = lvKey == null ? new String[0] : lvKey.split("_");
        if (levels.length < 2) {
            return true;
        }
        try {
            return Integer.parseInt(levels[1]) >= Integer.parseInt(levels[0]);
        } catch (NumberFormatException e) {
            return true;
        }
    }
}
