/*
 * Request body for the comment endpoint, fixed once it is constructed. Its fields reach the JSON
 * through the getters.
 */
package com.yuntongxun.plugin.circle.net.model;

/**
 * Body of a comment on a moment, or of a reply to accepter.
 */
public class CommentAction {

    private String account;
    private String accepter;
    private long momentId;
    private String content;

    /**
     * Leaves accepter null, which makes this a plain comment on the moment.
     */
    public CommentAction(String account, long momentId, String content) {
        this.account = account;
        this.momentId = momentId;
        this.content = content;
    }

    /**
     * Sets accepter, making this a reply to that account under the moment.
     */
    public CommentAction(String account, String accepter, long momentId, String content) {
        this.account = account;
        this.accepter = accepter;
        this.momentId = momentId;
        this.content = content;
    }

    public String getAccount() {
        return account;
    }

    public String getAccepter() {
        return accepter;
    }

    public long getMomentId() {
        return momentId;
    }

    public String getContent() {
        return content;
    }
}
