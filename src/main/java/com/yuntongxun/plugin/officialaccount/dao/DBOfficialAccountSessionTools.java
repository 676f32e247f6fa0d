/*
 * Manages per-account conversation rows: finding a session by pnId, building the session list,
 * summing unread counts and deleting sessions. The session list joins each session with its
 * official account row to fill in the photo URL and pinned flag. It is sorted pinned first, then
 * by last message time. Access goes through a shared helper built on first use. When its dao field
 * is null, each method returns an empty list, 0 or null, or does nothing.
 */
package com.yuntongxun.plugin.officialaccount.dao;

import android.database.Cursor;
import android.text.TextUtils;

import com.yuntongxun.plugin.greendao3.helper.DaoHelper;
import com.yuntongxun.plugin.greendao3.helper.DaoMasterHelper;
import com.yuntongxun.plugin.officialaccount.dao.modle.OfficialAccountSession;
import com.yuntongxun.plugin.officialaccount.dao.modle.OfficialAccountSessionDao;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.WhereCondition;

public class DBOfficialAccountSessionTools extends DaoHelper<OfficialAccountSession> {

    public static DBOfficialAccountSessionTools instance;

    public static DBOfficialAccountSessionTools getInstance(){
        if(instance == null){
            instance = new DBOfficialAccountSessionTools();
        }
        return instance;
    }

    @Override
    public AbstractDao<OfficialAccountSession, ?> initDao() {
        return DaoMasterHelper.getInstance().getDao(OfficialAccountSession.class);
    }

    @Override
    protected void resetDao() {
        instance = null;
    }

    /**
     * 根据pnId判断会话是否在
     * @param pnId
     * @return
     */
    public OfficialAccountSession isOfficialAccountSessionExit(String pnId){
        if(dao == null){
            return null;
        }
        WhereCondition condition = OfficialAccountSessionDao.Properties.PnId.eq(pnId);
        // Returns the first session with this pnId, or null when none exists, rather than a
        // boolean.
        List<OfficialAccountSession> list = dao.queryBuilder().where(condition).list();
        if(list != null && list.size() > 0){
            return list.get(0);
        }
        return null;
    }

    /**
     * 得到所有的会话列表 (联合查询)
     * @return
     */
    public List<OfficialAccountSession> getOfficialAccountSessionList(){
        List<OfficialAccountSession> sessionList = new ArrayList<OfficialAccountSession>();
        if(dao == null){
            return sessionList;
        }
        // LEFT OUTER JOIN keeps sessions that have no account row; their photo URL and TOP come
        // back NULL. SQLite sorts NULLs last under DESC, so those sessions fall below pinned and
        // unpinned accounts.
        Cursor cursor = dao.getSession().getDatabase().rawQuery("SELECT " +
                "OFFICIAL_ACCOUNT_SESSION.PN_ID, " +
                "OFFICIAL_ACCOUNT_SESSION.UN_READ_COUNT, " +
                "OFFICIAL_ACCOUNT_SESSION.LAST_MSG_TIME, " +
                "OFFICIAL_ACCOUNT_SESSION.LAST_MSG_TITLE, " +
                "OFFICIAL_ACCOUNT_SESSION.PN_NAME, " +
                "OFFICIAL_ACCOUNT.PN_PHOTO_URL, " +
                "OFFICIAL_ACCOUNT.TOP " +
                " FROM OFFICIAL_ACCOUNT_SESSION " +
                "LEFT OUTER JOIN OFFICIAL_ACCOUNT ON OFFICIAL_ACCOUNT_SESSION.PN_ID = OFFICIAL_ACCOUNT.PN_ID " +
                " ORDER BY OFFICIAL_ACCOUNT.TOP DESC, OFFICIAL_ACCOUNT_SESSION.LAST_MSG_TIME DESC",null);
        if(cursor != null && cursor.getCount() > 0){
            while (cursor.moveToNext()){
                OfficialAccountSession session = new OfficialAccountSession();
                // Indexes follow the SELECT list above, not the table layout.
                session.setPnId(cursor.getString(0));
                session.setUnReadCount(cursor.getInt(1));
                session.setLastMsgTime(cursor.getString(2));
                session.setLastMsgTitle(cursor.getString(3));
                session.setPnName(cursor.getString(4));
                session.setPnPhotoUrl(cursor.getString(5));
                String topStr = cursor.getString(6);
                // Android's getString gives null for a NULL column, so a missing join row, an
                // empty value or the text "null" all mean not pinned.
                if(TextUtils.isEmpty(topStr) || "null".equals(topStr)){
                    session.setTop(false);
                }else{
                    // Every other value except "0" counts as pinned: "1" gives true, "0" gives
                    // false.
                    session.setTop(!"0".equals(topStr));
                }
                sessionList.add(session);
            }
        }
        if(cursor != null && !cursor.isClosed()){
            cursor.close();
        }
        return sessionList;
    }

    /**
     * 得到会话中的未读总数
     * @return
     */
    public int getAllUnreadCount(){
        if(dao == null){
            return 0;
        }
        // SUM over all sessions always returns exactly one row, which holds NULL when the table is
        // empty.
        Cursor cursor = dao.getDatabase().rawQuery("SELECT SUM(UN_READ_COUNT) FROM OFFICIAL_ACCOUNT_SESSION ",null);
        if(cursor != null && cursor.getCount() > 0){
            if(cursor.moveToFirst()){
                int count = cursor.getInt(0);
                // Closed here because this return skips the close below.
                cursor.close();
                return count;
            }
        }
        if(cursor != null && !cursor.isClosed()){
            cursor.close();
        }
        return 0;
    }

    /**
     * 根据会话pnId来得到会话实体
     * @param pnId
     * @return
     */
    public OfficialAccountSession getOfficialAccountSessionByPnId(String pnId){
        if(dao == null){
            return null;
        }
        WhereCondition condition = OfficialAccountSessionDao.Properties.PnId.eq(pnId);
        // Same lookup as isOfficialAccountSessionExit: the first session with this pnId, or null.
        List<OfficialAccountSession> list = dao.queryBuilder().where(condition).list();
        if(list != null && list.size() > 0){
            return list.get(0);
        }
        return null;
    }

    public void deleteOfficialAccountSessionById(String pnId){
        if(dao == null){
            return;
        }
        WhereCondition condition = OfficialAccountSessionDao.Properties.PnId.eq(pnId);
        // Bulk delete of every session row for the account, without detaching cached entities.
        dao.queryBuilder().where(condition).buildDelete().executeDeleteWithoutDetachingEntities();
    }
}
