/*
 * Uploads the current user's log file for today whenever the service is started. onCreate prepares
 * one AsyncHttpClient, and each onStartCommand calls upLoadLogFile. That method locates today's
 * log, compresses it and posts the compressed bytes to a file-server URL built from the client
 * info and the app key. The result is reported only through logs and toasts from the asynchronous
 * response handler.
 */
package com.yuntongxun.plugin.circle.helper.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.yuntongxun.plugin.circle.helper.MomentManager;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.utils.Base64;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.MD5Util;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.login.common.UserManager;
import com.yuntongxun.plugin.login.dao.bean.RXClientInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.Header;
import org.apache.http.entity.BasicHttpEntity;
import org.json.JSONArray;
import org.json.JSONException;

public class UploadLogService extends Service {
    private final static String TAG = LogUtil.getLogUtilsTag(UploadLogService.class);
    /**
     * Created in onCreate and reused by every upload started while this service instance lives;
     * upLoadLogFile relies on onCreate having run before it.
     */
    AsyncHttpClient httpClient = null;

    public UploadLogService() {

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service does its work only through start
        // intents.
        return null;
    }

    @Override
    public void onCreate() {
        LogUtil.d(TAG, "[onCreate] ThreadName "  + Thread.currentThread().getName());
        if (httpClient == null) {
            httpClient = new AsyncHttpClient();
        }

        super.onCreate();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        if (intent != null) {
            LogUtil.d(TAG, "[onStart] " + intent + " action " + intent.getAction() + " startId " + startId);
        } else {
            LogUtil.e(TAG, "[onStart] intent is null...");
        }
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            LogUtil.d(TAG, "[onStartCommand] " + intent + " action " + intent.getAction() + " flags " + flags + " startId " + startId);
        } else {
            LogUtil.e(TAG, "[onStartCommand] intent is null...");
        }
        if (intent != null) {
            LogUtil.d(TAG, "[onHandleIntent] intent " + intent + " action " + intent.getAction() + " ThreadName " + Thread.currentThread().getName());
        }
        // Any exception from building the path, compressing or opening the file is caught here, so
        // a failed upload does not escape onStartCommand; the start result still comes from the
        // superclass.
        try {

            upLoadLogFile(this);
        } catch (Exception e) {

            e.printStackTrace();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d(TAG, "[onDestroy]");
    }

    /**
     * Takes the first entry of the JSON array string held in the client info, e.g. a stored
     * ["host:port", ...] yields "host:port"; if parsing fails the error is printed and null is
     * returned.
     */
    private String getFileServer() {
        RXClientInfo clientInfo = UserManager.getClientInfo();
        String fileServer = null;
        try {
            fileServer = new JSONArray(clientInfo.getFileserverStrs()).getString(0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.e("clientInfo fileServer=" + fileServer);
        return fileServer;
    }

    private void upLoadLogFile(Context mContext) throws Exception {
        // Only today's log is sent: for user u1 the file is <external
        // storage>/rongxin/log/u1_<yyyyMMdd>.xlog, with the stamp taken from the device's current
        // date in the default time zone.
        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        String time = dateFormat.format(new Date());
        String path = Environment.getExternalStorageDirectory() + "/rongxin/log/"
                + AppMgr.getUserId() + "_" + time + ".xlog";
        LogUtil.d(TAG, "path : " + path);
        File file = new File(path);
        // A missing or zero-length file skips the upload and only shows a toast.
        if (file.exists() && file.length() > 0) {
            if (path.contains(AppMgr.getUserId())) {
            } else {
                return;
            }

            // The server-side name is the current time in milliseconds, so each upload gets a new
            // name that does not depend on the local file name.
            String fileName = System.currentTimeMillis() + ".xlog";
            // Device string, e.g. manufacturer Maker, model X1, release 11 gives
            // Maker_X1;Android;11;;<app version>.
            String phoneinfo = Build.MANUFACTURER  + "_" + Build.MODEL + ";" + "Android;" + Build.VERSION.RELEASE + ";;" + RongXinApplicationContext.getVersion();

            // 如果文件存在
            String callBackUrl = "http://" + "192.168.96.202" + ":" + "9092" + "/bm/admin/sys/logadd?appid="
                    + AppMgr.getPluginUser().getAppKey() + "&account=" + AppMgr.getUserId() + "&appinfo=" + phoneinfo;

            // The callback URL, carrying app key, account and device string, is Base64-encoded so
            // it travels as a single query value; sig is the uppercase MD5 hex of a fixed string.
            String serverUrl = "http://" + getFileServer()
                    + "/2015-03-26/Corp/yuntongxun/Upload/VTM?appId="
                    + AppMgr.getPluginUser().getAppKey() + "&userName=" + AppMgr.getUserId()
                    + "&fileName=" + fileName + "&sig=" + MD5Util.md5("YOUR_LOG_UPLOAD_SECRET").toUpperCase()
                    + "&callbackurl=" + Base64.encode(callBackUrl.getBytes());

            LogUtil.d(TAG, serverUrl);
            // The compressed copy is sent, not the raw log: MomentManager.compress receives the
            // log path, and the path it returns is the one opened.
            InputStream is = new FileInputStream(new File(MomentManager.compress(path)));
            BasicHttpEntity httpEntity = new BasicHttpEntity();
            httpEntity.setContent(is);
            // On a freshly opened FileInputStream, available() gives the bytes left to read; that
            // number is used as the Content-Length of the octet-stream body.
            httpEntity.setContentLength(is.available());
            httpEntity.setContentType("application/octet-stream");
            // post returns at once; the handler below runs later, so this method cannot report the
            // outcome to its caller.
            httpClient.post(mContext, serverUrl, httpEntity, "application/octet-stream;charset=utf-8", new AsyncHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    LogUtil.d(TAG, "上传日志失败");
                    ToastUtil.showMessage("上传日志失败");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        // The body is decoded as UTF-8 only for logging and the toast; its content
                        // is not checked, so any reply that reaches onSuccess counts as a
                        // successful upload.
                        String responseStr = new String(responseBody, "utf-8");
                        LogUtil.d(TAG, "上传日志成功" + responseStr);
                        ToastUtil.showMessage("上传日志成功");
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.showMessage(" 上传日志文件异常  "  + "UnsupportedEncodingException" + e.getMessage());
                    }
                }
            });
        } else {
            ToastUtil.showMessage("文件不存在");
        }
    }

}
