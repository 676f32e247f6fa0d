/*
 * Adds a thumbnail url to the file body. Local and remote paths, name and size come from the
 * superclass.
 */
package com.yuntongxun.ecsdk.im;

/**
 * A picture, with its thumbnail's url.
 */
public class ECImageMessageBody extends ECFileMessageBody {

    private String thumbnailFileUrl;

    public String getThumbnailFileUrl() {
        return thumbnailFileUrl;
    }

    public void setThumbnailFileUrl(String thumbnailFileUrl) {
        this.thumbnailFileUrl = thumbnailFileUrl;
    }
}
