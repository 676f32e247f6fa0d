/*
 * Runs one download off the main thread. onPreExecute shows the web view's progress dialog.
 * doInBackground streams the first url into a file in the files folder, sending the web view's
 * cookie. onPostExecute closes the dialog and either shows a failure toast or starts the web
 * view's file intent for the result. A null file is the only failure signal passed from the
 * background step to the main-thread step.
 */
package com.yuntongxun.rongxin.lite.ui.work.pro;

import android.content.ActivityNotFoundException;
import android.os.AsyncTask;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.yuntongxun.plugin.common.common.utils.FileAccessor;
import com.yuntongxun.plugin.common.common.utils.FileUtils;
import com.yuntongxun.plugin.common.common.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file a work web page offers (its url) into the files folder with the page's
 * cookie, then opens it with an app that views its type.
 */
public class WorkWebviewDownloaderTask extends AsyncTask<String, Void, File> {

    private static final String TAG = LogUtil.getLogUtilsTag(WorkWebviewDownloaderTask.class);
    private final WorkShowWebView webView;

    public WorkWebviewDownloaderTask(WorkShowWebView webView) {
        this.webView = webView;
    }

    @Override
    protected void onPreExecute() {
        webView.showProgressDialog();
    }

    @Override
    protected File doInBackground(String... urls) {
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            // Sends the page's cookie so the server sees the same session for the download as for
            // the page.
            if (webView.cookie != null) {
                connection.setRequestProperty("Cookie", webView.cookie);
            }
            File folder = new File(FileAccessor.IMESSAGE_FILE);
            // The mkdirs result is not checked; if the folder is still missing, the
            // FileOutputStream below throws and the download reports failure.
            folder.mkdirs();
            // The name comes from Content-Disposition, else the url path, else a default based on
            // the content type. Reading the header opens the connection, so network errors surface
            // here too. Any existing file with that name is overwritten.
            File file = new File(folder, URLUtil.guessFileName(urls[0],
                    connection.getHeaderField("Content-Disposition"), connection.getContentType()));
            in = connection.getInputStream();
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            // read returns -1 at end of stream, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return file;
        } catch (Exception e) {
            LogUtil.e(TAG, "download failed " + e);
            return null;
        } finally {
            FileUtils.close(out);
            FileUtils.close(in);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(File file) {
        webView.closeProgressDialog();
        if (file == null) {
            Toast.makeText(webView, "下载失败", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            webView.startActivity(webView.getFileIntent(file));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(webView, "没有可以打开此文件的应用", Toast.LENGTH_SHORT).show();
        }
    }
}
