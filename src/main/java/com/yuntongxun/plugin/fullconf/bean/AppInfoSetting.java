/*
 * Holds an app's display name, drawable resource id and optional website. The values are normally
 * gathered in InfoBuilder, whose build() checks the required fields and then copies all three into
 * this object through the constructor.
 */
package com.yuntongxun.plugin.fullconf.bean;

import android.support.annotation.DrawableRes;

import com.yuntongxun.plugin.common.common.utils.TextUtil;

public class AppInfoSetting {

    private String name;
    @DrawableRes
    private int photoId = -1;
    private String webSite;

    public String getName() {
        return name;
    }

    public int getPhotoId() {
        return photoId;
    }

    public String getWebSite() {
        return webSite;
    }

    public AppInfoSetting(InfoBuilder builder) {
        this.name = builder.name;
        this.photoId = builder.photoId;
        this.webSite = builder.webSite;
    }

    public static class InfoBuilder {

        private String name;
        @DrawableRes
        private int photoId = -1;
        private String webSite;

        public InfoBuilder(String name, @DrawableRes int photoId) {
            this.name = name;
            this.photoId = photoId;
        }

        /**
         * Returns the builder so calls can be chained before build().
         */
        public InfoBuilder setWebSite(String webSite) {
            this.webSite = webSite;
            return this;
        }

        public AppInfoSetting build() {
            // A name that TextUtil treats as empty makes build() throw, so no instance is created
            // through build() without a name.
            if (TextUtil.isEmpty(this.name)) {
                throw new IllegalArgumentException("Please Set AppInfoSetting's name");
            }
            // The builder constructor always sets photoId, so this throws only when the caller
            // passed -1 itself.
            if (this.photoId == -1) {
                throw new IllegalArgumentException("Please Set AppInfoSetting's photoId");
            }

            return new AppInfoSetting(this);
        }
    }

}
