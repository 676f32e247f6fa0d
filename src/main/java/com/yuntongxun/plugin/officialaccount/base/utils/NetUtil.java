/*
 * Probes HTTP addresses in two ways: testUrlConnection fetches a status code on a new background
 * thread and reports it through a listener, while isNetFileAvailable blocks the caller and returns
 * whether any status line came back. Neither reads a body, and both disconnect right after getting
 * the status.
 */
package com.yuntongxun.plugin.officialaccount.base.utils;

import android.text.TextUtils;

import com.yuntongxun.plugin.officialaccount.ui.view.OfficialAccountMsgItemView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class NetUtil {

    /**
     * The listener runs on the worker thread, not on the caller's thread. It is not called when
     * the URL is malformed or the request fails, because the exception is printed and swallowed.
     */
    public static void testUrlConnection(final String address,
                                         final OfficialAccountMsgItemView.OnNetLinkStateListener onNetLinkStateListener) {
        new Thread() {

            @Override
            public void run() {
                try {
                    URL url = new URL(address);
                    HttpURLConnection conn = (HttpURLConnection) url
                            .openConnection();
                    conn.setUseCaches(false);
                    conn.setConnectTimeout(3000);
                    int code;
                    try {
                        code = conn.getResponseCode();
                    } finally {
                        conn.disconnect();
                    }
                    onNetLinkStateListener.onNetLinkState(address, code);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }.start(); // 启动该线程

    }

    /**
     * 判断网络上指定的文件是否存在
     */
    public static boolean isNetFileAvailable(String urlStr) {
        boolean available = false;

        try {
            // 抛出MalformedURLException异常
            URL url = new URL(urlStr);
            HttpURLConnection urlCon = null;
            // 抛出IOException异常
            urlCon = (HttpURLConnection) url.openConnection();
            // Header field 0 holds the status line, so any non-empty status counts as available; a
            // 404 reply also yields true.
            String state = urlCon.getHeaderField(0);
            urlCon.disconnect();
            available = !TextUtils.isEmpty(state);

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return available;
    }
}
