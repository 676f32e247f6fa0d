package com.yuntongxun.plugin.common;

import android.content.Context;

/**
 * Holds the listener that sets up the red packet (payment) service.
 */
public class RedPacketManager {

    private static RedPacketManager sInstance;
    private OnRedPacketListener mOnRedPacketListener;

    public static synchronized RedPacketManager getInstance() {
        if (sInstance == null) {
            sInstance = new RedPacketManager();
        }
        return sInstance;
    }

    public void setOnRedPacketListener(OnRedPacketListener listener) {
        mOnRedPacketListener = listener;
    }

    /** Sets up the red packet service for the signed-in user. */
    public void initRedPacket(Context context) {
        if (mOnRedPacketListener != null) {
            mOnRedPacketListener.onInitRedPacket(context);
        }
    }

    public interface OnRedPacketListener {
        void onInitRedPacket(Context context);
    }
}
