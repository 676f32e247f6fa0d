/*
 * Plain holder for the statistics of one remote video stream, filled through setters and read back
 * through getters. It has no logic, so each value is whatever the caller last set. The int fields
 * default to 0 and the strings default to null until set. The ssrc is kept as a string, and the
 * bitrate field name is used as it stands by its accessors.
 */
package com.yuntongxun.plugin.fullconf.bean;

/**
 * 一路远端视频的统计(宽高、编码、码率、帧率、ssrc)
 */
public class ConfReport {

    private int channeId;
    private String codecName;
    private int transmitBitraate;
    private int width;
    private int height;
    private int frameRate;
    private String ssrc;

    public void setChanneId(int channeId) {
        this.channeId = channeId;
    }

    public String getCodecName() {
        return codecName;
    }

    public void setCodecName(String codecName) {
        this.codecName = codecName;
    }

    public int getTransmitBitraate() {
        return transmitBitraate;
    }

    public void setTransmitBitraate(int transmitBitraate) {
        this.transmitBitraate = transmitBitraate;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public String getSsrc() {
        return ssrc;
    }

    public void setSsrc(String ssrc) {
        this.ssrc = ssrc;
    }
}
