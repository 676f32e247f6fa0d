/*
 * A serializable record for one favourite. It has seven fields set by the full constructor (id,
 * sender, domain JSON, url, type, time, local path) and further fields set only through setters.
 * Five fields are transient, so Java serialization drops them and they come back null after a
 * round trip. The content, url, file and length fields are not transient and do survive it.
 * Identity rests on favoriteId alone, through equals and hashCode.
 */
package com.yuntongxun.plugin.favorite.dao.bean;

import java.io.Serializable;

/**
 * A favourite (table FAVORITE). The payload is the JSON in domain; the transient fields are
 * filled from it by FavoriteParseHelper and from the sender's employee row.
 */
public class Favorite implements Serializable {

    private String favoriteId;
    private String fromAccount;
    private String domain;
    private String url;
    /**
     * The favourite kind as a string code, which the delegates and FavoriteManager compare with
     * "1", "4", "5", "7" or "8".
     */
    private String type;
    private String time;
    /**
     * The attachment's path on this device. FavoriteManager passes it to file preview and
     * merged-message viewing.
     */
    private String localPath;

    /**
     * This and the next four fields are transient, so a deserialized copy has them null until they
     * are filled again.
     */
    private transient String favoriteMsgId;
    private transient String fromAccountName;
    private transient String fromAccountUrl;
    private transient String fromAccountSex;
    private transient String fromAccountMD5;
    private String content;
    private String urlTitle;
    private String urlDescription;
    private String urlThum;
    private String fileName;
    /**
     * Zero until set; it is not filled by either constructor.
     */
    private long fileSize;
    /**
     * Shown by the text row as a voice favourite's length through a format string; zero until set.
     */
    private int length;

    public Favorite() {
    }

    /**
     * Sets only the seven non-transient identity and storage fields. Content, url details, file
     * details and the transient sender fields stay null or zero.
     */
    public Favorite(String favoriteId, String fromAccount, String domain, String url, String type, String time, String localPath) {
        this.favoriteId = favoriteId;
        this.fromAccount = fromAccount;
        this.domain = domain;
        this.url = url;
        this.type = type;
        this.time = time;
        this.localPath = localPath;
    }

    public String getFavoriteId() { return favoriteId; }
    public void setFavoriteId(String favoriteId) { this.favoriteId = favoriteId; }
    public String getFromAccount() { return fromAccount; }
    public void setFromAccount(String fromAccount) { this.fromAccount = fromAccount; }
    public String getDomain() { return domain; }
    public void setDomain(String domain) { this.domain = domain; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public String getLocalPath() { return localPath; }
    public void setLocalPath(String localPath) { this.localPath = localPath; }
    public String getFavoriteMsgId() { return favoriteMsgId; }
    public void setFavoriteMsgId(String favoriteMsgId) { this.favoriteMsgId = favoriteMsgId; }
    public String getFromAccountName() { return fromAccountName; }
    public void setFromAccountName(String fromAccountName) { this.fromAccountName = fromAccountName; }
    public String getFromAccountUrl() { return fromAccountUrl; }
    public void setFromAccountUrl(String fromAccountUrl) { this.fromAccountUrl = fromAccountUrl; }
    public void setFromAccountSex(String fromAccountSex) { this.fromAccountSex = fromAccountSex; }
    public void setFromAccountMD5(String fromAccountMD5) { this.fromAccountMD5 = fromAccountMD5; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getUrlTitle() { return urlTitle; }
    public void setUrlTitle(String urlTitle) { this.urlTitle = urlTitle; }
    public String getUrlDescription() { return urlDescription; }
    public void setUrlDescription(String urlDescription) { this.urlDescription = urlDescription; }
    public String getUrlThum() { return urlThum; }
    public void setUrlThum(String urlThum) { this.urlThum = urlThum; }
    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }
    public long getFileSize() { return fileSize; }
    public void setFileSize(long fileSize) { this.fileSize = fileSize; }
    public int getLength() { return length; }
    public void setLength(int length) { this.length = length; }

    /** Copies that went through a parcel or a broadcast are the same favourite. */
    @Override
    public boolean equals(Object o) {
        // Only favoriteId is compared, so two copies with different content but the same id are
        // equal. When favoriteId is null, equals returns false for every argument, including the
        // object itself.
        return o instanceof Favorite && favoriteId != null && favoriteId.equals(((Favorite) o).favoriteId);
    }

    @Override
    public int hashCode() {
        // It matches equals: same id, same hash. A null id hashes to 0.
        return favoriteId == null ? 0 : favoriteId.hashCode();
    }
}
