/*
 * Native side of a JavaScript bridge for the web work view: most public methods take a callback
 * name and/or a JSON string from the page, perform a device or app action, and reply through
 * sendDataToJs using the callback name plus "CallBack" and a JSON object with status and data or
 * desc. Barcode scan and camera start another activity and queue the callback name. The view later
 * posts the result to mHandler as a MESSAGE_WHIT_ACTIVITY_RESULT message, and onActivityResult
 * takes the queued name for that request code. Screen-capture changes also pass through mHandler.
 * File save and delete are confined to FileAccessor.WEB_DIR_PATH by isInsideWebDir.
 */
package com.yuntongxun.rongxin.lite.ui.work.pro;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.yuntongxun.plugin.circle.helper.MomentManager;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.RXConfig;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.utils.Base64;
import com.yuntongxun.plugin.common.common.utils.DemoUtils;
import com.yuntongxun.plugin.common.common.utils.EasyPermissionsEx;
import com.yuntongxun.plugin.common.common.utils.FileAccessor;
import com.yuntongxun.plugin.common.common.utils.LocationUtils;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.NetWorkUtils;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.ui.PermissionActivity;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.login.common.UserManager;
import com.yuntongxun.plugin.login.dao.bean.RXClientInfo;
import com.yuntongxun.plugin.rxcontacts.dao.DBRXEmployeeTools;
import com.yuntongxun.plugin.workstore.utils.fileUtils.FileDownLoadActivity;
import com.yuntongxun.plugin.zxing.CustomScannerActivity;
import com.yuntongxun.rongxin.lite.R;
import com.yuntongxun.rongxin.lite.ui.RXPluginHelper;
import com.yuntongxun.rongxin.lite.ui.camera.AutoTakePicturesActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one WorkShowWebView for its whole life and uses it as context, activity launcher, window
 * owner and the channel for every reply to the page.
 */
public class WorkMethodProvideImpl implements WorkMethodProvide {

    /**
     * Field names used in the JSON replies. status is STATUS_SUCCESS or STATUS_FAIL, except in
     * getNetworkStatus, which sends the NetWorkUtils value. The payload goes under data, or under
     * desc for callbackWebForStatus.
     */
    private final static String KEY_STATUS = "status";
    private final static String KEY_DATA = "data";
    private final static String KEY_DESC = "desc";
    private final static int STATUS_SUCCESS = 0;
    private final static int STATUS_FAIL = 1;
    private WorkShowWebView workShowWebView;
    private final static String TAG = LogUtil.getLogUtilsTag(WorkMethodProvideImpl.class);

    /**
     * Pending JavaScript callback names, kept in first-in-first-out order so results are matched
     * to requests in the order they were made. Each queue holds at most 3 names, and offer on a
     * full queue returns false, so a fourth pending name is not stored.
     */
    private Queue<String> mCameraMethods = new ArrayBlockingQueue<>(3);
    private Queue<String> mBarcodeScanMethods = new ArrayBlockingQueue<>(3);

    /**
     * Request codes that onActivityResult uses to tell a scan result from a camera result.
     */
    private static final int REQUEST_CODE_BARCODE_SCAN = 256;
    private static final int REQUEST_CODE_CAMERA = 512;

    /**
     * what codes handled by mHandler. MESSAGE_WHIT_ACTIVITY_RESULT carries requestCode in arg1,
     * resultCode in arg2 and the result Intent in obj.
     */
    protected static final int MESSAGE_WHIT_ACTIVITY_RESULT = 0x1000;
    private static final int MESSAGE_SET_SCREEN_CAPTURE = 0x2000;

    public WorkMethodProvideImpl(WorkShowWebView workShowWebView) {
        this.workShowWebView = workShowWebView;
        // Field initializers run before this constructor body, so mHandler already exists when it
        // is handed to the view. The view then uses it to post activity results back here.
        workShowWebView.setHandler(mHandler);
    }

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that builds this
     * object, so both message cases run on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_WHIT_ACTIVITY_RESULT:
                    WorkMethodProvideImpl.this.onActivityResult(
                            msg.arg1, msg.arg2, (Intent)msg.obj);
                    break;
                case MESSAGE_SET_SCREEN_CAPTURE:
                    // arg1 holds the requested type (0 or 1) and obj holds the callback name, as
                    // packed by the public setScreenCaptureStatus.
                    WorkMethodProvideImpl.this.setScreenCaptureStatus((String)msg.obj, msg.arg1);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 开启人脸识别功能
     */
    @Override
    public void startFaceRecognition() {
    }

