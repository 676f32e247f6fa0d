package com.yuntongxun.plugin.common.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

/**
 * String, list, size and bitmap helpers used all over the plugins.
 */
public class BackwardSupportUtil {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern DIGITS = Pattern.compile("^\\d+$");

    public static boolean isNullOrNil(String str) {
        return str == null || str.length() <= 0;
    }

    public static String nullAsNil(String str) {
        return str == null ? "" : str;
    }

    /**
     * The text after the last separator, e.g. "confid=123" with "=" gives "123". Without the
     * separator the whole string comes back.
     */
    public static String getLastWords(String str, String separator) {
        if (isNullOrNil(str)) {
            return "";
        }
        int index = str.lastIndexOf(separator);
        return index < 0 ? str : str.substring(index + separator.length());
    }

    public static String listToString(List<String> list, String separator) {
        if (list == null) {
            return "";
        }
        return TextUtils.join(separator, list);
    }

    public static String arrayToString(String[] array, String separator) {
        if (array == null) {
            return "";
        }
        return TextUtils.join(separator, array);
    }

    /**
     * Splits the text into a mutable list; empty parts are dropped.
     */
    public static List<String> stringtoList(String str, String separator) {
        List<String> list = new ArrayList<>();
        if (isNullOrNil(str)) {
            return list;
        }
        for (String s : str.split(Pattern.quote(separator))) {
            if (!isNullOrNil(s)) {
                list.add(s);
            }
        }
        return list;
    }

    /**
     * A mutable list holding the array's items.
     */
    public static List<String> stringsToList(String[] array) {
        List<String> list = new ArrayList<>();
        if (array != null) {
            list.addAll(Arrays.asList(array));
        }
        return list;
    }

    public static int fromDPToPix(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    /**
     * Despite its name this scales a dp-like value by the screen density, the same as
     * fromDPToPix.
     */
    public static int px2dip(Context context, float value) {
        return fromDPToPix(context, value);
    }

    public static int getWidthPixels(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    public static int getInt(String str, int def) {
        try {
            return isNullOrNil(str) ? def : Integer.parseInt(str.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static long getLong(String str, long def) {
        try {
            return isNullOrNil(str) ? def : Long.parseLong(str.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * True for a group id (they start with "g"), despite the name.
     */
    public static boolean isPeerChat(String id) {
        return id != null && id.toLowerCase().startsWith("g");
    }

    public static boolean isMobileNO(String str) {
        return str != null && MOBILE.matcher(str).matches();
    }

    /**
     * True when the text is made of digits only.
     */
    public static boolean number(String str) {
        return str != null && DIGITS.matcher(str).matches();
    }

    /**
     * The upper-case first letter of a spelling, or "#" when it does not start with a letter.
     */
    public static String getAlpha(String spell) {
        if (isNullOrNil(spell)) {
            return "#";
        }
        char c = Character.toUpperCase(spell.trim().isEmpty() ? '#' : spell.trim().charAt(0));
        return (c >= 'A' && c <= 'Z') ? String.valueOf(c) : "#";
    }

    public static long currentTicks() {
        return SystemClock.elapsedRealtime();
    }

    /**
     * The text as a spannable for display at the given pixel size.
     */
    public static SpannableString getText(Context context, String text, int textSize) {
        return new SpannableString(nullAsNil(text));
    }

    /**
     * A blurred copy of the bitmap (stack blur with the given radius).
     */
    public static Bitmap fastBlurBitmap(Bitmap source, int radius) {
        if (source == null || radius < 1) {
            return null;
        }
        Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        blurPass(pix, tmp, w, h, radius, true);
        blurPass(tmp, pix, w, h, radius, false);
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * One box-blur pass along rows (horizontal) or columns.
     */
    private static void blurPass(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < len; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int p = in[horizontal ? line * w + k : k * w + line];
                    a += (p >>> 24);
                    red += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                out[horizontal ? line * w + i : i * w + line] = ((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
    }

    /**
     * Saves a frame of the video beside it as path + "_thum" (JPEG).
     */
    public static void generateThumbnail(String videoPath) {
        if (isNullOrNil(videoPath)) {
            return;
        }
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
        if (bitmap == null) {
            return;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(videoPath + "_thum");
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
