/*
 * Immutable picture record that can travel in intents as a Parcelable; only its url and account
 * have getters.
 */
package com.yuntongxun.plugin.gallery.picture;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picture to view: its url, a smaller copy's url, its place among the pictures, and who it
 * belongs to.
 */
public class PictureInfo implements Parcelable {

    private final String url;
    private final String thumbUrl;
    private final int index;
    private final String account;
    private final String userName;

    public PictureInfo(String url, String thumbUrl, int index, String account, String userName) {
        this.url = url;
        this.thumbUrl = thumbUrl;
        this.index = index;
        this.account = account;
        this.userName = userName;
    }

    /**
     * Reads the fields back in exactly the order writeToParcel writes them: url, thumbUrl, index,
     * account, userName. Changing one order without the other mixes the fields up.
     */
    protected PictureInfo(Parcel in) {
        this(in.readString(), in.readString(), in.readInt(), in.readString(), in.readString());
    }

    public String getUrl() {
        return url;
    }

    public String getAccount() {
        return account;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(thumbUrl);
        dest.writeInt(index);
        dest.writeString(account);
        dest.writeString(userName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses CREATOR to rebuild instances, and arrays of them, from a parcel, for example
     * when a list arrives through getParcelableArrayListExtra.
     */
    public static final Creator<PictureInfo> CREATOR = new Creator<PictureInfo>() {
        @Override
        public PictureInfo createFromParcel(Parcel in) {
            return new PictureInfo(in);
        }

        @Override
        public PictureInfo[] newArray(int size) {
            return new PictureInfo[size];
        }
    };
}
