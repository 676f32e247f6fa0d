package com.yuntongxun.plugin.login.updateapp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the update package with a plain GET, going on from a part already on disk when its
 * total size is known, and reports progress to its listener. Runs on the caller's thread.
 */
public class UpdaterDownloader {

    /** The package's total size from an earlier try, or 0. */
    private final long sumByte;
    private ReadDataListener mListener;
    private volatile boolean mCancelled;

    public UpdaterDownloader(long sumByte, ReadDataListener listener) {
        this.sumByte = sumByte;
        this.mListener = listener;
    }

    public void setDownloaderListener(ReadDataListener listener) {
        mListener = listener;
    }

    public void cancle() {
        mCancelled = true;
    }

    /**
     * Downloads uri into path; the total size is saved as "updater_sumByte" so a later try can go
     * on from the part already written.
     */
    public void doDownload(String uri, String path) throws HandlerException {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        long read = sumByte > 0 && file.length() < sumByte ? file.length() : 0;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(uri).openConnection();
            if (read > 0) {
                connection.setRequestProperty("Range", "bytes=" + read + "-");
            }
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                throw new HandlerException("download answered " + code);
            }
            if (code == HttpURLConnection.HTTP_OK) {
                read = 0;
            }
            long total = read + connection.getContentLength();
            SystemConfigPrefs.getSystemConfigPrefsEdit().putLong("updater_sumByte", total).commit();
            try (InputStream in = connection.getInputStream();
                 FileOutputStream out = new FileOutputStream(file, read > 0)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    if (mCancelled) {
                        if (mListener != null) {
                            mListener.onCancle();
                        }
                        return;
                    }
                    out.write(buffer, 0, n);
                    read += n;
                    if (mListener != null) {
                        mListener.notifyByteProgress(total, read);
                    }
                }
            }
            if (mListener != null) {
                mListener.onComplete();
            }
        } catch (IOException e) {
            throw new HandlerException("download of " + uri + " failed", e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
