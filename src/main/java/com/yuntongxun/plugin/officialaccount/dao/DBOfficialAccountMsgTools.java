/*
 * Looks up and deletes the child messages of official account main messages, through a shared
 * helper built on first use and backed by the greenDAO DAO for OfficialAccountMsg. Children link
 * to their parent by mainMsgId and to their account by pnId, so either key can remove them.
 */
package com.yuntongxun.plugin.officialaccount.dao;

import com.yuntongxun.plugin.greendao3.helper.DaoHelper;
import com.yuntongxun.plugin.greendao3.helper.DaoMasterHelper;
import com.yuntongxun.plugin.officialaccount.dao.modle.OfficialAccountMsg;
import com.yuntongxun.plugin.officialaccount.dao.modle.OfficialAccountMsgDao;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.WhereCondition;

public class DBOfficialAccountMsgTools extends DaoHelper<OfficialAccountMsg> {

    public static DBOfficialAccountMsgTools instance;

    public static DBOfficialAccountMsgTools getInstance(){
        if(instance == null){
            instance = new DBOfficialAccountMsgTools();
        }
        return instance;
    }

    @Override
    public AbstractDao<OfficialAccountMsg, ?> initDao() {
        return DaoMasterHelper.getInstance().getDao(OfficialAccountMsg.class);
    }

    @Override
    protected void resetDao() {
        instance = null;
    }

    /**
     * 根据主消息id查询子消息
     * @param mainMsgId
     * @return
     */
    public List<OfficialAccountMsg> queryOfficialAccountMsgByMainMsgId(String mainMsgId){
        if(dao == null){
            // Here a missing DAO yields null instead of an empty list, so callers must null-check
            // the result.
            return null;
        }
        WhereCondition condition = OfficialAccountMsgDao.Properties.MainMsgId.eq(mainMsgId);
        // Returns every child of the main message, in no explicit order.
        return dao.queryBuilder().where(condition).list();
    }

    /**
     * 根据公众号id删除子消息
     * @param pnId
     */
    public void deleteOfficialAccountMsgByPnId(String pnId){
        if(dao == null){
            return;
        }
        WhereCondition condition = OfficialAccountMsgDao.Properties.PnId.eq(pnId);
        // Removes the children of all the account's main messages at once, without detaching
        // entities already cached by greenDAO.
        dao.queryBuilder().where(condition).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * 根据主消息id删除子消息
     * @param mainMsgId
     */
    public void deleteOfficialAccountMsgByMainMsgId(String mainMsgId){
        if(dao == null){
            return;
        }
        WhereCondition condition = OfficialAccountMsgDao.Properties.MainMsgId.eq(mainMsgId);
        // Removes only the children of one main message; cached entities stay attached.
        dao.queryBuilder().where(condition).buildDelete().executeDeleteWithoutDetachingEntities();
    }
}
