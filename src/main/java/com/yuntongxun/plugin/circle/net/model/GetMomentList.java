package com.yuntongxun.plugin.circle.net.model;

/**
 * Body of a feed page: the moments older than msgId (0: the newest), limit of them.
 */
public class GetMomentList {

    private String account;
    private long msgId;
    private int limit;
    private DomainBean domain;

    public GetMomentList(String account, long msgId, int limit, DomainBean domain) {
        this.account = account;
        this.msgId = msgId;
        this.limit = limit;
        this.domain = domain;
    }

    public String getAccount() {
        return account;
    }

    public long getMsgId() {
        return msgId;
    }

    public int getLimit() {
        return limit;
    }

    public DomainBean getDomain() {
        return domain;
    }

    /** The newest praise, comment and moment ids the device holds, and the company. */
    public static class DomainBean {
        private long imMsgId;
        private long imPraiseId;
        private long imCommentId;
        private int corpId;

        public DomainBean(long imMsgId, long imPraiseId, long imCommentId, int corpId) {
            this.imMsgId = imMsgId;
            this.imPraiseId = imPraiseId;
            this.imCommentId = imCommentId;
            this.corpId = corpId;
        }

        public long getImMsgId() {
            return imMsgId;
        }

        public long getImPraiseId() {
            return imPraiseId;
        }

        public long getImCommentId() {
            return imCommentId;
        }

        public int getCorpId() {
            return corpId;
        }
    }
}
