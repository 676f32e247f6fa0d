/*
 * Describes the CIRCLE_COMMENT table to CircleBaseDao. Properties names each column, its Java type
 * and the Comment field it maps to, and newEntity supplies blank Comment objects to fill from
 * rows. createTable and dropTable hand the table name and COLUMNS to the shared SQL builders. A
 * new column must therefore appear here, in COLUMNS, and as a Comment field with the same name.
 */
package com.yuntongxun.plugin.circle.dao.bean;

import com.yuntongxun.plugin.circle.dao.helper.CircleBaseDao;
import com.yuntongxun.plugin.greendao3.bean.DaoSession;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CIRCLE_COMMENT": the comments.
 */
public class CommentDao extends CircleBaseDao<Comment> {

    public static final String TABLENAME = "CIRCLE_COMMENT";

    public static class Properties {
        /**
         * Ordinals must run from 0 to n-1 with no gaps or repeats. CircleBaseDao puts each field
         * at its ordinal and binds column i+1 from it, and ordinal 0 must be the Long key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Version = new Property(1, String.class, "version", false, "VERSION");
        public final static Property Account = new Property(2, String.class, "account", false, "ACCOUNT");
        public final static Property UserName = new Property(3, String.class, "userName", false, "USER_NAME");
        public final static Property AccepterAccount = new Property(4, String.class, "accepterAccount", false, "ACCEPTER_ACCOUNT");
        public final static Property AccepterUserName = new Property(5, String.class, "accepterUserName", false, "ACCEPTER_USER_NAME");
        public final static Property Content = new Property(6, String.class, "content", false, "CONTENT");
        public final static Property Time = new Property(7, String.class, "time", false, "TIME");
        public final static Property PhotoUrl = new Property(8, String.class, "photoUrl", false, "PHOTO_URL");
        public final static Property PhotoMD5 = new Property(9, String.class, "photoMD5", false, "PHOTO_MD5");
    }

    /**
     * The created table's columns follow this array's order. createTable writes a comma before
     * every property except the one with ordinal 0, so the key must come first here.
     */
    private static final Property[] COLUMNS = {Properties.Id, Properties.Version, Properties.Account, Properties.UserName, Properties.AccepterAccount, Properties.AccepterUserName, Properties.Content, Properties.Time, Properties.PhotoUrl, Properties.PhotoMD5};

    public CommentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // String properties become TEXT columns and all others INTEGER, giving for example 'ID'
        // INTEGER PRIMARY KEY,'VERSION' TEXT,'ACCOUNT' TEXT.
        createTable(db, ifNotExists, TABLENAME, COLUMNS);
    }

    public static void dropTable(Database db, boolean ifExists) {
        dropTable(db, ifExists, TABLENAME);
    }

    @Override
    protected Comment newEntity() {
        return new Comment();
    }
}
