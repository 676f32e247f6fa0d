/*
 * Defines the app's folder layout under the root of external storage and creates those folders.
 * The getters return a folder only while storage is mounted and the folder exists or can be made.
 * The class also hashes bytes into MD5 file names, reads a whole file as UTF-8 text, and requests
 * the storage permissions that writing these paths needs.
 */
package com.yuntongxun.plugin.common.common.utils;

import android.Manifest;
import android.app.Activity;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Where the app keeps its files on external storage.
 */
public class FileAccessor {

    /**
     * This is read once, when the class loads, so every path below is fixed from that point on.
     */
    public static final String EXTERNAL_STORE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
    /** The app's root folder; update packages are downloaded here. */
    public static final String APPS_ROOT_DIR = EXTERNAL_STORE_PATH + "/Messenger";
    public static final String IMESSAGE_IMAGE = APPS_ROOT_DIR + "/image";
    public static final String IMESSAGE_AVATAR = APPS_ROOT_DIR + "/avatar";
    public static final String IMESSAGE_VIDEO = APPS_ROOT_DIR + "/video";
    /** Ends with a separator: callers append a file name. */
    public static final String IMESSAGE_FILE = APPS_ROOT_DIR + "/file/";
    public static final String FILE_ENCODE = APPS_ROOT_DIR + "/encode";
    public static final String WEB_DIR_PATH = APPS_ROOT_DIR + "/web";
    public static final String EXPORT_DIR = APPS_ROOT_DIR + "/export";

    /** Creates the app's folders at its start: screens write into them by path. */
    public static void initFileAccess() {
        // Only these five folders are created here; the web and export paths are not. mkdirsDir's
        // result is ignored, so a folder that could not be made goes unreported.
        for (String path : new String[]{IMESSAGE_IMAGE, IMESSAGE_AVATAR, IMESSAGE_VIDEO, IMESSAGE_FILE, FILE_ENCODE}) {
            mkdirsDir(path);
        }
    }

    public static File getImagePathName() {
        return getDir(IMESSAGE_IMAGE);
    }

    public static File getAvatarPathName() {
        return getDir(IMESSAGE_AVATAR);
    }

    public static File getVideoPathName() {
        return getDir(IMESSAGE_VIDEO);
    }

    public static File getFilePathName() {
        return getDir(IMESSAGE_FILE);
    }

    public static File getFileEncodePathName() {
        return getDir(FILE_ENCODE);
    }

    /**
     * The folder, created when missing; null while external storage is not mounted.
     */
    private static File getDir(String path) {
        // This is checked on every call, so a folder can stop being returned when storage is
        // unmounted.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        File dir = new File(path);
        // mkdirs returns false when it fails, and the caller then gets null.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return dir;
    }

    public static boolean mkdirsDir(String path) {
        File dir = new File(path);
        // This returns true for an existing directory. It returns false when a regular file of
        // that name blocks the path.
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * The lower-case hex MD5 of the bytes, used as a file name.
     */
    public static String getFileNameMD5(byte[] data) {
        try {
            // Every Java platform is required to provide MD5, so the catch below only turns the
            // checked exception into an unchecked one.
            return MD5Util.toHex(MessageDigest.getInstance("MD5").digest(data)).toLowerCase();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The file's text (UTF-8), or null when it cannot be read.
     */
    public static String readContentByFile(String path) {
        // A null path, a missing path or a directory gives null before any stream is opened.
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            // The buffer is sized from the file's current length.
            byte[] data = new byte[(int) new File(path).length()];
            int read = 0;
            // read may return fewer bytes than asked for, so the loop keeps going until the buffer
            // is full.
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                // If the file shrank since its length was taken, reading stops early. Only the
                // bytes actually read are decoded below.
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(data, 0, read, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * The request code is 0. The outcome reaches the activity's onRequestPermissionsResult.
     */
    public static void requestStoragePermissions(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
    }
}
