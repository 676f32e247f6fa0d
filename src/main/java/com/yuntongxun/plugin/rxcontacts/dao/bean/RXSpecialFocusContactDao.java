/*
 * Binds the RXSPECIAL_FOCUS_CONTACT table to the account-only base DAO. It supplies the table
 * name, the shared ACCOUNT property under Properties, and the conversion between
 * RXSpecialFocusContact and its account key. The base needs nothing more to read, bind and key
 * rows.
 */
package com.yuntongxun.plugin.rxcontacts.dao.bean;

import com.yuntongxun.plugin.greendao3.bean.DaoSession;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "RXSPECIAL_FOCUS_CONTACT".
 */
public class RXSpecialFocusContactDao extends AccountDao<RXSpecialFocusContact> {

    public static class Properties {
        public final static Property Account = ACCOUNT;
    }

    public static final String TABLENAME = "RXSPECIAL_FOCUS_CONTACT";

    public RXSpecialFocusContactDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        createTable(db, TABLENAME, ifNotExists);
    }

    public static void dropTable(Database db, boolean ifExists) {
        dropTable(db, TABLENAME, ifExists);
    }

    @Override
    protected RXSpecialFocusContact newEntity(String account) {
        return new RXSpecialFocusContact(account);
    }

    @Override
    protected void setAccount(RXSpecialFocusContact entity, String account) {
        entity.setAccount(account);
    }

    @Override
    public String getKey(RXSpecialFocusContact entity) {
        // A null entity gives a null key, so hasKey is false and the base binds no account.
        return entity != null ? entity.getAccount() : null;
    }
}
