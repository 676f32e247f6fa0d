/*
 * Adds the still image's url to the file body's path, name and size fields.
 */
package com.yuntongxun.ecsdk.im;

/**
 * A video, with its still's url.
 */
public class ECVideoMessageBody extends ECFileMessageBody {

    private String thumbnailUrl;

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }
}
