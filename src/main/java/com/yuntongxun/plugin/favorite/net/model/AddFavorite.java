/*
 * Request body for saving favourites: one account with any number of items, each a
 * CollectContentsBean. Every value is set by the constructors and only read afterwards.
 */
package com.yuntongxun.plugin.favorite.net.model;

import java.util.List;

/** Body of the add-favourites request. */
public class AddFavorite {

    private String account;
    private List<CollectContentsBean> collectContents;

    public AddFavorite(String account, List<CollectContentsBean> collectContents) {
        this.account = account;
        this.collectContents = collectContents;
    }

    public String getAccount() { return account; }
    public List<CollectContentsBean> getCollectContents() { return collectContents; }

    /**
     * One item to save, holding the sender, type, url, content and favoriteMsgId, all as strings.
     */
    public static class CollectContentsBean {
        private String fromAccount;
        private String type;
        private String url;
        private String content;
        private String favoriteMsgId;

        /**
         * All five parameters are strings, so arguments passed in the wrong order still compile.
         * The order is fromAccount, type, url, content, favoriteMsgId.
         */
        public CollectContentsBean(String fromAccount, String type, String url, String content, String favoriteMsgId) {
            this.fromAccount = fromAccount;
            this.type = type;
            this.url = url;
            this.content = content;
            this.favoriteMsgId = favoriteMsgId;
        }

        public String getFromAccount() { return fromAccount; }
        public String getType() { return type; }
        public String getUrl() { return url; }
        public String getContent() { return content; }
        public String getFavoriteMsgId() { return favoriteMsgId; }
    }
}