    /**
     * 读取北佳设备
     */
    @Override
    public void readBeijiaDevice(String callBackMehtod, String data) {
    }


    /**
     * 获取通讯录
     */
    @Override
    public void startShowContacts(String callBackMehtod, String body) {
        // Loads every employee and joins their toString forms with no separator. An empty list
        // produces an empty string.
        List<RXEmployee> list = DBRXEmployeeTools.getInstance().loadAllEmployee();

        StringBuilder sb = new StringBuilder();
        for (RXEmployee employee : list) {
            sb.append(employee.toString());
        }

        String all = sb.toString();
        // Keeps at most the first 10000 characters, so a 25000-character dump sends only
        // characters 0 to 9999. Single quotes then become double quotes.
        String datas = all.substring(0, Math.min(all.length(), 10000)).replace("'", "\"");

        workShowWebView.sendDataToJs(callBackMehtod + "CallBack", datas);

    }

    /**
     * 开启二维码扫码
     */
    @Override
    public void startQrSacn() {
        // Launches the scanner through the helper. Unlike barcodeScan, no callback is queued, so
        // no result is sent back to the page from here.
        RXPluginHelper.startZXing(workShowWebView);
    }

    /**
     * 分享接口
     */
    @Override
    public void startShare(String body) {
        try {
            // Both "url" and "title" are required. A missing key throws JSONException, which is
            // caught, and nothing is shared.
            JSONObject json = new JSONObject(body);
            String urlUrl = json.getString("url");
            String title = json.getString("title");

            // FILESERVER_ARRAY is parsed as a JSON array, and only its first entry is used as the
            // server. An empty string or empty array shows a toast and stops.
            String result = RXConfig.FILESERVER_ARRAY;
            if (TextUtils.isEmpty(result)) {
                ToastUtil.showMessage(R.string.ytx_file_server_address_exception);
                return;
            }
            JSONArray ja = new JSONArray(result);
            String server = null;
            if (ja.length() > 0) {
                server = ja.getString(0);
            } else {
                ToastUtil.showMessage(R.string.ytx_file_server_address_exception);
                return;
            }

            String appKey = AppMgr.getPluginUser().getAppKey();
            String newUrl = workShowWebView.toURLEncoded(title);
            // Every occurrence of the title inside the url is replaced by its URL-encoded form,
            // and the whole result is then Base64-encoded for the query string.
            String newFileName = urlUrl.replace(title, newUrl);
            String encodedUrl = Base64.encode(newFileName.getBytes());

            // Builds the preview address from the server with "8090" swapped for "8888", the app
            // key, and the Base64-encoded cookie, url and title. The view's cookie must be
            // non-null, because getBytes is called on it.
            String readerUrl = "http://"
                    + new String(server.replace("8090", "8888"))
                    + "/op_server/OnlinePreview/" + appKey
                    + "/DownLoad?cookie="
                    + Base64.encode(workShowWebView.cookie.getBytes())
                    + "&url=" + encodedUrl + "&fileName="
                    + Base64.encode(title.getBytes());

            // The preview link, not the raw file url, is what gets published with the title.
            MomentManager.startPublishMomentActivity(workShowWebView, readerUrl, title, "", "");

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 退出apk 或 退出模块
     */
    @Override
    public void exitApp(String body) {
        try {
            // Both "url" and "data" must be present for the reload flags to be set. If either key
            // is missing, the flags stay unchanged but the view still closes below.
            JSONObject json = new JSONObject(body);
            String url = json.getString("url");
            String data = json.getString("data");
            // A non-empty url marks the view to reload and keeps data in restartData for that
            // reload.
            if (!TextUtils.isEmpty(url)) {
                workShowWebView.isReload = true;
                workShowWebView.restartData = data;
                // 判断是否已经点击了清除本地数据状态
                workShowWebView.isCanClearCookie = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //finish
        workShowWebView.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //关闭webview界面
                workShowWebView.forceQuit();
                workShowWebView.finish();
            }
        });

    }

    /**
     * 打开文件 doc ppt pdf
     */
    @Override
    public void showFile(String body) {

        // Defaults stay in effect for any key not reached. If "fileName" is missing, fileUrl keeps
        // its parsed value and shareName stays "".
        String fileUrl = "";
        String shareName = "";
        String shareType = "";// 是否允许分享 0 不允许 1 允许 默认值 0
        try {
            JSONObject json = new JSONObject(body);
            fileUrl = json.getString("fileUrl");
            shareName = json.getString("fileName");
            // isNull is true both for an absent key and for JSON null, so allowedShare is optional
            // and falls back to "0" below.
            if (!json.isNull("allowedShare")) {
                shareType = json.getString("allowedShare");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // Same server lookup and preview URL construction as startShare, with fileName in
            // place of title.
            String result = RXConfig.FILESERVER_ARRAY;
            if (TextUtils.isEmpty(result)) {
                ToastUtil.showMessage(R.string.ytx_file_server_address_exception);
                return;
            }
            JSONArray ja = new JSONArray(result);
            String server = null;
            if (ja.length() > 0) {
                server = ja.getString(0);
            } else {
                ToastUtil.showMessage(R.string.ytx_file_server_address_exception);
                return;
            }

            String appKey = AppMgr.getPluginUser().getAppKey();
            String newUrl = workShowWebView.toURLEncoded(shareName);
            String newFileName = fileUrl.replace(shareName, newUrl);
            String encodedUrl = Base64.encode(newFileName.getBytes());

            String readerUrl = "http://"
                    + new String(server.replace("8090", "8888"))
                    + "/op_server/OnlinePreview/" + appKey
                    + "/DownLoad?cookie="
                    + Base64.encode(workShowWebView.cookie.getBytes())
                    + "&url=" + encodedUrl + "&fileName="
                    + Base64.encode(shareName.getBytes());

            Intent intent = new Intent(workShowWebView, ReaderOnlineActivity.class);
            intent.putExtra("com.yuntongxun.rongxin_rawUrl", readerUrl);
            // An empty file name falls back to the generic file label from resources.
            intent.putExtra("com.yuntongxun.rongxin_title", TextUtils.isEmpty(shareName) ?
                    RongXinApplicationContext.getContext().getString(R.string.app_panel_file) : shareName);
            intent.putExtra("com.yuntongxun.rongxin_allowed_share", TextUtils.isEmpty(shareType) ?
                    "0" : shareType);
            // NEW_TASK lets the reader start even when the context used is not treated as an
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            workShowWebView.startActivity(intent);

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 文件下载
     */
    @Override
    public void downLoadFile(String body) {
        String uri = "";
        String fileName = "";
        try {
            JSONObject json = new JSONObject(body);
            // If "fileUrl" is missing, both values stay "" and the download screen still opens
            // with empty extras.
            uri = json.getString("fileUrl");
            fileName = json.getString("fileName");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The download activity receives the raw url, not the Base64 form used for preview, plus
        // the current cookie.
        Intent downloadIntent = new Intent(workShowWebView, FileDownLoadActivity.class);
        //服务器地址
        downloadIntent.putExtra("downloadUrl", uri);
        //cookie
        downloadIntent.putExtra("cookie", workShowWebView.cookie);
        //要下在的文件名
        downloadIntent.putExtra("fileName", fileName);

        workShowWebView.startActivity(downloadIntent);

    }


    /**
     * 打开测试渠道的模块，应用、微应用、网络地址 URL
     */
    @Override
    public void openApp(String body) {
        String asappId = "";
        String testUrl = "";
        try {
            JSONObject json = new JSONObject(body);
            // restartUrl is set only when both "asappId" and "url" parse. Otherwise the open below
            // still runs with whatever was parsed, possibly empty strings.
            asappId = json.getString("asappId");
            testUrl = json.getString("url");
            // 标记重启的url
            workShowWebView.restartUrl = workShowWebView.mRawUrl;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 当前的cookie
        workShowWebView.saveCookie = workShowWebView.cookie;
        // 当前的appID
        workShowWebView.saveAppId = workShowWebView.appId;
        // 判断是否已经点击了清除本地数据状态
        workShowWebView.isCanClearCookie = true;
        // 参数是否有微应用appid,网络地址，是否需要认证
        workShowWebView.startOpenWorkUrl(asappId, testUrl, workShowWebView.isAuthentication, false);
    }

    /**
     * 获取状态栏信息
     */
    @Override
    public void getStatusBarInfo(String callBack) {
        // 状态栏的高度
        int height = 0;
        // The reply is built by hand as {"height+":0}, with no status field, because height is
        // fixed at 0 above.
        workShowWebView.sendDataToJs(callBack + "CallBack", new StringBuilder().append("{\"height+\":").append(height).append("}").toString());
    }

    /**
     * 横屏 竖屏
     */
    @Override
    public void setDeviceRotation(String body) {
        // Does nothing when intance is null or body is empty, and sends no reply in any case.
        if (workShowWebView.intance != null && !TextUtil.isEmpty(body)) {
            try {
                JSONObject json = new JSONObject(body);
                String rotation = json.getString("rotation");
                if (!TextUtil.isEmpty(rotation)) {
                    // A non-numeric rotation makes parseInt throw NumberFormatException, which the
                    // JSONException catch below does not handle.
                    workShowWebView.intance.setDeviceRotation(Integer.parseInt(rotation));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 扫码
     */
    @Override
    public void barcodeScan(String callback) {
        IntentIntegrator integrator = new IntentIntegrator(workShowWebView);
        integrator.setOrientationLocked(true);//锁定竖屏
        integrator.setCaptureActivity(CustomScannerActivity.class);
        // REQUEST_CODE is a static field of IntentIntegrator, so this value applies to every
        // integrator. It must match REQUEST_CODE_BARCODE_SCAN for onActivityResult and
        // parseActivityResult to recognise the result.
        IntentIntegrator.REQUEST_CODE = REQUEST_CODE_BARCODE_SCAN;
        integrator.initiateScan();
        // The callback is queued after the scan starts. The result only arrives later through
        // mHandler, once the scanner activity returns.
        mBarcodeScanMethods.offer(callback);
    }

    /**
     * 回调结果：扫描状态、扫描结果数据
     */
    private void callbackWebForBarcodeScan(String callback, int status, String data) {
        try {
            // data may be null after a cancelled scan. org.json's put with a null value removes
            // the key, so the reply is then just {"status":1}.
            JSONObject resultJson = new JSONObject();
            resultJson.put(KEY_STATUS, status);
            resultJson.put(KEY_DATA, data);
            workShowWebView.sendDataToJs(callback + "CallBack", resultJson.toString());

        } catch (JSONException e) {
            LogUtil.e(TAG, "barcode return parameter generation error");
        }
    }

    /**
     * 获取地理信息
     */
    @Override
    public void getGeoPosition(final String callback, final String data) {
        // Stays false unless permissions are granted and the location request registers, so every
        // other path sends one failure reply at the end.
        boolean isSuccess = false;

        if (EasyPermissionsEx.hasPermissions(workShowWebView, PermissionActivity.needPermissionsLocations)) {
            final TencentLocationManager locationManager = TencentLocationManager.getInstance(workShowWebView);
            TencentLocationRequest request = TencentLocationRequest.create();
            request.setRequestLevel(1);
            TencentLocationListener listener = new TencentLocationListener() {
                @Override
                public void onLocationChanged(TencentLocation location, int error, String reason) {
                    // The listener unregisters itself on its first callback, which makes this a
                    // one-shot fix: one reply per request.
                    locationManager.removeUpdates(this);
                    if (error != 0) {
                        // A location error is reported as all-zero coordinates with accuracy -1
                        // and an empty address.
                        callbackWebForLocation(callback, STATUS_FAIL, 0, 0, 0, -1, "");
                    } else {
                        double longitude = location.getLongitude();
                        double latitude = location.getLatitude();
                        double altitude = location.getAltitude();
                        float accuracy = location.getAccuracy();
                        String address = location.getAddress();
                        try {
                            // data must carry an integer "coordinate". If it is 0, the GCJ-02 fix
                            // is converted to WGS-84. If data is missing or unparsable, the raw
                            // coordinates are still sent with success status.
                            JSONObject jsonObject = new JSONObject(data);
                            // coordinate 为 0 时转换为 WGS-84 坐标
                            if (jsonObject.getInt("coordinate") == 0) {
                                // The converter returns latitude at index 0 and longitude at index
                                // 1.
                                double[] latAndLng = LocationUtils.gcjTransWgs(latitude, longitude);
                                longitude = latAndLng[1];
                                latitude = latAndLng[0];
                            }
                        } catch (JSONException e) {
                            LogUtil.e(TAG, "getGeoPosition params parse error");
                        }

                        callbackWebForLocation(callback, STATUS_SUCCESS, longitude, latitude, altitude, accuracy, address);
                    }
                }

                @Override
                public void onStatusUpdate(String name, int status, String desc) {
                }
            };
            // A non-zero return from requestLocationUpdates means registration failed. The
            // listener is then removed and the failure reply below is sent.
            int error = locationManager.requestLocationUpdates(request, listener);
            if (error == 0) {
                isSuccess = true;
            }
            if (isSuccess == false) {
                locationManager.removeUpdates(listener);
            }
        }

        if (isSuccess == false) {
            callbackWebForLocation(callback, STATUS_FAIL, 0, 0, 0, -1, "");
        }
    }

    /**
     * 回调结果：地理状态、定位数据
     */
    private void callbackWebForLocation(String callback, int status, double longitude, double latitude, double altitude, float accuracy, String address) {
        try {
            // Reply shape:
            // {"status":0,"data":{"lon":..,"lat":..,"alt":..,"acc":..,"address":".."}}. A NaN or
            // infinite double makes put throw, and then nothing is sent.
            JSONObject resultJson = new JSONObject();
            resultJson.put(KEY_STATUS, status);

            JSONObject dataJson = new JSONObject();
            dataJson.put("lon", longitude);
            dataJson.put("lat", latitude);
            dataJson.put("alt", altitude);
            dataJson.put("acc", accuracy);
            dataJson.put("address", address);
            resultJson.put(KEY_DATA, dataJson);
            workShowWebView.sendDataToJs(callback + "CallBack", resultJson.toString());

        } catch (JSONException e) {
            LogUtil.e(TAG, "location return parameter generation error");
        }
    }

    /**
     * 相机拍照
     */
    @Override
    public void showCamera(String callback, String data) {
        // Defaults to one photo when data lacks an integer "count" or cannot be parsed.
        int count = 1; // 需要拍照的数量
        try {
            JSONObject jsonObject = new JSONObject(data);
            count = jsonObject.getInt("count");
        } catch (JSONException e) {
            LogUtil.e(TAG, "showCamera params parse error");
        }

        Intent intent = new Intent(workShowWebView, AutoTakePicturesActivity.class);
        intent.putExtra("intent_extra_picture_count", count);
        intent.putExtra("extra_picture_file_dir", FileAccessor.IMESSAGE_IMAGE);
        // The result comes back through MESSAGE_WHIT_ACTIVITY_RESULT with REQUEST_CODE_CAMERA,
        // where the queued callback is taken.
        workShowWebView.startActivityForResult(intent, REQUEST_CODE_CAMERA);

        mCameraMethods.offer(callback);
    }

    /**
     * 回调结果：拍照状态、拍照图片文件的绝对路径列表
     */
    private void callbackWebForCamera(String callback, int status, String[] files) {
        try {
            JSONObject resultJson = new JSONObject();
            resultJson.put(KEY_STATUS, status);

            JSONArray dataJson = new JSONArray();
            // A null array, for example when the camera returned no Intent, becomes an empty data
            // array instead of an absent key.
            if (files != null) {
                for (String file : files) {
                    dataJson.put(file);
                }
            }
            resultJson.put(KEY_DATA, dataJson);
            workShowWebView.sendDataToJs(callback + "CallBack", resultJson.toString());

        } catch (JSONException e) {
            LogUtil.e(TAG, "camera return parameter generation error");
        }
    }

    /**
     * 获取设备信息
     */
    @Override
    public void getDeviceInfo(String callback) {
        // 获取设备信息
        String imie = DemoUtils.getImieStatus(workShowWebView);
        // An empty or null identifier becomes "" so the deviceuuid key is always present, because
        // put with null would remove it.
        if (TextUtils.isEmpty(imie)) {
            imie = "";
        } else {
            imie = DemoUtils.getImieStatus(workShowWebView);
        }

        // 设备类型
        int deviceType = 1;

        try {
            JSONObject resultJson = new JSONObject();
            resultJson.put(KEY_STATUS, STATUS_SUCCESS);

            JSONObject dataJson = new JSONObject();
            dataJson.put("deviceuuid", imie);
            dataJson.put("device_type", deviceType);
            resultJson.put(KEY_DATA, dataJson);
            workShowWebView.sendDataToJs(callback + "CallBack", resultJson.toString());

        } catch (JSONException e) {
            LogUtil.e(TAG, "device info return parameter generation error");
        }
    }

    /**
     * 获取当前网络状态
     */
    @Override
    public void getNetworkStatus(String callback) {
        try {
            JSONObject resultJson = new JSONObject();
            // Here status is the raw NetWorkUtils network state, not STATUS_SUCCESS or
            // STATUS_FAIL, and data is its readable description.
            int status = NetWorkUtils.getCurrentNetworkStatus(workShowWebView);
            resultJson.put(KEY_STATUS, status);
            resultJson.put(KEY_DATA, NetWorkUtils.getNetworkStatusDescription(workShowWebView, status));
            workShowWebView.sendDataToJs(callback + "CallBack", resultJson.toString());

        } catch (JSONException e) {
            LogUtil.e(TAG, "network status return parameter generation error");
        }
    }

    /**
     * 设置屏幕截屏状态
     */
    @Override
    public void setScreenCaptureStatus(String callback, String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            // Only parses and posts. The window change and the reply happen later on mHandler's
            // thread. A parse failure sends no reply at all.
            int type = jsonObject.getInt("status");
            Message msg = mHandler.obtainMessage(MESSAGE_SET_SCREEN_CAPTURE);
            msg.arg1 = type;
            msg.obj = callback;
            mHandler.sendMessage(msg);
        } catch (JSONException e) {
            LogUtil.e(TAG, "setScreenCaptureStatus params parse error");
        }
    }

    /**
     * 实现设置屏幕截屏状态
     */
    private void setScreenCaptureStatus(String callback, int type) {
        int status = STATUS_SUCCESS;
        // 0 sets FLAG_SECURE, which blocks screenshots of this window, and 1 clears it. Any other
        // value, for example 2, leaves the window unchanged and replies {"status":1}.
        if (type == 0) { // 安全
            workShowWebView.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else if (type == 1) { // 不安全
            workShowWebView.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            status = STATUS_FAIL;
        }
        try {
            JSONObject resultJson = new JSONObject();
            resultJson.put(KEY_STATUS, status);
            workShowWebView.sendDataToJs(callback + "CallBack", resultJson.toString());

        } catch (JSONException e) {
            LogUtil.e(TAG, "screen capture return parameter generation error");
        }
    }

    /**
     * 文件保存
     */
    @Override
    public void fileSave(final String callback, final String data) {
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        // The permission is checked on the calling thread before any work, so a missing permission
        // fails at once with a description.
        if(!EasyPermissionsEx.hasPermissions(workShowWebView,permission))
        {
            String desc =workShowWebView.getString(R.string.str_web_work_not_storage_permissions);
            callbackWebForStatus(callback, STATUS_FAIL, desc);
            return;
        }
        // Parsing, directory creation and the write all run on a new thread, and the reply is sent
        // from that thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String fileName = "";
                String fileContent = "";
                try {
                    // A missing key leaves the value as "". An empty fileName is then reported as
                    // a failure below.
                    JSONObject jsonObject = new JSONObject(data);
                    fileName = jsonObject.getString("fileName");
                    fileContent = jsonObject.getString("fileContent");
                } catch (JSONException e) {
                    LogUtil.e(TAG, "fileSave params parse exception");
                }
                int status = STATUS_SUCCESS;
                String desc = "";
                FileOutputStream outputStream = null;
                try {
                    if (TextUtils.isEmpty(fileName)) {
                        status = STATUS_FAIL;
                        desc = workShowWebView.getString(R.string.str_web_work_empty_file_name);
                    } else if (!FileAccessor.mkdirsDir(FileAccessor.WEB_DIR_PATH)) {
                        status = STATUS_FAIL;
                        desc = workShowWebView.getString(R.string.str_web_work_can_not_mkdirs_dir);
                    } else {
                        File file = new File(FileAccessor.WEB_DIR_PATH + File.separator + fileName);
                        // fileName may contain path parts. A name such as "../a.txt" resolves
                        // outside the web directory and is rejected before any stream opens.
                        if (!isInsideWebDir(file)) {
                            status = STATUS_FAIL;
                            desc = workShowWebView.getString(R.string.str_web_work_invalid_file);
                        } else {
                            // FileOutputStream truncates an existing file of the same name.
                            // fileContent is Base64 text and is decoded to raw bytes before
                            // writing.
                            outputStream = new FileOutputStream(file);
                            byte[] decodedFileContent = Base64.decode(fileContent);
                            outputStream.write(decodedFileContent);
                        }
                    }
                } catch (FileNotFoundException e) {
                    status = STATUS_FAIL;
                    desc = workShowWebView.getString(R.string.str_web_work_io_exception);
                } catch (IOException e) {
                    status = STATUS_FAIL;
                    desc = workShowWebView.getString(R.string.str_web_work_io_exception);
                } catch (Exception e) {
                    status = STATUS_FAIL;
                    desc = e.getMessage();
                } finally {
                    // The stream is closed before the reply is sent, so the page is only told the
                    // result after the write finishes.
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (IOException e) {
                            LogUtil.e(TAG, "fileSave outputStream close error");
                        }
                    }
                }
                callbackWebForStatus(callback, status, desc);
            }
        }).start();
    }

    /**
     * 文件删除
     */
    @Override
    public void fileDelete(String callback, String data) {
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        String fileName = null;
        // status starts as failure, so every branch except a successful delete replies with
        // STATUS_FAIL.
        int status = STATUS_FAIL;
        String desc = "";
        if (!EasyPermissionsEx.hasPermissions(workShowWebView,permission))
        {
            desc = workShowWebView.getString(R.string.str_web_work_not_storage_permissions);
            callbackWebForStatus(callback, status, desc);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(data);
            fileName = jsonObject.getString("fileName");
        } catch (JSONException e) {
            LogUtil.e(TAG, "fileDelete params parse exception");
        }
        if (TextUtil.isEmpty(fileName)) {
            desc = workShowWebView.getString(R.string.str_web_work_empty_file_name);
        } else {
            File file = new File(FileAccessor.WEB_DIR_PATH + File.separator + fileName);
            // A name that resolves outside the web directory, or a file that does not exist, gets
            // the same invalid-file description.
            if (!isInsideWebDir(file) || !file.exists()) {
                desc = workShowWebView.getString(R.string.str_web_work_invalid_file);
            } else {
                status = file.delete()?STATUS_SUCCESS:STATUS_FAIL;
                if (status == STATUS_FAIL) {
                    desc = workShowWebView.getString(R.string.str_web_work_can_not_delete_file);
                }
            }
        }
        callbackWebForStatus(callback, status, desc);
    }

    @Override
    public void getUserInfo(String callBack) {
        // A null client info is treated as not logged in. The error text goes under data through
        // handleJSResultError.
        RXClientInfo clientInfo = UserManager.getClientInfo(false);


        if(clientInfo == null) {
            handleJSResultError(callBack , STATUS_FAIL , workShowWebView.getString(R.string.str_js_no_login));
            return;
        }

        String userName = clientInfo.getOaAccount();
        // A null or empty username becomes "". photoUrl is put as returned, so a null value drops
        // that key. The key is spelled photeUrl, and the page must read that exact name.
        String nickName = !TextUtils.isEmpty(clientInfo.getUsername()) ? clientInfo.getUsername() : "";
        String photoUrl = clientInfo.getPhotourl();

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("userId" ,userName);
            jsonObject.put("nickName", nickName);
            jsonObject.put("photeUrl" , photoUrl);
            jsonObject.put("phoneNum" , clientInfo.getPhonenum());
            handleJSResultSuccess(callBack, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void handleJSResultSuccess(String callBack, Object data)
    {

        try {
            JSONObject resultJson = new JSONObject();
            resultJson.put(KEY_STATUS, STATUS_SUCCESS);

            // A HashMap is turned into a JSON string by Gson, so data arrives as a quoted string,
            // not a nested object. Other values, such as the JSONObject from getUserInfo, are
            // nested as they are.
            if (data instanceof HashMap) {
                Gson gson = new Gson();
                String jsonMap = gson.toJson(data);
                resultJson.put(KEY_DATA, jsonMap);
            } else {
                resultJson.put(KEY_DATA, data);
            }

            workShowWebView.sendDataToJs(callBack + "CallBack", resultJson.toString());

        } catch (JSONException e) {
            LogUtil.e(TAG, "device info return parameter generation error");
        }

    }
    /**
     * Unlike callbackWebForStatus, the error text goes under data, not desc.
     */
    private void handleJSResultError(String callBack, int status, String desc) {
        try {
            JSONObject resultJson = new JSONObject();
            resultJson.put(KEY_STATUS, status);
            resultJson.put(KEY_DATA, desc);
            workShowWebView.sendDataToJs(callBack + "CallBack", resultJson.toString());

        } catch (JSONException e) {
            LogUtil.e(TAG, "status return parameter generation error");
        }
    }
    /**
     * 判断文件是否位于网页文件目录内
     */
    private static boolean isInsideWebDir(File file) {
        try {
            // Canonical paths resolve ".." and symbolic links, so the comparison uses real
            // locations.
            String base = new File(FileAccessor.WEB_DIR_PATH + File.separator).getCanonicalPath();
            // The trailing separator stops a sibling directory from matching. With base /x/web/,
            // the file /x/web2/a is rejected. The base directory itself has no trailing separator
            // when canonical, so it is rejected too.
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            // An IOException while resolving either path counts as outside.
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            LogUtil.e(TAG, "web dir path resolve error");
            return false;
        }
    }

    /**
     * 回调结果：状态、描述
     */
    private void callbackWebForStatus(String callback, int status, String desc) {
        try {
            JSONObject resultJson = new JSONObject();
            resultJson.put(KEY_STATUS, status);
            // The description goes under desc, and it is empty on success, as in fileSave and
            // fileDelete.
            resultJson.put(KEY_DESC, desc);
            workShowWebView.sendDataToJs(callback + "CallBack", resultJson.toString());

        } catch (JSONException e) {
            LogUtil.e(TAG, "status return parameter generation error");
        }
    }

    private void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code other than RESULT_OK, including cancel, is reported as failure.
        int status = resultCode == Activity.RESULT_OK?STATUS_SUCCESS:STATUS_FAIL;
        // A result is consumed only when a callback is waiting for that request code. peek checks
        // the queue, and poll removes the name only when it is used.
        if ((requestCode == REQUEST_CODE_BARCODE_SCAN)
                && (mBarcodeScanMethods.peek() != null)) {
            // parseActivityResult returns null when the code does not match
            // IntentIntegrator.REQUEST_CODE. In that case the callback stays queued for a later
            // result.
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            if (result != null) {
                callbackWebForBarcodeScan(mBarcodeScanMethods.poll(), status, result.getContents());
            }
        } else if ((requestCode == REQUEST_CODE_CAMERA)
                && (mCameraMethods.peek() != null)) {
            String[] paths = null;
            if(data != null) {
                // The picture paths come from the "extra_request_data" string array extra. A null
                // Intent leaves paths null, which is sent as an empty array.
                paths = data.getStringArrayExtra("extra_request_data");
            }
            callbackWebForCamera(mCameraMethods.poll(), status, paths);
        }
    }


}
