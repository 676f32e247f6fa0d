/*
 * Maps Post rows to the CIRCLE_POST table. The first eleven columns repeat MomentDao's, and TIME
 * at ordinal 11 stores the Post's own time field. CircleBaseDao finds each field by walking up
 * from Post to Moment, so the inherited fields bind just as they do for a Moment. Post's transient
 * year, month, day and isshowTime have no property, so they are never stored and keep their
 * defaults on a loaded row.
 */
package com.yuntongxun.plugin.circle.dao.bean;

import com.yuntongxun.plugin.circle.dao.helper.CircleBaseDao;
import com.yuntongxun.plugin.greendao3.bean.DaoSession;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CIRCLE_POST": the albums' moments.
 */
public class PostDao extends CircleBaseDao<Post> {

    public static final String TABLENAME = "CIRCLE_POST";

    public static class Properties {
        /**
         * Ordinals must stay gapless from 0. The key is first and matches the Long id declared on
         * Moment.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Sender = new Property(1, String.class, "sender", false, "SENDER");
        public final static Property UserName = new Property(2, String.class, "userName", false, "USER_NAME");
        public final static Property DepartmentName = new Property(3, String.class, "departmentName", false, "DEPARTMENT_NAME");
        public final static Property PhotoUrl = new Property(4, String.class, "photoUrl", false, "PHOTO_URL");
        public final static Property PhotoMD5 = new Property(5, String.class, "photoMD5", false, "PHOTO_MD5");
        public final static Property Content = new Property(6, String.class, "content", false, "CONTENT");
        public final static Property Subject = new Property(7, String.class, "subject", false, "SUBJECT");
        public final static Property FileUrl = new Property(8, String.class, "fileUrl", false, "FILE_URL");
        public final static Property Ctime = new Property(9, String.class, "ctime", false, "CTIME");
        public final static Property MsgType = new Property(10, int.class, "msgType", false, "MSG_TYPE");
        /**
         * TIME comes after every inherited column. Its name must match the Post field, which is
         * found before the search moves up to Moment.
         */
        public final static Property Time = new Property(11, String.class, "time", false, "TIME");
    }

    /**
     * The column order follows this array, with the key first because createTable adds no comma
     * before ordinal 0.
     */
    private static final Property[] COLUMNS = {Properties.Id, Properties.Sender, Properties.UserName, Properties.DepartmentName, Properties.PhotoUrl, Properties.PhotoMD5, Properties.Content, Properties.Subject, Properties.FileUrl, Properties.Ctime, Properties.MsgType, Properties.Time};

    public PostDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        createTable(db, ifNotExists, TABLENAME, COLUMNS);
    }

    public static void dropTable(Database db, boolean ifExists) {
        dropTable(db, ifExists, TABLENAME);
    }

    @Override
    protected Post newEntity() {
        // The field search starts from this object's class, so it must be a Post, or the time
        // field would not be found and the DAO would throw.
        return new Post();
    }
}
