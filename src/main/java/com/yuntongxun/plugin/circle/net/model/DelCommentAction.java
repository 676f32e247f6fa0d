/*
 * Request body naming the account and the comment to delete.
 */
package com.yuntongxun.plugin.circle.net.model;

/**
 * Body of deleting one's comment.
 */
public class DelCommentAction {

    private String account;
    private long commentId;

    public DelCommentAction(String account, long commentId) {
        this.account = account;
        this.commentId = commentId;
    }

    public String getAccount() {
        return account;
    }

    public long getCommentId() {
        return commentId;
    }
}
