package com.yuntongxun.plugin.login.dao;

import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.greendao3.helper.DaoHelper;
import com.yuntongxun.plugin.greendao3.helper.DaoMasterHelper;
import com.yuntongxun.plugin.login.dao.bean.RXClientInfo;
import com.yuntongxun.plugin.login.dao.bean.RXClientInfoDao;

import org.greenrobot.greendao.AbstractDao;

/**
 * The stored client info of the accounts signed in on this device.
 */
public class DBRXClientInfoTools extends DaoHelper<RXClientInfo> {

    private static DBRXClientInfoTools instance;

    public static DBRXClientInfoTools getInstance() {
        if (instance == null) {
            instance = new DBRXClientInfoTools();
        }
        return instance;
    }

    @Override
    protected AbstractDao<RXClientInfo, ?> initDao() {
        return DaoMasterHelper.getInstance().getDao(RXClientInfo.class);
    }

    @Override
    protected void resetDao() {
        instance = null;
    }

    /**
     * The stored record of the account, or null (none stored, or no database open).
     */
    public RXClientInfo queryClientInfo(String account) {
        if (dao == null || TextUtil.isEmpty(account)) {
            return null;
        }
        return dao.queryBuilder().where(RXClientInfoDao.Properties.Account.eq(account)).unique();
    }
}
