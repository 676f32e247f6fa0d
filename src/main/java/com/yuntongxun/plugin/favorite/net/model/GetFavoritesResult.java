/*
 * Filled from the getFavorites answer and consumed by FavoriteParseHelper.parseLoadFavoriteResult,
 * which inserts the items, deletes the listed ids and saves syncTime.
 */
package com.yuntongxun.plugin.favorite.net.model;

import java.util.List;

/** Answer of the favourites sync: the favourites added and the ids removed since the sync time. */
public class GetFavoritesResult {

    /**
     * The value the parse helper saves. An empty one leaves the previously saved time in place.
     */
    private String syncTime;
    /**
     * Either list may be absent; the parse helper skips a null list instead of failing.
     */
    private List<FavoriteItem> favorites;
    private List<String> deleteIds;

    public String getSyncTime() { return syncTime; }
    public void setSyncTime(String syncTime) { this.syncTime = syncTime; }
    public List<FavoriteItem> getFavorites() { return favorites; }
    public void setFavorites(List<FavoriteItem> favorites) { this.favorites = favorites; }
    public List<String> getDeleteIds() { return deleteIds; }
    public void setDeleteIds(List<String> deleteIds) { this.deleteIds = deleteIds; }

    /**
     * One synced favourite. The parse helper copies its six fields into a Favorite and keeps time
     * as text, which FavoriteDetailActivity later reads with Long.parseLong, so time must hold
     * digits only.
     */
    public static class FavoriteItem {
        private String favoriteId;
        private String fromAccount;
        private String type;
        private String url;
        private String content;
        private String time;

        public String getFavoriteId() { return favoriteId; }
        public void setFavoriteId(String favoriteId) { this.favoriteId = favoriteId; }
        public String getFromAccount() { return fromAccount; }
        public void setFromAccount(String fromAccount) { this.fromAccount = fromAccount; }
        public String getType() { return type; }
        public void setType(String type) { this.type = type; }
        public String getUrl() { return url; }
        public void setUrl(String url) { this.url = url; }
        public String getContent() { return content; }
        public void setContent(String content) { this.content = content; }
        public String getTime() { return time; }
        public void setTime(String time) { this.time = time; }
    }
}
