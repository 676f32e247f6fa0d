/*
 * Keeps one shared LinkManager that passes each shared link to the listener the app registered
 * last. getInstance is synchronized, so two threads making the first call still create a single
 * instance.
 */
package com.yuntongxun.plugin.common.common;

import android.app.Activity;
import android.content.Context;

/**
 * Hands a link that a web page shares to the app, which forwards, publishes or stores it.
 */
public class LinkManager {

    private static LinkManager sInstance;
    /**
     * Only one listener is held; a second setLinkShareResultListener call replaces the first.
     */
    private LinkShareResultListener mListener;

    public static synchronized LinkManager getInstance() {
        if (sInstance == null) {
            sInstance = new LinkManager();
        }
        return sInstance;
    }

    public void setLinkShareResultListener(LinkShareResultListener listener) {
        mListener = listener;
    }

    public void shareOrFavoriteLink(Activity activity, ShareResultInfo info) {
        // With no listener set, the link is dropped and nothing reports it.
        if (mListener != null) {
            mListener.onLinkShareResult(activity, info);
        }
    }

    public interface LinkShareResultListener {
        void onLinkShareResult(Activity activity, ShareResultInfo info);

        void onOpenOfficialAccountInfo(Context context, String accountId);

        void viewWebPictures(Context context, String[] urls, int index);
    }
}
