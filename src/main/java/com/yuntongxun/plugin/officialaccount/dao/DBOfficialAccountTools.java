/*
 * Reads and maintains locally stored official accounts: lookup and delete by pnId, an existence
 * check, the list of followed accounts with optional search, single-field lookups and a count of
 * followed accounts. Followed accounts are those whose Concerned column equals 1. The searched
 * list is sorted in memory with OfficialAccountComparator, while the unfiltered overload is
 * ordered by Spell in SQL. Access goes through a shared helper built on first use. When the
 * inherited dao is null, every method falls back to doing nothing or returning an empty list,
 * null, false or "".
 */
package com.yuntongxun.plugin.officialaccount.dao;

import android.text.TextUtils;

import com.yuntongxun.plugin.greendao3.helper.DaoHelper;
import com.yuntongxun.plugin.greendao3.helper.DaoMasterHelper;
import com.yuntongxun.plugin.officialaccount.base.utils.OfficialAccountComparator;
import com.yuntongxun.plugin.officialaccount.dao.modle.OfficialAccount;
import com.yuntongxun.plugin.officialaccount.dao.modle.OfficialAccountDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class DBOfficialAccountTools extends DaoHelper<OfficialAccount> {

    public static DBOfficialAccountTools instance;

    public static DBOfficialAccountTools getInstance(){
        if(instance == null){
            instance = new DBOfficialAccountTools();
        }
        return instance;
    }

    @Override
    public AbstractDao<OfficialAccount, ?> initDao() {
        return DaoMasterHelper.getInstance().getDao(OfficialAccount.class);
    }

    @Override
    protected void resetDao() {
        instance = null;
    }

    /**
     * 根据pnId删除个人公众号
     * @param pnId
     */
    public void deleteOfficialAccountById(String pnId){
        if(dao == null){
            return;
        }
        WhereCondition condition = OfficialAccountDao.Properties.PnId.eq(pnId);
        // Bulk SQL delete of all rows with this pnId; entities already cached by greenDAO are not
        // detached.
        dao.queryBuilder().where(condition).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * 根据pnId从数据库中获取该公众号
     * @param pnId
     * @return
     */
    public OfficialAccount getOfficialAccountByPnId(String pnId){
        if(dao == null){
            return null;
        }
        WhereCondition condition = OfficialAccountDao.Properties.PnId.eq(pnId);
        // Several rows with the same pnId are possible as far as this query goes; only the first
        // is returned.
        List<OfficialAccount> list = dao.queryBuilder().where(condition).list();
        if(list != null && list.size() > 0){
            return list.get(0);
        }
        return null;
    }

    /**
     *  pnId 判断该公众号是否存在
     * @param pnId
     * @return
     */
    public boolean isOfficialAccountExit(String pnId){
        if(dao == null){
            return false;
        }
        WhereCondition condition = OfficialAccountDao.Properties.PnId.eq(pnId);
        List<OfficialAccount> list = dao.queryBuilder().where(condition).list();
        if(list != null && list.size() > 0){
            OfficialAccount officialAccount = list.get(0);
            // A matching row alone is not enough: a row with an empty or null pnName counts as
            // absent and returns false.
            if(!TextUtils.isEmpty(officialAccount.getPnName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 从数据库中获取已关注的公众号列表
     * @param query
     * @return
     */
    public List<OfficialAccount> getOfficialAccountList(String query){
        // Created before the dao check so that every path returns a list, never null.
        List<OfficialAccount> list = new ArrayList<>();
        if(dao == null){
            return list;
        }
        WhereCondition whereCondition = OfficialAccountDao.Properties.Concerned.eq(1);
        // A null or empty query skips filtering and returns all followed accounts.
        if(TextUtils.isEmpty(query)){
            List<OfficialAccount> officialAccountList = dao.queryBuilder()
                    .where(whereCondition)
                    .list();
            if(officialAccountList != null && officialAccountList.size() > 0){
                list.addAll(officialAccountList);
            }
        }else {
            // Both patterns wrap the query in %, so "ab" matches any name or spelling containing
            // "ab".
            WhereCondition likePnName = OfficialAccountDao.Properties.PnName.like("%" + query + "%");
            WhereCondition likeSpell = OfficialAccountDao.Properties.Spell.like("%" + query + "%");
            QueryBuilder<OfficialAccount> queryBuilder = dao.queryBuilder();
            WhereCondition queryCondition = queryBuilder.or(likePnName, likeSpell);
            // Several conditions passed to where are joined with AND, giving Concerned = 1 AND
            // (name LIKE or spell LIKE).
            List<OfficialAccount> officialAccountList = queryBuilder
                    .where(whereCondition, queryCondition)
                    .list();
            if(officialAccountList != null && officialAccountList.size() > 0){
                list.addAll(officialAccountList);
            }
        }
        // Both branches are sorted here in memory, so the order the query returns rows in does not
        // affect the result.
        Collections.sort(list,new OfficialAccountComparator());
        return list;
    }

    /**
     * 从数据库中获取已关注的公众号列表
     * @return
     */
    public List<OfficialAccount> getOfficialAccountList(){
        List<OfficialAccount> list = new ArrayList<>();
        if(dao == null){
            return list;
        }
        WhereCondition whereCondition = OfficialAccountDao.Properties.Concerned.eq(1);
        // Ordered in SQL by Spell ascending; no comparator is applied, unlike the search overload.
        List<OfficialAccount> officialAccountList = dao.queryBuilder()
                .where(whereCondition)
                .orderAsc(OfficialAccountDao.Properties.Spell)
                .list();
        if(officialAccountList != null && officialAccountList.size() > 0){
            list.addAll(officialAccountList);
        }
        return list;
    }

    /**
     * 根据pnId 来确定获取什么参数
     * @param pnId
     * @param type 1: pnName; 2 : pnPhotoUrl;
     * @return
     */
    public String getOfficialAccountParam(String pnId,int type){
        if(dao == null){
            return "";
        }
        WhereCondition condition = OfficialAccountDao.Properties.PnId.eq(pnId);
        // Only the first row with this pnId is used.
        List<OfficialAccount> list = dao.queryBuilder().where(condition).list();
        if(list != null && list.size() > 0){
            OfficialAccount officialAccount = list.get(0);
            // Type 1 returns pnName and type 2 returns pnPhotoUrl, as stored, which can be null.
            // Any other type, or no matching row, returns "".
            if(type == 1){
               return officialAccount.getPnName();
            }else if(type == 2){
                return officialAccount.getPnPhotoUrl();
            }
        }
        return "";
    }

    /**
     * 得到已关注的公众号的数目
     * @return
     */
    public long getConcernedOfficialAccountCount(){
        // Loads the full followed list and counts it in memory; the int size widens to long.
        return getOfficialAccountList().size();
    }

}
