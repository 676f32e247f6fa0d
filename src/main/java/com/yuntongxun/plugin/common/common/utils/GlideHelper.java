package com.yuntongxun.plugin.common.common.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.StringSignature;

/**
 * Image loading with Glide, and the generated text avatar (the end of a name on a coloured
 * disc) used where a person has no photo.
 */
public class GlideHelper {

    private static final int[] AVATAR_COLORS = {
            0xFF5C9DF2, 0xFF4FC3A1, 0xFFF5A623, 0xFFEF6C6C, 0xFF9B7DE8, 0xFF4DB6E6
    };

    public static void displayImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).dontAnimate().into(imageView);
    }

    /**
     * Shows the image, with the resource while it loads and when it fails.
     */
    public static void displayImage(Context context, String url, ImageView imageView, int placeholder) {
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder).dontAnimate().into(imageView);
    }

    /**
     * A photo that is cached as it is, with the resource while it loads and when it fails.
     */
    public static void displayNormalPhoto(Context context, String url, ImageView imageView, int placeholder) {
        Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(placeholder).error(placeholder).dontAnimate().into(imageView);
    }

    /**
     * A person's photo: md5 tells a changed photo at the same url; without a photo the text
     * avatar of name and account shows.
     */
    public static void display(Context context, String url, String md5, String name, String account, ImageView imageView) {
        Drawable fallback = getDefaultDrawable(name, account);
        if (TextUtils.isEmpty(url)) {
            imageView.setImageDrawable(fallback);
            return;
        }
        Glide.with(context).load(url).signature(new StringSignature(md5 == null ? "" : md5))
                .placeholder(fallback).error(fallback).dontAnimate().into(imageView);
    }

    /**
     * Shows the text avatar of the name (or the account when there is no name).
     */
    public static void displayDefault(ImageView imageView, String account, String name) {
        imageView.setImageDrawable(getDefaultDrawable(name, account));
    }

    public static Drawable getDefaultDrawable(String name, String account) {
        return new TextAvatarDrawable(name, account, -1, 0, 0, 0);
    }

    /**
     * A round text avatar whose letters are textSize pixels high.
     */
    public static Drawable getDefaultDrawable(String name, String account, int textSize) {
        return new TextAvatarDrawable(name, account, -1, textSize, 0, 0);
    }

    /**
     * A width x height text avatar with rounded corners of the given radius.
     */
    public static Drawable getDefaultDrawable(String name, String account, int radius, int width, int height) {
        return new TextAvatarDrawable(name, account, radius, 0, width, height);
    }

    /**
     * The last (up to) two characters of the name, or of the account without a name.
     */
    static String avatarText(String name, String account) {
        String text = !TextUtils.isEmpty(name) ? name.trim() : (account == null ? "" : account.trim());
        return text.length() <= 2 ? text : text.substring(text.length() - 2);
    }

    /**
     * Letters on a coloured shape; the colour follows the account, so a person keeps theirs.
     */
    private static class TextAvatarDrawable extends Drawable {

        private final String mText;
        private final int mRadius;
        private final int mTextSize;
        private final int mWidth;
        private final int mHeight;
        private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        TextAvatarDrawable(String name, String account, int radius, int textSize, int width, int height) {
            mText = avatarText(name, account);
            mRadius = radius;
            mTextSize = textSize;
            mWidth = width;
            mHeight = height;
            String key = account != null ? account : (name != null ? name : "");
            mBgPaint.setColor(AVATAR_COLORS[(key.hashCode() & 0x7fffffff) % AVATAR_COLORS.length]);
            mTextPaint.setColor(Color.WHITE);
            mTextPaint.setTextAlign(Paint.Align.CENTER);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            if (b.isEmpty()) {
                return;
            }
            RectF rect = new RectF(b);
            if (mRadius < 0) {
                canvas.drawCircle(rect.centerX(), rect.centerY(), Math.min(rect.width(), rect.height()) / 2f, mBgPaint);
            } else {
                canvas.drawRoundRect(rect, mRadius, mRadius, mBgPaint);
            }
            float size = mTextSize > 0 ? mTextSize : Math.min(b.width(), b.height()) * 0.36f;
            mTextPaint.setTextSize(size);
            Paint.FontMetrics fm = mTextPaint.getFontMetrics();
            canvas.drawText(mText, rect.centerX(), rect.centerY() - (fm.ascent + fm.descent) / 2f, mTextPaint);
        }

        @Override
        public int getIntrinsicWidth() {
            return mWidth > 0 ? mWidth : -1;
        }

        @Override
        public int getIntrinsicHeight() {
            return mHeight > 0 ? mHeight : -1;
        }

        @Override
        public void setAlpha(int alpha) {
            mBgPaint.setAlpha(alpha);
            mTextPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            mBgPaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
