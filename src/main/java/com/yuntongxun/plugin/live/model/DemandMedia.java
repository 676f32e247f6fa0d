/*
 * Carries one recorded live between Android components as a Parcelable. writeToParcel flattens the
 * seven fields into a Parcel, and the Parcel constructor, reached through CREATOR, reads them
 * back. Both sides depend on the same field order, so a new field has to go in at the same place
 * in each.
 */
package com.yuntongxun.plugin.live.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 点播视频: a recorded live, with its duration in seconds ("125.6"), its cover, the play urls of
 * its renditions and the source video's url.
 */
public class DemandMedia implements Parcelable {

    /**
     * Parcelable needs this public static CREATOR: the framework calls createFromParcel to rebuild
     * one object and newArray to make arrays of the right type.
     */
    public static final Creator<DemandMedia> CREATOR = new Creator<DemandMedia>() {
        @Override
        public DemandMedia createFromParcel(Parcel in) {
            return new DemandMedia(in);
        }

        @Override
        public DemandMedia[] newArray(int size) {
            return new DemandMedia[size];
        }
    };

    private String uid;
    private String title;
    private String description;
    private String duration;
    private String coverUrl;
    private List<String> mediaInfoList;
    private String sourceVideoUrl;

    public DemandMedia() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: uid, title, description, duration,
     * coverUrl, the url list, sourceVideoUrl. Any mismatch shifts every later value into the wrong
     * field.
     */
    protected DemandMedia(Parcel in) {
        uid = in.readString();
        title = in.readString();
        description = in.readString();
        duration = in.readString();
        coverUrl = in.readString();
        // A list that was written as null comes back as null, not as an empty list.
        mediaInfoList = in.createStringArrayList();
        sourceVideoUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(duration);
        dest.writeString(coverUrl);
        dest.writeStringList(mediaInfoList);
        dest.writeString(sourceVideoUrl);
    }

    @Override
    public int describeContents() {
        // None of the fields is a file descriptor, so there are no content flags to report.
        return 0;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    /**
     * Returns the stored list itself, so changes made through it also change this object.
     */
    public List<String> getMediaInfoList() {
        return mediaInfoList;
    }

    public void setMediaInfoList(List<String> mediaInfoList) {
        // Keeps a copy, so later changes to the caller's list do not reach this object; null stays
        // null.
        this.mediaInfoList = mediaInfoList == null ? null : new ArrayList<>(mediaInfoList);
    }

    public String getSourceVideoUrl() {
        return sourceVideoUrl;
    }

    public void setSourceVideoUrl(String sourceVideoUrl) {
        this.sourceVideoUrl = sourceVideoUrl;
    }
}
