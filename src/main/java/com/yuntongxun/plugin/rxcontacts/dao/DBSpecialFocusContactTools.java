/*
 * Singleton over the followed-colleague table, whose rows hold only an account key. Inserts always
 * replace, so following someone twice leaves one row. getAllSpecialFocusContacts walks every
 * stored account and resolves each one through DBRXEmployeeTools. An account unknown to the
 * enterprise directory therefore appears in the account list but not in the employee list.
 */
package com.yuntongxun.plugin.rxcontacts.dao;

import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.greendao3.helper.DaoHelper;
import com.yuntongxun.plugin.greendao3.helper.DaoMasterHelper;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.rxcontacts.dao.bean.RXSpecialFocusContact;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;

/**
 * The colleagues the user follows specially.
 */
public class DBSpecialFocusContactTools extends DaoHelper<RXSpecialFocusContact> {

    private static DBSpecialFocusContactTools instance;

    public static synchronized DBSpecialFocusContactTools getInstance() {
        if (instance == null) {
            instance = new DBSpecialFocusContactTools();
        }
        return instance;
    }

    @Override
    protected AbstractDao<RXSpecialFocusContact, ?> initDao() {
        return DaoMasterHelper.getInstance().getDao(RXSpecialFocusContact.class);
    }

    @Override
    protected void resetDao() {
        instance = null;
    }

    @Override
    public long insert(RXSpecialFocusContact entity) {
        // Replace mode makes a repeated follow overwrite the same key instead of failing on the
        // primary key; the list form below does the same.
        return insert(entity, true);
    }

    @Override
    public void insert(List<RXSpecialFocusContact> entities) {
        insert(entities, true);
    }

    public void deleteSingleSpecialFocusContacts(String account) {
        // Deleting an account that is not followed is a no-op; empty accounts and a missing DAO
        // are ignored.
        if (dao != null && !TextUtil.isEmpty(account)) {
            ((AbstractDao<RXSpecialFocusContact, String>) (AbstractDao) dao).deleteByKey(account);
        }
    }

    /**
     * Looks up by the account key, the table's only column; false when the DAO is missing or the
     * account is empty.
     */
    public boolean isSpecialFocusByPhoneNum(String account) {
        return dao != null && !TextUtil.isEmpty(account)
                && ((AbstractDao<RXSpecialFocusContact, String>) (AbstractDao) dao).load(account) != null;
    }

    /**
     * The followed colleagues known here; the accounts of all followed, known or not, are added
     * to the given list.
     */
    public List<RXEmployee> getAllSpecialFocusContacts(List<String> accounts) {
        List<RXEmployee> employees = new ArrayList<RXEmployee>();
        for (RXSpecialFocusContact contact : query()) {
            // A null list is accepted when only the employees are wanted.
            if (accounts != null) {
                accounts.add(contact.getAccount());
            }
            // One query per followed account; queryEmployeeByAccount also fills in the department
            // name when the stored row lacks it.
            RXEmployee employee = DBRXEmployeeTools.getInstance().queryEmployeeByAccount(contact.getAccount());
            if (employee != null) {
                employees.add(employee);
            }
        }
        return employees;
    }
}
