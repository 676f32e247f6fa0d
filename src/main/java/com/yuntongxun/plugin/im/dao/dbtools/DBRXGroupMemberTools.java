/*
 * Keeps the stored members of groups, one row per group id (Belong) and account, through the
 * shared greenDAO helper. Inserting a member whose group already lists that account updates the
 * stored row instead. Removals go through the entity or through a bulk delete that also clears the
 * DAO's entity cache. The cursor queries join members with employees to add each member's contact
 * name.
 */
package com.yuntongxun.plugin.im.dao.dbtools;

import android.database.Cursor;

import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.greendao3.helper.DaoHelper;
import com.yuntongxun.plugin.greendao3.helper.DaoMasterHelper;
import com.yuntongxun.plugin.im.dao.bean.RXGroupMember;
import com.yuntongxun.plugin.im.dao.bean.RXGroupMemberDao;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;

/**
 * The members of the stored groups.
 */
public class DBRXGroupMemberTools extends DaoHelper<RXGroupMember> {

    private static DBRXGroupMemberTools instance;

    public static DBRXGroupMemberTools getInstance() {
        if (instance == null) {
            instance = new DBRXGroupMemberTools();
        }
        return instance;
    }

    @Override
    protected AbstractDao<RXGroupMember, ?> initDao() {
        return DaoMasterHelper.getInstance().getDao(RXGroupMember.class);
    }

    /**
     * Dropping the singleton makes the next getInstance build a new helper.
     */
    @Override
    protected void resetDao() {
        instance = null;
    }

    /** Stores the member unless the group lists it already. */
    @Override
    public long insert(RXGroupMember member) {
        // Matching is on group and account. With an empty group id or account the lookup returns
        // null, so the member is inserted as a new row.
        RXGroupMember stored = queryECGroupMemberByAccount(member.getBelong(), member.getVoipAccount());
        if (stored != null) {
            // Taking the stored id makes the update overwrite that row, and the stored id is
            // returned as if the member had been inserted.
            member.setId(stored.getId());
            update(member);
            return stored.getId();
        }
        return super.insert(member);
    }

    public RXGroupMember queryECGroupMemberByAccount(String groupId, String account) {
        if (dao == null || TextUtil.isEmpty(groupId) || TextUtil.isEmpty(account)) {
            return null;
        }
        // limit(1) returns the first match even when several rows share group and account.
        List<RXGroupMember> list = dao.queryBuilder().where(RXGroupMemberDao.Properties.Belong.eq(groupId),
                RXGroupMemberDao.Properties.VoipAccount.eq(account)).limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    /** The member's card name in the group, or null. */
    public String queryECGroupMemberDisplayNameByAccount(String groupId, String account) {
        RXGroupMember member = queryECGroupMemberByAccount(groupId, account);
        return member == null ? null : member.getDisplayName();
    }

    /** The accounts of the group's members. */
    public List<String> queryVoipIds(String groupId) {
        List<String> ids = new ArrayList<String>();
        // The result is an empty list, not null, when no DAO is open or the group has no members.
        if (dao != null) {
            for (RXGroupMember member : dao.queryBuilder().where(RXGroupMemberDao.Properties.Belong.eq(groupId)).list()) {
                ids.add(member.getVoipAccount());
            }
        }
        return ids;
    }

    public List<RXGroupMember> queryMembers(String groupId) {
        return query(RXGroupMemberDao.Properties.Belong.eq(groupId));
    }

    public void delMember(String groupId, String account) {
        RXGroupMember member = queryECGroupMemberByAccount(groupId, account);
        if (member != null) {
            delete(member);
        }
    }

    /** Removes every stored member of the group. */
    public void delMembers(String groupId) {
        if (dao != null) {
            // The bulk delete bypasses the entity cache, so detachAll drops cached members that
            // later loads would otherwise still return.
            dao.queryBuilder().where(RXGroupMemberDao.Properties.Belong.eq(groupId)).buildDelete().executeDeleteWithoutDetachingEntities();
            dao.detachAll();
        }
    }

    /**
     * The group's members (account, then the contact's name as UNM), at most limit (-1: all);
     * null when none is stored.
     */
    public Cursor querySubAll(String groupId, int limit) {
        return querySubAll(groupId, null, limit);
    }

    /** As above, only members whose account or name holds the keyword. */
    public Cursor querySubAll(String groupId, String keyword, int limit) {
        if (DaoMasterHelper.getInstance().getDatabase() == null) {
            return null;
        }
        List<String> args = new ArrayList<String>();
        args.add(groupId);
        StringBuilder sql = new StringBuilder("SELECT M.VOIP_ACCOUNT, E.UNM FROM RXGROUP_MEMBER M"
                + " LEFT JOIN RXEMPLOYEE E ON M.VOIP_ACCOUNT = E.ACCOUNT WHERE M.BELONG = ?");
        // A null or empty keyword adds no filter. Otherwise the same %keyword% pattern is matched
        // against account and name, and a % or _ in the keyword acts as a LIKE wildcard.
        if (!TextUtil.isEmpty(keyword)) {
            sql.append(" AND (M.VOIP_ACCOUNT LIKE ? OR E.UNM LIKE ?)");
            args.add("%" + keyword + "%");
            args.add("%" + keyword + "%");
        }
        // Members sort by role, then row id. The limit is written into the SQL as text, and SQLite
        // reads a negative LIMIT such as -1 as no limit.
        sql.append(" ORDER BY M.ROLE, M.ID LIMIT ").append(limit);
        Cursor cursor = DaoMasterHelper.getInstance().getDatabase().rawQuery(sql.toString(), args.toArray(new String[args.size()]));
        // An empty result is closed here and reported as null, so callers get either null or an
        // open cursor they must close.
        if (cursor.getCount() == 0) {
            cursor.close();
            return null;
        }
        return cursor;
    }
}
