/*
 * Process-wide holder, created lazily under a lock, for the single long-press handler the picture
 * viewer looks up; the getter returns null until one is set.
 */
package com.yuntongxun.plugin.gallery.picture;

/**
 * Holds the app's {@link IPicture}.
 */
public class PictureHelper {

    private static PictureHelper sInstance;

    private IPicture mPictureCallBack;

    public static synchronized PictureHelper getInstance() {
        if (sInstance == null) {
            sInstance = new PictureHelper();
        }
        return sInstance;
    }

    public void setPictureCallBack(IPicture callBack) {
        mPictureCallBack = callBack;
    }

    public IPicture getPictureCallBack() {
        return mPictureCallBack;
    }
}
