/*
 * Binds the RXFRIEND table to the account-only base DAO. It names the table, republishes the
 * shared ACCOUNT property where greenDAO looks for Properties, and converts between RXFriend and
 * its account key.
 */
package com.yuntongxun.plugin.rxcontacts.dao.bean;

import com.yuntongxun.plugin.greendao3.bean.DaoSession;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "RXFRIEND".
 */
public class RXFriendDao extends AccountDao<RXFriend> {

    public static class Properties {
        /**
         * The same Property object as the base ACCOUNT, so queries built from it use column
         * ACCOUNT at index 0.
         */
        public final static Property Account = ACCOUNT;
    }

    public static final String TABLENAME = "RXFRIEND";

    public RXFriendDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        createTable(db, TABLENAME, ifNotExists);
    }

    public static void dropTable(Database db, boolean ifExists) {
        dropTable(db, TABLENAME, ifExists);
    }

    @Override
    protected RXFriend newEntity(String account) {
        return new RXFriend(account);
    }

    @Override
    protected void setAccount(RXFriend entity, String account) {
        entity.setAccount(account);
    }

    @Override
    public String getKey(RXFriend entity) {
        // A null entity gives a null key, so hasKey reports none.
        return entity != null ? entity.getAccount() : null;
    }
}
