package com.yuntongxun.plugin.common.common;

/**
 * A link a web page shares: where it goes (type 0 chat, 1 moments, 3 favourites, 5 WeChat chat,
 * 6 WeChat moments), its title, description, address, the picture's address on the file server,
 * and the picture's local file.
 */
public class ShareResultInfo {

    private final int type;
    private final String title;
    private final String desc;
    private final String url;
    private final String cdnUrl;
    private final String imagePath;

    public ShareResultInfo(int type, String title, String desc, String url, String cdnUrl, String imagePath) {
        this.type = type;
        this.title = title;
        this.desc = desc;
        this.url = url;
        this.cdnUrl = cdnUrl;
        this.imagePath = imagePath;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getUrl() {
        return url;
    }

    public String getCdnUrl() {
        return cdnUrl;
    }

    public String getImagePath() {
        return imagePath;
    }
}
