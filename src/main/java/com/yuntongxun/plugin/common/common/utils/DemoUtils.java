/*
 * Groups device, file-name and image helpers. Image work reads only the dimensions through
 * getBitmapOptions. decodeSampled then picks a power-of-two sample size, the result is rotated by
 * the EXIF degrees, and saveImageFile writes the compressed bitmap. Methods without a context
 * argument use the application context from RongXinApplicationContext, so that context must exist
 * first. The Wi-Fi and network queries return "" instead of null when the service or connection
 * info is missing.
 */
package com.yuntongxun.plugin.common.common.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.yuntongxun.plugin.common.R;
import com.yuntongxun.plugin.common.RongXinApplicationContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Device, file name and bitmap helpers.
 */
public class DemoUtils {

    private static final String TAG = LogUtil.getLogUtilsTag(DemoUtils.class);

    public static int getLauncherIcon() {
        return getLauncherIcon(RongXinApplicationContext.getContext());
    }

    /**
     * The app's icon resource.
     */
    public static int getLauncherIcon(Context context) {
        // A null context, or an application whose icon resource is 0, falls back to the library's
        // own launcher mipmap.
        int icon = context == null ? 0 : context.getApplicationInfo().icon;
        return icon != 0 ? icon : R.mipmap.ic_launcher;
    }

    public static String md5(String text) {
        return MD5Util.md5(text);
    }

    /**
     * The key of the level rule between two person levels for an action ("chat", "viewData").
     */
    public static String getLvKey(String myLevel, String otherLevel, String action) {
        // Example: levels "2" and "5" with "chat" give "2_5_chat". The order matters, so swapping
        // the levels gives a different key.
        return myLevel + "_" + otherLevel + "_" + action;
    }

    public static int getScreenWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * The height of the navigation bar: the real display height less the usable one.
     */
    public static int getVirtualBarHeigh(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point real = new Point();
        Point usable = new Point();
        // getRealSize includes the system bars and getSize leaves them out. For example, 2340 real
        // and 2214 usable gives 126; the result is clamped so it is never negative.
        display.getRealSize(real);
        display.getSize(usable);
        return Math.max(0, real.y - usable.y);
    }

    /**
     * A stable id of this device.
     */
    public static String getImieStatus(Context context) {
        return DeviceUtils.getDeviceId(context);
    }

    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getMacAddress(Context context) {
        WifiInfo info = getWifiInfo(context);
        return info == null ? "" : info.getMacAddress();
    }

    /**
     * The connected Wi-Fi name without quotes, or "" when there is none.
     */
    @SuppressLint("MissingPermission")
    public static String getSSID(Context context) {
        WifiInfo info = getWifiInfo(context);
        String ssid = info == null ? null : info.getSSID();
        // The platform reports a named network wrapped in double quotes, which are stripped here.
        return ssid == null ? "" : ssid.replace("\"", "");
    }

    @SuppressLint("MissingPermission")
    private static WifiInfo getWifiInfo(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifi == null ? null : wifi.getConnectionInfo();
    }

    /**
     * The active network's type name ("WIFI", "MOBILE"), or "" offline.
     */
    @SuppressLint("MissingPermission")
    public static String getNetworkTypeName(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null ? "" : info.getTypeName();
    }

