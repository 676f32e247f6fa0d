/*
 * Singleton access to the RXFRIEND table, keyed by account. resetDao drops the instance, so the
 * next getInstance builds a fresh helper with a DAO from DaoMasterHelper. Lookups and deletes go
 * by primary key. When the DAO is missing or the account is empty, they do nothing or report
 * false.
 */
package com.yuntongxun.plugin.rxcontacts.dao;

import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.greendao3.helper.DaoHelper;
import com.yuntongxun.plugin.greendao3.helper.DaoMasterHelper;
import com.yuntongxun.plugin.rxcontacts.dao.bean.RXFriend;

import org.greenrobot.greendao.AbstractDao;

/**
 * The user's friends, as the server lists them.
 */
public class DBRXFriendTools extends DaoHelper<RXFriend> {

    private static DBRXFriendTools instance;

    public static synchronized DBRXFriendTools getInstance() {
        if (instance == null) {
            instance = new DBRXFriendTools();
        }
        return instance;
    }

    @Override
    protected AbstractDao<RXFriend, ?> initDao() {
        return DaoMasterHelper.getInstance().getDao(RXFriend.class);
    }

    @Override
    protected void resetDao() {
        instance = null;
    }

    public boolean isFriendExit(String account) {
        return dao != null && !TextUtil.isEmpty(account) && key().load(account) != null;
    }

    public void delFriend(String account) {
        if (dao != null && !TextUtil.isEmpty(account)) {
            key().deleteByKey(account);
        }
    }

    private AbstractDao<RXFriend, String> key() {
        // Narrows dao to a String-keyed DAO so load and deleteByKey take the account as key; the
        // raw cast bridges the differing generic types.
        return (AbstractDao<RXFriend, String>) (AbstractDao) dao;
    }
}
