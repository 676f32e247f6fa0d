package com.yuntongxun.ecsdk.voip.video;

/**
 * Stand-in for the SDK's OpenGL video renderer, a device that can't be had here: it takes the
 * frames and counts them, and draws nothing.
 */
public class ECOpenGlRender {

    private long mFrames;

    public void renderFrame(byte[] frame, int width, int height, int rotation) {
        mFrames++;
    }

    public void renderFrame(byte[] frame, int width, int height, int rotation, int size) {
        mFrames++;
    }

    public void renderCapture(byte[] frame, int width, int height, int rotation, int size) {
        mFrames++;
    }
}
