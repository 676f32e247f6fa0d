/*
 * Immutable value that pairs an account with the width and height of the video it sends. The
 * constructor sets all three and checks none of them.
 */
package com.yuntongxun.ecsdk;

/**
 * The size of the video an account sends.
 */
public class VideoRatio {

    private final String account;
    private final int width;
    private final int height;

    public VideoRatio(String account, int width, int height) {
        this.account = account;
        this.width = width;
        this.height = height;
    }

    public String getAccount() {
        return account;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
