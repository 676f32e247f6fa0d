/*
 * Reads and deletes the album moments in CIRCLE_POST through one shared helper that resetDao
 * clears. getPostList pages one sender's rows by id, highest first, and uses the last id of the
 * previous page as its cursor. queryPostById and deletePostById work on the primary key. Each
 * method does nothing, or returns an empty list or null, while no DAO is held.
 */
package com.yuntongxun.plugin.circle.dao;

import com.yuntongxun.plugin.circle.dao.bean.Post;
import com.yuntongxun.plugin.circle.dao.bean.PostDao;
import com.yuntongxun.plugin.greendao3.helper.DaoHelper;
import com.yuntongxun.plugin.greendao3.helper.DaoMasterHelper;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * The albums' moments (a moment opened in detail is kept here too).
 */
public class DBPostTools extends DaoHelper<Post> {

    private static DBPostTools instance;

    public static DBPostTools getInstance() {
        if (instance == null) {
            instance = new DBPostTools();
        }
        return instance;
    }

    @Override
    public AbstractDao<Post, ?> initDao() {
        return DaoMasterHelper.getInstance().getDao(Post.class);
    }

    @Override
    public void resetDao() {
        instance = null;
    }

    @SuppressWarnings("unchecked")
    private AbstractDao<Post, Long> keyDao() {
        return (AbstractDao<Post, Long>) dao;
    }

    @SuppressWarnings("unchecked")
    private QueryBuilder<Post> builder() {
        return (QueryBuilder<Post>) dao.queryBuilder();
    }

    public Post queryPostById(long id) {
        return dao == null ? null : keyDao().load(id);
    }

    /** An account's posts older than lastMsgId (-1: from the newest), newest first. */
    public List<Post> getPostList(String account, int limit, long lastMsgId) {
        if (dao == null) {
            return new ArrayList<Post>();
        }
        // The sender must equal account exactly. The paging condition below is added to this one,
        // so both must hold.
        QueryBuilder<Post> builder = builder().where(PostDao.Properties.Sender.eq(account));
        // -1 means "first page". Example: for ids 50 down to 1 and limit 10, the first call gives
        // 50 to 41. Passing lastMsgId 41 then gives 40 to 31.
        if (lastMsgId != -1) {
            builder.where(PostDao.Properties.Id.lt(lastMsgId));
        }
        return builder.orderDesc(PostDao.Properties.Id).limit(limit).list();
    }

    public void deletePostById(long id) {
        if (dao != null) {
            // Deletes by primary key. An id with no row deletes nothing.
            keyDao().deleteByKey(id);
        }
    }
}
