/*
 * Carries a picked video meeting member through a Parcel. The superclass writes the Voice fields
 * first, then url, username, userid and phoneNum follow, and the Parcel constructor reads them
 * back in that same order. The no-argument constructor leaves every field null for a picker to
 * fill through the setters.
 */
package com.yuntongxun.plugin.videomeeting.conf;

import android.os.Parcel;

import com.yuntongxun.plugin.voicemeeting.Voice;

/**
 * A video meeting member picked to invite: the account and out-call flag of a voice member, with
 * the picker's avatar url, name, user id and phone number.
 */
public class Video extends Voice {
    /**
     * Lets Android rebuild Video objects, and arrays of them, from a Parcel, as happens with a
     * picker's "list" result.
     */
    public static final Creator<Video> CREATOR = new Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel source) {
            return new Video(source);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };
    private String url;
    private String username;
    private String userid;
    private String phoneNum;

    public Video() {
    }

    /**
     * Reads must follow the order of writeToParcel exactly, so a new field must be added at the
     * same position in both.
     */
    protected Video(Parcel in) {
        super(in);
        url = in.readString();
        username = in.readString();
        userid = in.readString();
        phoneNum = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(url);
        dest.writeString(username);
        dest.writeString(userid);
        dest.writeString(phoneNum);
    }

    public String getUrl() {
        return url;
    }

    public String getUserName() {
        return username;
    }

    public String getUserid() {
        return userid;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }
}
