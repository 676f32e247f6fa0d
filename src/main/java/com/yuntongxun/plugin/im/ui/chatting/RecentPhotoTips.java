/*
 * Queries the shared image store for the newest images, sorted by date added descending. It
 * returns at most MAX_COUNT of them, each with its path, its time in milliseconds and a
 * mini-thumbnail path. Each image costs one extra thumbnail query through queryThumb, and any
 * failure leaves a shorter, possibly empty list.
 */
package com.yuntongxun.plugin.im.ui.chatting;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.yuntongxun.plugin.common.common.utils.LogUtil;

import java.util.ArrayList;

/**
 * 从系统相册读取最近拍摄/保存的图片，最新的在前
 */
public class RecentPhotoTips {

    private static final String TAG = LogUtil.getLogUtilsTag(RecentPhotoTips.class);
    private static final int MAX_COUNT = 3;
    private final Context mContext;

    public RecentPhotoTips(Context context) {
        mContext = context;
    }

    public ArrayList<RecentImage> getRecentImages() {
        ArrayList<RecentImage> images = new ArrayList<>();
        ContentResolver resolver = mContext.getContentResolver();
        Cursor cursor = null;
        try {
            // The projection order fixes the column indexes read below: 0 is the id, 1 the file
            // path and 2 the date added.
            cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED},
                    null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            // Stops at the end of the cursor or after three images, whichever comes first. A null
            // cursor yields an empty list.
            while (cursor != null && cursor.moveToNext() && images.size() < MAX_COUNT) {
                RecentImage image = new RecentImage();
                image.orignal = cursor.getString(1);
                // DATE_ADDED is in seconds, so 1,500 becomes 1,500,000 milliseconds.
                image.time = cursor.getLong(2) * 1000;
                image.thumbUrl = queryThumb(resolver, cursor.getLong(0));
                images.add(image);
            }
        } catch (Exception e) {
            // Errors are logged, not thrown. Images gathered before the failure are still
            // returned, and finally closes the cursor.
            LogUtil.e(TAG, "query recent images " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return images;
    }

    /**
     * Returns the mini-thumbnail path, or null when no cursor is returned or the cursor has no
     * row. The cursor is closed on every path that opens one.
     */
    private String queryThumb(ContentResolver resolver, long imageId) {
        Cursor cursor = MediaStore.Images.Thumbnails.queryMiniThumbnail(resolver, imageId,
                MediaStore.Images.Thumbnails.MINI_KIND, new String[]{MediaStore.Images.Thumbnails.DATA});
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * orignal holds the full image path, thumbUrl may be null, and time is in milliseconds.
     */
    public static class RecentImage {
        public String orignal;
        public String thumbUrl;
        public long time;
    }
}
