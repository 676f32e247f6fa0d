/*
 * Gives one shared access point to the stored MeetingNews rows, built on the DAO that
 * DaoMasterHelper hands out. resetDao drops the instance, so the next getInstance builds a new one
 * against whatever database is current. Each query checks the inherited dao first and returns
 * null, 0 or nothing when it is null.
 */
package com.yuntongxun.plugin.meeting.news.dao;

import android.database.Cursor;

import com.yuntongxun.plugin.greendao3.helper.DaoHelper;
import com.yuntongxun.plugin.greendao3.helper.DaoMasterHelper;
import com.yuntongxun.plugin.meeting.news.dao.bean.MeetingNews;
import com.yuntongxun.plugin.meeting.news.dao.bean.MeetingNewsDao;

import org.greenrobot.greendao.AbstractDao;

/**
 * The stored meeting news of the signed-in user.
 */
public class DBMeetingNewsTools extends DaoHelper<MeetingNews> {

    private static DBMeetingNewsTools instance;

    public static DBMeetingNewsTools getInstance() {
        if (instance == null) {
            instance = new DBMeetingNewsTools();
        }
        return instance;
    }

    @Override
    protected AbstractDao<MeetingNews, ?> initDao() {
        return DaoMasterHelper.getInstance().getDao(MeetingNews.class);
    }

    @Override
    protected void resetDao() {
        instance = null;
    }

    /** All news, newest notice first; null with no database open. */
    public Cursor getMeetingNewsCursor() {
        if (dao == null) {
            return null;
        }
        // Notice times are "yyyy-MM-dd HH:mm:ss" text, so a descending text sort is also newest
        // first; equal times fall back to the higher _id. The caller owns the cursor and must
        // close it.
        return dao.getDatabase().rawQuery("SELECT * FROM " + MeetingNewsDao.TABLENAME + " ORDER BY "
                + MeetingNewsDao.Properties.NotifyTime.columnName + " DESC, "
                + MeetingNewsDao.Properties.Id.columnName + " DESC", null);
    }

    public int getMeetingNewsUnReadCount() {
        if (dao == null) {
            return 0;
        }
        // Counts rows whose IS_READ is 0; the long count is narrowed to int.
        return (int) dao.queryBuilder().where(MeetingNewsDao.Properties.IsRead.eq(0)).count();
    }

    /** Marks every news item of the conference read (1) or unread (0). */
    public void updateNewsReadState(String confId, int isRead) {
        if (dao == null) {
            return;
        }
        // Runs as raw SQL with bound arguments and changes every row of that conference in one
        // statement.
        dao.getDatabase().execSQL("UPDATE " + MeetingNewsDao.TABLENAME + " SET "
                + MeetingNewsDao.Properties.IsRead.columnName + " = ? WHERE "
                + MeetingNewsDao.Properties.ConfId.columnName + " = ?", new Object[]{isRead, confId});
    }
}
