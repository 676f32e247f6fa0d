/*
 * Looks up the stored settings of one session by its username, through a lazily created singleton
 * helper.
 */
package com.yuntongxun.plugin.im.dao.dbtools;

import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.greendao3.helper.DaoHelper;
import com.yuntongxun.plugin.greendao3.helper.DaoMasterHelper;
import com.yuntongxun.plugin.im.dao.bean.RXUserSetting;
import com.yuntongxun.plugin.im.dao.bean.RXUserSettingDao;

import org.greenrobot.greendao.AbstractDao;

/**
 * The per-session settings.
 */
public class DBRXUserSettingTools extends DaoHelper<RXUserSetting> {

    private static DBRXUserSettingTools instance;

    public static DBRXUserSettingTools getInstance() {
        if (instance == null) {
            instance = new DBRXUserSettingTools();
        }
        return instance;
    }

    @Override
    protected AbstractDao<RXUserSetting, ?> initDao() {
        return DaoMasterHelper.getInstance().getDao(RXUserSetting.class);
    }

    @Override
    protected void resetDao() {
        instance = null;
    }

    /**
     * Returns null when no DAO is open or the name is empty. Because greenDAO's unique() throws
     * when more than one row matches, each username must have at most one row.
     */
    public RXUserSetting getUserSetting(String username) {
        if (dao == null || TextUtil.isEmpty(username)) {
            return null;
        }
        return dao.queryBuilder().where(RXUserSettingDao.Properties.Username.eq(username)).unique();
    }
}