    public static boolean isOPenGps(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Either the GPS or the network provider being enabled counts as location being on.
        return lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /**
     * The name after the last separator.
     */
    public static String getFilename(String path) {
        if (path == null) {
            return "";
        }
        // Without a '/', lastIndexOf gives -1, so the whole string is returned; a path ending in
        // '/' gives "".
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * The extension without the dot, or "" when there is none.
     */
    public static String getExtensionName(String path) {
        String name = getFilename(path);
        int dot = name.lastIndexOf('.');
        // The name is cut from the path first, so a dot in a folder name is ignored. Only the last
        // dot counts: "a/b.tar.gz" gives "gz" and "a/readme" gives "".
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /**
     * The image's size (outWidth, outHeight) without decoding its pixels.
     */
    public static BitmapFactory.Options getBitmapOptions(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile returns no bitmap but fills outWidth and
        // outHeight. These are not positive when the file is missing or not an image, which
        // decodeSampled treats as failure.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options;
    }

    /**
     * The rotation that the image's EXIF orientation asks for, in degrees.
     */
    public static int getBitmapDegrees(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Only the three plain rotations map to degrees. Mirrored or unset orientations, and a
            // file ExifInterface cannot read, all give 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * Writes the bitmap to dir/name.
     *
     * @return false when there is no bitmap
     */
    public static boolean saveImageFile(Bitmap bitmap, int quality, Bitmap.CompressFormat format,
                                        String dir, String name) throws IOException {
        if (bitmap == null) {
            return false;
        }
        File folder = new File(dir);
        if (!folder.exists()) {
            // If the folder cannot be created, opening the stream below throws, and the caller
            // receives it as an IOException.
            folder.mkdirs();
        }
        FileOutputStream out = new FileOutputStream(new File(folder, name));
        try {
            // compress reports false when it cannot encode the bitmap. An existing file with the
            // same name is overwritten, and the stream is closed on every path.
            return bitmap.compress(format, quality, out);
        } finally {
            out.close();
        }
    }

    /**
     * Rotates the image at path and writes it to dir/name.
     */
    public static boolean rotateCreateBitmap(String path, int degree, Bitmap.CompressFormat format,
                                             String dir, String name) {
        Bitmap source = BitmapFactory.decodeFile(path);
        if (source == null) {
            return false;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // With filter set to true the rotated copy is smoothed. For a zero rotation createBitmap
        // may hand back the source object itself, which the identity check below accounts for.
        Bitmap rotated = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        try {
            return saveImageFile(rotated, 100, format, dir, name);
        } catch (IOException e) {
            LogUtil.e(TAG, "rotateCreateBitmap failed " + e.getMessage());
            return false;
        } finally {
            // Both bitmaps are freed whether saving succeeded or threw. When the two are the same
            // object, it is recycled only once.
            if (rotated != source) {
                rotated.recycle();
            }
            source.recycle();
        }
    }

    /**
     * Scales the image down to fit width x height and writes it to dir/name.
     */
    public static boolean createThumbnailFromOrig(String path, int width, int height,
                                                  Bitmap.CompressFormat format, int quality,
                                                  String dir, String name) {
        // The sampled decode only gets within a factor of two of the box; the exact fit comes from
        // the scaling below.
        Bitmap bitmap = decodeSampled(path, width, height);
        if (bitmap == null) {
            return false;
        }
        // The scale is capped at 1, so small images are never enlarged. Example: a 1600x1200 file
        // fitted to 400x400 is decoded at sample 2 as 800x600. The scale is min(0.5, 0.667) = 0.5,
        // giving 400x300, and Math.max keeps each side at least 1 px.
        float scale = Math.min(1f, Math.min(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight()));
        Bitmap scaled = scale < 1f ? Bitmap.createScaledBitmap(bitmap,
                Math.max(1, (int) (bitmap.getWidth() * scale)), Math.max(1, (int) (bitmap.getHeight() * scale)), true) : bitmap;
        // Rotation comes after scaling, so at 90 or 270 degrees the saved width and height are the
        // scaled height and width.
        int degree = getBitmapDegrees(path);
        if (degree != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            scaled = Bitmap.createBitmap(scaled, 0, 0, scaled.getWidth(), scaled.getHeight(), matrix, true);
        }
        try {
            return saveImageFile(scaled, quality, format, dir, name);
        } catch (IOException e) {
            LogUtil.e(TAG, "createThumbnailFromOrig failed " + e.getMessage());
            return false;
        }
    }

    /**
     * The image decoded at about screen size.
     */
    public static Bitmap getSuitableBitmap(String path) {
        // Needs the application context to be set, since it reads the screen size from its
        // resources.
        DisplayMetrics metrics = RongXinApplicationContext.getContext().getResources().getDisplayMetrics();
        return decodeSampled(path, metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * Returns null when the file has no readable size. Otherwise it decodes at the largest
     * power-of-two sample that still leaves both sides at least width and height.
     */
    private static Bitmap decodeSampled(String path, int width, int height) {
        BitmapFactory.Options options = getBitmapOptions(path);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        // Example: a 4000x3000 image aimed at 1080x1920. 4000/2 = 2000 is at least 1080, but
        // 3000/2 = 1500 is below 1920, so the sample stays 1 and the image decodes at full size.
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        // inJustDecodeBounds must be cleared, or this second decode would again return only the
        // dimensions.
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Copies the image into the public pictures folder and adds it to the gallery.
     */
    public static boolean saveImage(String path) {
        if (!FileUtils.checkFile(path)) {
            return false;
        }
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The copy is always named with the current milliseconds and a .jpg ending, and registered
        // as image/jpeg, whatever the source's format.
        String name = System.currentTimeMillis() + ".jpg";
        byte[] data = FileUtils.readFlieToByte(path, 0, FileUtils.decodeFileLength(path));
        // copyFile signals success with 0. Any other result returns false before the gallery is
        // touched.
        if (FileUtils.copyFile(dir.getAbsolutePath(), name, data) != 0) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, new File(dir, name).getAbsolutePath());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // A failed gallery insert is only logged; the file has already been copied, so the method
        // still returns true.
        try {
            RongXinApplicationContext.getContext().getContentResolver()
                    .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
            LogUtil.e(TAG, "saveImage: gallery insert failed " + e.getMessage());
        }
        return true;
    }

    /**
     * Sets left and right margins (dp) on every tab of the layout, which narrows its indicator.
     */
    public static void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        // Depends on a TabLayout's first child being the LinearLayout strip that holds the tab
        // views. Any other structure leaves the tabs unchanged.
        if (tabs.getChildCount() == 0 || !(tabs.getChildAt(0) instanceof LinearLayout)) {
            return;
        }
        LinearLayout strip = (LinearLayout) tabs.getChildAt(0);
        DisplayMetrics metrics = tabs.getResources().getDisplayMetrics();
        // The cast truncates; for example, 10 dp at density 3.0 gives 30 px and 5 dp at 1.5 gives
        // 7.
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, metrics);
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, metrics);
        for (int i = 0; i < strip.getChildCount(); i++) {
            View child = strip.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            // Width 0 with weight 1 shares the strip equally among the tabs, each inset by the
            // margins. The padding is cleared so the margins alone set the gap.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    /**
     * Plays an asset sound once or in a loop. A sound played once releases its player when it
     * ends; a looping one plays until the caller stops and releases the player returned.
     *
     * @return the player, or null when the sound could not be played
     */
    public static MediaPlayer playNotifycationMusic(Context context, String assetName, boolean loop) {
        try {
            AssetFileDescriptor fd = context.getAssets().openFd(assetName);
            final MediaPlayer player = new MediaPlayer();
            player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            // Closing the asset descriptor here is fine: setDataSource is done with it once the
            // call returns.
            fd.close();
            player.setLooping(loop);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            // prepare is synchronous, so it blocks the calling thread until the sound is ready to
            // start.
            player.prepare();
            player.start();
            return player;
        } catch (IOException e) {
            LogUtil.e(TAG, "playNotifycationMusic failed " + e.getMessage());
            return null;
        }
    }
}
