/*
 * Stores, pages through, finds and deletes the main message rows of official accounts, using the
 * greenDAO DAO that DaoMasterHelper supplies for OfficialAccountMainMsg. Callers reach it through
 * getInstance, which builds one shared helper on first use. resetDao clears that reference, so the
 * next getInstance call builds a new helper. Every operation first checks the inherited dao field;
 * when it is null, the operation does nothing or returns an empty list or null without touching
 * the database. Paging runs backwards in time: the caller passes the PTIME of the oldest message
 * it already holds and gets the next older batch.
 */
package com.yuntongxun.plugin.officialaccount.dao;

import android.database.Cursor;

import com.yuntongxun.plugin.greendao3.helper.DaoHelper;
import com.yuntongxun.plugin.greendao3.helper.DaoMasterHelper;
import com.yuntongxun.plugin.officialaccount.dao.modle.OfficialAccountMainMsg;
import com.yuntongxun.plugin.officialaccount.dao.modle.OfficialAccountMainMsgDao;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.WhereCondition;

public class DBOfficialAccountMainMsgTools extends DaoHelper<OfficialAccountMainMsg> {

    /**
     * Shared helper created on first getInstance call and set back to null by resetDao.
     */
    public static DBOfficialAccountMainMsgTools instance;

    public static DBOfficialAccountMainMsgTools getInstance(){
        if(instance == null){
            instance = new DBOfficialAccountMainMsgTools();
        }
        return instance;
    }

    @Override
    public AbstractDao<OfficialAccountMainMsg, ?> initDao() {
        return DaoMasterHelper.getInstance().getDao(OfficialAccountMainMsg.class);
    }

    @Override
    protected void resetDao() {
        instance = null;
    }

    /**
     * 保存一条主消息
     * @param mainMsg
     */
    public void insertMainMsg(OfficialAccountMainMsg mainMsg){
        if(dao == null){
            return;
        }
        insert(mainMsg,true);
    }

    /**
     * 分页查询
     * @param pnId
     * @param peekId
     * @param size
     * @return
     */
    public List<OfficialAccountMainMsg> queryOfficialMainMsgByPnId(String pnId,String peekId,int size){
        // Created before the dao check so that every path returns a list, never null.
        List<OfficialAccountMainMsg> mainMsgList = new ArrayList<OfficialAccountMainMsg>();
        if(dao == null){
            return mainMsgList;
        }
        // Selects one account's rows strictly older than peekId, newest first, capped at size. All
        // bind values are strings, so a size of 20 is sent as "20".
        Cursor cursor = dao.getSession().getDatabase().rawQuery("SELECT * FROM OFFICIAL_ACCOUNT_MAIN " +
                "WHERE OFFICIAL_ACCOUNT_MAIN.PN_ID = ? " +
                "AND OFFICIAL_ACCOUNT_MAIN.PTIME < ? " +
                "ORDER BY OFFICIAL_ACCOUNT_MAIN.PTIME DESC " +
                "LIMIT ?",new String[]{pnId,peekId,size+""});
        if(cursor != null && cursor.getCount() > 0){
            while (cursor.moveToNext()){
                OfficialAccountMainMsg mainMsg = new OfficialAccountMainMsg();
                // Columns are read by position, so this mapping holds only while the table's
                // columns stay in the order id, pnId, mainMsgId, pTime, uTime, title, list string.
                mainMsg.setId(cursor.getLong(0));
                mainMsg.setPnId(cursor.getString(1));
                mainMsg.setMainMsgId(cursor.getString(2));
                mainMsg.setpTime(cursor.getString(3));
                mainMsg.setuTime(cursor.getString(4));
                mainMsg.setMsgTitle(cursor.getString(5));
                mainMsg.setMsgListStr(cursor.getString(6));
                // Inserting at the front reverses the newest-first cursor: rows with PTIME 30, 20,
                // 10 end up as [10, 20, 30], oldest first.
                mainMsgList.add(0,mainMsg);
            }
        }
        if(cursor != null && !cursor.isClosed()){
            cursor.close();
        }
        return mainMsgList;
    }

    /**
     * 获取最后一条主消息
     * @return
     */
    public OfficialAccountMainMsg getLastOfficialAccountMainMsg(){
        if(dao == null){
            return null;
        }
        // Loads every main message sorted by PTime descending and keeps the first, so the result
        // is the newest message across all accounts, or null when the table is empty.
        List<OfficialAccountMainMsg> list = dao.queryBuilder().orderDesc(OfficialAccountMainMsgDao.Properties.PTime).list();
        if(list != null && list.size() > 0){
            return list.get(0);
        }
        return null;
    }

    /**
     * 获取最后一条主消息
     * @return
     */
    public OfficialAccountMainMsg getLastOfficialAccountMainMsg(String pnId){
        if(dao == null){
            return null;
        }
        WhereCondition condition = OfficialAccountMainMsgDao.Properties.PnId.eq(pnId);
        // Same as the overload above but restricted to one account, giving that account's newest
        // main message or null.
        List<OfficialAccountMainMsg> list = dao.queryBuilder()
                .where(condition)
                .orderDesc(OfficialAccountMainMsgDao.Properties.PTime).list();
        if(list != null && list.size() > 0){
            return list.get(0);
        }
        return null;
    }

    /**
     * 根据mainMsgId删除主消息
     * @param mainMsgId
     */
    public void deleteOfficialAccountMainMsg(String mainMsgId){
        if(dao == null){
            return;
        }
        WhereCondition condition = OfficialAccountMainMsgDao.Properties.MainMsgId.eq(mainMsgId);
        // Runs one bulk SQL delete of every row with this mainMsgId; greenDAO does not detach
        // matching entities already held in its identity scope.
        dao.queryBuilder().where(condition).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * 根据pnId删除主消息
     * @param pnId
     */
    public void deleteOfficialAccountMainMsgByPnId(String pnId){
        if(dao == null){
            return;
        }
        WhereCondition condition = OfficialAccountMainMsgDao.Properties.PnId.eq(pnId);
        // Bulk delete of all main messages of the account, again leaving cached entities attached.
        dao.queryBuilder().where(condition).buildDelete().executeDeleteWithoutDetachingEntities();
    }
}
