package com.yuntongxun.ecsdk;

/**
 * Which page of a list to get: page number (from 0) and size, and the media type.
 */
public class ECConferenceFilterInfo {

    private int number;
    private int size;
    private int mediaType;

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }
}
