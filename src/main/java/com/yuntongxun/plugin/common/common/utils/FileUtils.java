/*
 * Static file helpers. They check a path and its length, read a byte range, and write a byte array
 * under a folder with numeric result codes. They also copy an asset out, empty a folder
 * recursively, and map a file name's extension to an icon resource. Streams are closed in finally
 * blocks through close, which ignores errors from closing.
 */
package com.yuntongxun.plugin.common.common.utils;

import android.content.Context;

import com.yuntongxun.plugin.common.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Locale;

/**
 * File reading, copying and type helpers.
 */
public class FileUtils {

    /**
     * An example of the tag: "RongXin.FileUtils".
     */
    private static final String TAG = LogUtil.getLogUtilsTag(FileUtils.class);

    public static boolean checkFile(String path) {
        return path != null && new File(path).isFile();
    }

    /**
     * The file's length in bytes, or 0 when it does not exist.
     */
    public static int decodeFileLength(String path) {
        // checkFile is false for null, missing paths and directories, so all of these give 0.
        if (!checkFile(path)) {
            return 0;
        }
        // The length is cut to int, which matches the int offsets readFlieToByte uses.
        return (int) new File(path).length();
    }

    /**
     * Reads length bytes from offset; null when the file is missing or the range is invalid.
     */
    public static byte[] readFlieToByte(String path, int offset, int length) {
        // For a 100-byte file, offset 90 with length 20 asks for byte 110, which is past the end,
        // so the result is null. Offset 80 with length 20 reads the last 20 bytes.
        if (!checkFile(path) || offset < 0 || length <= 0 || offset + length > decodeFileLength(path)) {
            return null;
        }
        RandomAccessFile file = null;
        try {
            file = new RandomAccessFile(path, "r");
            byte[] data = new byte[length];
            file.seek(offset);
            // readFully either fills the whole array or throws EOFException, an IOException that
            // ends in null.
            file.readFully(data);
            return data;
        } catch (IOException e) {
            LogUtil.e(TAG, "readFlieToByte failed " + e.getMessage());
            return null;
        } finally {
            close(file);
        }
    }

    /**
     * Writes the bytes to dir/name.
     *
     * @return 0 on success, -1 when the data is empty, -2 when the write fails
     */
    public static int copyFile(String dir, String name, byte[] data) {
        // Empty data is rejected before any folder or file is created.
        if (data == null || data.length == 0) {
            return -1;
        }
        File folder = new File(dir);
        // Missing parent folders are created. If that fails, the result is the same -2 as a failed
        // write.
        if (!folder.exists() && !folder.mkdirs()) {
            return -2;
        }
        FileOutputStream out = null;
        try {
            // An existing file of that name is truncated and overwritten.
            out = new FileOutputStream(new File(folder, name));
            out.write(data);
            return 0;
        } catch (IOException e) {
            LogUtil.e(TAG, "copyFile failed " + e.getMessage());
            return -2;
        } finally {
            close(out);
        }
    }

    /**
     * Writes the bytes to dir/name + ext.
     */
    public static int copyFile(String dir, String name, String ext, byte[] data) {
        // ext is appended as it is, so it must include its own dot: ("a", ".jpg") writes a.jpg.
        return copyFile(dir, name + ext, data);
    }

    /**
     * Copies an asset into the given file.
     */
    public static boolean copyAssetFile(Context context, String assetName, File dest) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getAssets().open(assetName);
            out = new FileOutputStream(dest);
            // Each pass copies up to 8 KB.
            byte[] buffer = new byte[8192];
            int n;
            // The loop ends on -1 at the end of the asset. A zero-length read would also end it.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            LogUtil.e(TAG, "copyAssetFile failed " + e.getMessage());
            return false;
        } finally {
            // Both streams are closed even when open or copy fails. An output file that was
            // already created can stay behind partly written.
            close(in);
            close(out);
        }
    }

    /**
     * Deletes every file and folder inside the folder; the folder itself stays.
     */
    public static void delAllFile(String path) {
        File dir = new File(path);
        // listFiles returns null for a path that is not a directory or can't be read, and then
        // nothing happens.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Subfolders are emptied first, because File.delete fails on a folder that still
                // has entries. The return value of delete is not checked.
                delAllFile(file.getAbsolutePath());
            }
            file.delete();
        }
    }

    /**
     * The lower-case extension without the dot, or "" when there is none.
     */
    public static String getExtension(String name) {
        if (name == null) {
            return "";
        }
        // A dot before the last slash belongs to a folder name: "v1.2/readme" gives "".
        // "Photo.JPG" gives "jpg".
        int slash = name.lastIndexOf('/');
        int dot = name.lastIndexOf('.');
        if (dot < 0 || dot < slash) {
            return "";
        }
        return name.substring(dot + 1).toLowerCase(Locale.US);
    }

    /**
     * The icon for a file name, chosen by its extension.
     */
    public static int getFileTypeRes(String fileName) {
        // Matching is on the lower-cased extension. A name without an extension, or with one not
        // listed, gets the unknown icon.
        String ext = getExtension(fileName);
        switch (ext) {
            case "doc":
            case "docx":
            case "wps":
                return R.drawable.common_file_type_word;
            case "xls":
            case "xlsx":
                return R.drawable.common_file_type_excel;
            case "ppt":
            case "pptx":
                return R.drawable.common_file_type_ppt;
            case "pdf":
                return R.drawable.common_file_type_pdf;
            case "txt":
            case "log":
                return R.drawable.common_file_type_txt;
            case "zip":
            case "rar":
            case "7z":
                return R.drawable.common_file_type_zip;
            case "jpg":
            case "jpeg":
            case "png":
            case "gif":
            case "bmp":
                return R.drawable.common_file_type_image;
            case "mp4":
            case "3gp":
            case "avi":
            case "mov":
                return R.drawable.common_file_type_video;
            case "mp3":
            case "amr":
            case "wav":
            case "aac":
                return R.drawable.common_file_type_audio;
            default:
                return R.drawable.common_file_type_unknown;
        }
    }

    /**
     * Null is skipped and close errors are swallowed, so cleanup in a finally block never throws.
     */
    public static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
