/*
 * An immutable value that crosses activities as a Parcelable. It is written to and read from the
 * parcel in a fixed order: the url, the index, then the original flag as an int.
 */
package com.yuntongxun.plugin.circle;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picture picked for a moment: its local path, its place in the moment and whether it goes
 * up as the original. Two are the same picture when their paths are.
 */
public class MomentPictureInfo implements Parcelable {

    private final String url;
    private final int index;
    private final boolean originalPhoto;

    public MomentPictureInfo(String url, int index, boolean originalPhoto) {
        this.url = url;
        this.index = index;
        this.originalPhoto = originalPhoto;
    }

    public MomentPictureInfo(String url, int index) {
        this(url, index, false);
    }

    public String getUrl() {
        return url;
    }

    public boolean isOriginalPhoto() {
        return originalPhoto;
    }

    @Override
    public boolean equals(Object o) {
        // Only the url is compared. Two entries with the same path but a different index or flag
        // are therefore equal, and list lookups such as remove or contains treat them as the same
        // picture.
        return o instanceof MomentPictureInfo && url != null && url.equals(((MomentPictureInfo) o).url);
    }

    @Override
    public int hashCode() {
        // This matches equals: equal paths give equal hashes, and a null path hashes to 0.
        return url == null ? 0 : url.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeInt(index);
        // The boolean is stored as 1 or 0, because createFromParcel maps only 1 back to true.
        dest.writeInt(originalPhoto ? 1 : 0);
    }

    public static final Creator<MomentPictureInfo> CREATOR = new Creator<MomentPictureInfo>() {
        @Override
        public MomentPictureInfo createFromParcel(Parcel in) {
            // Java evaluates arguments from left to right, so the first readInt gives the index
            // and the second gives the flag, matching the write order.
            return new MomentPictureInfo(in.readString(), in.readInt(), in.readInt() == 1);
        }

        @Override
        public MomentPictureInfo[] newArray(int size) {
            return new MomentPictureInfo[size];
        }
    };
}
