/*
 * Describes the CIRCLE_PRAISE table to CircleBaseDao with four columns: the Long key first, then
 * three TEXT columns. newEntity supplies blank Praise objects to fill from rows. DBPraiseTools
 * builds every query and delete from the Version and Account properties.
 */
package com.yuntongxun.plugin.circle.dao.bean;

import com.yuntongxun.plugin.circle.dao.helper.CircleBaseDao;
import com.yuntongxun.plugin.greendao3.bean.DaoSession;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CIRCLE_PRAISE": the praises.
 */
public class PraiseDao extends CircleBaseDao<Praise> {

    public static final String TABLENAME = "CIRCLE_PRAISE";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        /**
         * VERSION holds the moment's id as text, and DBPraiseTools filters on it in every read and
         * delete.
         */
        public final static Property Version = new Property(1, String.class, "version", false, "VERSION");
        public final static Property Account = new Property(2, String.class, "account", false, "ACCOUNT");
        public final static Property UserName = new Property(3, String.class, "userName", false, "USER_NAME");
    }

    /**
     * The key comes first because createTable adds no comma before ordinal 0. The other entries
     * follow their ordinals.
     */
    private static final Property[] COLUMNS = {Properties.Id, Properties.Version, Properties.Account, Properties.UserName};

    public PraiseDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        createTable(db, ifNotExists, TABLENAME, COLUMNS);
    }

    public static void dropTable(Database db, boolean ifExists) {
        dropTable(db, ifExists, TABLENAME);
    }

    @Override
    protected Praise newEntity() {
        // Field lookup starts from this object's class.
        return new Praise();
    }
}
