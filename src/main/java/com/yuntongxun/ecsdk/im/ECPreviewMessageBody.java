/*
 * Adds a link's url, title and description to the image body, whose file fields and thumbnail url
 * carry the picture.
 */
package com.yuntongxun.ecsdk.im;

/**
 * A shared link: its url, title, description and picture.
 */
public class ECPreviewMessageBody extends ECImageMessageBody {

    /**
     * All three start null and are stored as given.
     */
    private String url;
    private String title;
    private String descContent;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescContent() {
        return descContent;
    }

    public void setDescContent(String descContent) {
        this.descContent = descContent;
    }
}
