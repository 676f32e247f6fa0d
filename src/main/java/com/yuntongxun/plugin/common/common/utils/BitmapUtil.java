package com.yuntongxun.plugin.common.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saving and rounding bitmaps.
 */
public class BitmapUtil {

    private static final String TAG = LogUtil.getLogUtilsTag(BitmapUtil.class);

    /**
     * Writes the bitmap as a JPEG to the path (its folder is created).
     *
     * @return the path, or null when there is no bitmap or the write fails
     */
    public static String saveBitmapToLocalSDCard(Bitmap bitmap, String path) {
        if (bitmap == null || path == null) {
            return null;
        }
        File file = new File(path);
        if (file.getParentFile() != null && !file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            return path;
        } catch (IOException e) {
            LogUtil.e(TAG, "saveBitmapToLocalSDCard failed " + e.getMessage());
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Saves a group's avatar where the avatar loaders look for it: the avatar folder, named by
     * the md5 of the group id.
     */
    public static String saveBitmapToLocal(String groupId, Bitmap bitmap) {
        File dir = FileAccessor.getAvatarPathName();
        if (dir == null) {
            return null;
        }
        return saveBitmapToLocalSDCard(bitmap, dir + "/" + DemoUtils.md5(groupId));
    }

    /**
     * A copy with rounded corners of radius pixels; with recycle the source is recycled.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap source, boolean recycle, int radius) {
        if (source == null) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
        if (recycle && source != result) {
            source.recycle();
        }
        return result;
    }
}
