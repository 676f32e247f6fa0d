package com.yuntongxun.ecsdk;

/**
 * A camera of the device and the sizes it captures.
 */
public class CameraInfo {

    public int index;
    public String name;
    public CameraCapability[] caps;

    public static class CameraCapability {
        public int width;
        public int height;
        public int maxfps;
    }
}
