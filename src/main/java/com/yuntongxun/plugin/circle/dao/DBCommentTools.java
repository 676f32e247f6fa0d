/*
 * A lazily created singleton over the greenDAO Comment DAO; resetDao drops the instance so the
 * next getInstance builds it again. Each method returns an empty result, or does nothing, while
 * dao is null.
 */
package com.yuntongxun.plugin.circle.dao;

import com.yuntongxun.plugin.circle.dao.bean.Comment;
import com.yuntongxun.plugin.circle.dao.bean.CommentDao;
import com.yuntongxun.plugin.greendao3.helper.DaoHelper;
import com.yuntongxun.plugin.greendao3.helper.DaoMasterHelper;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * The comments, by the moment's id as text (version).
 */
public class DBCommentTools extends DaoHelper<Comment> {

    private static DBCommentTools instance;

    public static DBCommentTools getInstance() {
        // The instance is built on the first call and reused after that.
        if (instance == null) {
            instance = new DBCommentTools();
        }
        return instance;
    }

    @Override
    public AbstractDao<Comment, ?> initDao() {
        return DaoMasterHelper.getInstance().getDao(Comment.class);
    }

    @Override
    public void resetDao() {
        // Only the cached helper is cleared; the next getInstance creates a new one through
        // initDao.
        instance = null;
    }

    @SuppressWarnings("unchecked")
    private QueryBuilder<Comment> builder() {
        return (QueryBuilder<Comment>) dao.queryBuilder();
    }

    /** The moment's comments, oldest first. */
    public List<Comment> queryComment(String version) {
        // Without a DAO, this returns an empty list instead of querying.
        if (dao == null) {
            return new ArrayList<Comment>();
        }
        return builder().where(CommentDao.Properties.Version.eq(version)).orderAsc(CommentDao.Properties.Id).list();
    }

    /** Deletes all the comments of the moment whose id this is. */
    public void deleteCommentById(String version) {
        if (dao != null) {
            builder().where(CommentDao.Properties.Version.eq(version)).buildDelete().executeDeleteWithoutDetachingEntities();
            // The bulk delete leaves cached entities in place, so detachAll clears them; otherwise
            // later loads could still return the deleted comments.
            dao.detachAll();
        }
    }
}
