/*
 * Keeps one shared red-packet hook for the process: the app sets it, and chat code reads it back
 * through getInstance(). getOnIMRedPacketListener returns null until a listener is set.
 */
package com.yuntongxun.plugin.im.manager;

/**
 * Holds the app's red-packet hooks for the chat screen.
 */
public class IMRedPacketManager {

    private static IMRedPacketManager sInstance;

    private OnIMRedPacketListener mListener;

    public static synchronized IMRedPacketManager getInstance() {
        if (sInstance == null) {
            sInstance = new IMRedPacketManager();
        }
        return sInstance;
    }

    public void setOnIMRedPacketListener(OnIMRedPacketListener listener) {
        mListener = listener;
    }

    public OnIMRedPacketListener getOnIMRedPacketListener() {
        return mListener;
    }
}
