/*
 * Singleton that ties the attendance module to location updates, message queries and a
 * quick-attendance server call. setiAttendance installs the host's message source, and query
 * delegates to it. setLocationRequest registers this object for location fixes. Each fix is then
 * either forwarded to the listener set by setLocationLinstener or, in quick mode, turned into one
 * POST of the user's position and device details, after which updates are removed. Further helpers
 * build JSON strings for position, device and face-check data, and parseAttenDanceMessage decodes
 * a message's Base64 user data into an AttenDance.
 */
package com.yuntongxun.plugin.workattendance.helper;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.RXConfig;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.utils.Base64;
import com.yuntongxun.plugin.common.common.utils.DemoUtils;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.okhttp.network.DataRequester;
import com.yuntongxun.plugin.workattendance.IAttendance;
import com.yuntongxun.plugin.workattendance.model.AttenDance;

import java.util.List;

import org.json.JSONException;

public class AttenDanceHelper implements TencentLocationListener {
    private static final String TAG = LogUtil.getLogUtilsTag(AttenDanceHelper.class);
    /**
     * Created lazily by getInstance. Every caller shares this instance's listener, message source
     * and flags.
     */
    private static AttenDanceHelper sInstance;
    private IAttendance iAttendance;
    private TencentLocationManager locationManager;
    private TencentLocationRequest locationRequest;
    /**
     * Receives fixes and status text only while quick mode is off. It is cleared when a quick-mode
     * fix is handled.
     */
    private OnLocationChangedLinstener mLocationChangedLinstener;
    /**
     * Context from the last setLocationRequest. sppedAttenDance uses it for the HTTP request, so
     * setLocationRequest must have run first for it to be set.
     */
    private Context mContext;
    /**
     * Quick mode: the next successful fix submits attendance once, and then the flag is reset.
     */
    private boolean isSppedAttendance = false;

    public interface OnLocationChangedLinstener {
        void OnLocationChanged(TencentLocation tencentLocation, int error);

        void onStatusUpdate(String name, int status);
    }

    public static AttenDanceHelper getInstance() {
        if (sInstance == null) sInstance = new AttenDanceHelper();
        return sInstance;
    }

    public void setiAttendance(IAttendance iAttendance) {
        this.iAttendance = iAttendance;
    }

    /**
     * Null contexts are ignored. Each call replaces the stored context and mode flag, builds a new
     * request with level 1 and a 4000 ms interval, and registers this object as its listener.
     */
    public void setLocationRequest(Context context, boolean isSppedAttendance) {
        if (context == null) return;
        this.isSppedAttendance = isSppedAttendance;
        mContext = context;
        locationManager = TencentLocationManager.getInstance(context);
        locationRequest = TencentLocationRequest.create();
        locationRequest.setRequestLevel(1).setInterval(4000);
        startRequestLocationUpdates(locationManager, locationRequest, this);
    }

    public void removeLocationRequest() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }

    }

    @Override
    public void onLocationChanged(TencentLocation tencentLocation, int error, String reason) {
        LogUtil.d(TAG, "onLocationChanged error== " + error + "---" + reason);

        if (error == TencentLocation.ERROR_OK) {//成功
            if (this.isSppedAttendance) {//快速考勤
                isSppedAttendance = false;
                mLocationChangedLinstener = null;
                sppedAttenDance(AppMgr.getUserId(),
                        TextUtil.isEmpty(tencentLocation.getAddress()) ? tencentLocation.getName() : tencentLocation.getAddress(),
                        tencentLocation.getLongitude(),tencentLocation.getLatitude(),tencentLocation.getAltitude(),AppMgr.getCompanyId());
                removeLocationRequest();
            } else {
                if (mLocationChangedLinstener != null && !this.isSppedAttendance) {
                    mLocationChangedLinstener.OnLocationChanged(tencentLocation, error);
                } else {
                    removeLocationRequest();
                }
            }

        } else if (error == TencentLocation.ERROR_NETWORK) {//网络错误
            if (mLocationChangedLinstener != null && !this.isSppedAttendance) {
                mLocationChangedLinstener.OnLocationChanged(tencentLocation, error);
            } else {
                removeLocationRequest();
            }
        }
    }

    @Override
    public void onStatusUpdate(String name, int status, String desc) {
        if (mLocationChangedLinstener != null)
            mLocationChangedLinstener.onStatusUpdate("name = " + name + " status=" + status + " desc=" + desc, status);
        LogUtil.i(TAG, "onStatusUpdate  name = " + name + "   status=" + status + "  desc=" + desc);
    }

    /**
     * Registers the listener and logs the result code. Failures are only logged, not returned to
     * the caller.
     */
    public static void startRequestLocationUpdates(TencentLocationManager manager, TencentLocationRequest request, TencentLocationListener listener) {
        int error = manager.requestLocationUpdates(request, listener);
        switch (error) {
            //设备缺少使用腾讯定位服务需要的基本条件
            case 1:
                LogUtil.e(TAG, "设备缺少使用腾讯定位服务需要的基本条件");
                break;
            //manifest中开发者申请的key错误
            case 2:
                LogUtil.e(TAG, "manifest 中配置的 key 不正确");
                break;
            //自动加载libtencentloc.so失败
            case 3:
                LogUtil.e(TAG, "自动加载libtencentloc.so失败");
                break;
            case 0:
                LogUtil.e(TAG, "成功注册监听器");
                break;
            default:
                break;
        }
    }

    /**
     * Returns null when no IAttendance was set, which the list screen treats as an empty result.
     */
    public List<ECMessage> query(long lastTime) {
        if (iAttendance != null) {
            return iAttendance.queryAttendanceMessage(lastTime);
        }
        return null;
    }

    /**
     * Wraps the coordinates and name in a one-element array under the key positionInformation and
     * returns the whole object as JSON text.
     */
    public String getTransAddressInfo(double longitude, double latitude, double altitude, String address_name) {

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("longitude", longitude);
        jsonObject.put("latitude", latitude);
        jsonObject.put("altitude", altitude);
        jsonObject.put("addressname", address_name);
        JSONArray jsonArray = new JSONArray();
        jsonArray.add(jsonObject);
        JSONObject jsonObject1 = new JSONObject();
        jsonObject1.put("positionInformation", jsonArray);
        LogUtil.i(TAG, "[ getTransAddressInfo ]  jsonObject1 = " + jsonObject1.toString());
        return jsonObject1.toString();
    }


    public String getTransDeviceInfo(String deviceuuid, int device_type, String wifimac, String wifiname, String version) {

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("deviceuuid", deviceuuid);
        jsonObject.put("device_type", device_type);
        jsonObject.put("wifimac", wifimac);
        // Concatenating with an empty string makes a null name into the text null, so this key
        // always holds a string.
        jsonObject.put("wifissid", wifiname + "");
        jsonObject.put("vType", "android");
        jsonObject.put("version", version);
        JSONArray jsonArray = new JSONArray();
        jsonArray.add(jsonObject);
        JSONObject jsonObject1 = new JSONObject();
        jsonObject1.put("deviceInformation", jsonArray);
        LogUtil.i(TAG, "[ getTransDeviceInfo ]  jsonObject1 = " + jsonObject1.toString());
        return jsonObject1.toString();
    }


    /**
     * Uses the same one-element-array shape as the other builders, with a fixed value of 1.
     */
    public String getTransFaceInfo() {
        //   levenessIsSucceed	1//0未通过/1通过
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("levenessIsSucceed", 1);
        JSONArray jsonArray = new JSONArray();
        jsonArray.add(jsonObject);
        JSONObject jsonObject1 = new JSONObject();
        jsonObject1.put("levenessInformation", jsonArray);
        LogUtil.i(TAG, "[ getTransFaceInfo ]  jsonObject1 = " + jsonObject1.toString());
        return jsonObject1.toString();
    }

    /**
     * Posts one quick-attendance record. Device id, MAC address and network type name come from
     * DemoUtils, with empty strings in place of empty values, and latitude is sent under the key
     * fdimension. Non-null success responses go to priseSpeedAttenDanceStatus, and failures are
     * only logged.
     */
    public void sppedAttenDance(String userName, String addressName, double longitude,double latitude,double altitude,String orgId) {

        String imieStatus = DemoUtils.getImieStatus(RongXinApplicationContext.getContext());
        String macAddress = DemoUtils.getMacAddress(RongXinApplicationContext.getContext());
        String wifiName = DemoUtils.getNetworkTypeName(RongXinApplicationContext.getContext());
        org.json.JSONObject jsonParams = new org.json.JSONObject();
        try {
            jsonParams.put("account", userName);
            jsonParams.put("addrname", addressName);
            jsonParams.put("longitude", longitude);
            jsonParams.put("fdimension", latitude);
            jsonParams.put("altitude", altitude);
            jsonParams.put("device_type", 1);
            jsonParams.put("deviceuuid", TextUtils.isEmpty(imieStatus) ? "" : imieStatus);
            jsonParams.put("orgId", orgId);
            jsonParams.put("wifimac", TextUtils.isEmpty(macAddress) ? "" : macAddress);
            jsonParams.put("wifissid", TextUtils.isEmpty(wifiName) ? "" : wifiName);
            LogUtil.d(TAG,jsonParams.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String requestUrl = RXConfig.ATTENDANCE_URL.replace("https", "http") + "/webhtml/asi/jsdkadd";
        LogUtil.d(TAG,"[sppedAttenDance] URL:"+requestUrl);
        DataRequester.withDefaultHttps(mContext)
                .setUrl(requestUrl)
                .setBody(jsonParams)
                .setMethod(DataRequester.Method.POST)
                .setOnRequestLitener(new DataRequester.OnRequestListener() {
                    @Override
                    public void onSuccess(org.json.JSONObject response) {
                        if (response != null) {
                            priseSpeedAttenDanceStatus(response);
                            LogUtil.i(TAG, "[sppedAttenDance]" + response.toString());
                        }
                    }

                    @Override
                    public void OnFail(String errcode, String message) {
                        LogUtil.i(TAG, "[sppedAttenDance OnFail ]" + errcode + "----" + message);
                    }
                })
                .requestJson();

    }

    private void priseSpeedAttenDanceStatus(org.json.JSONObject response) {
        try {
            // Expects resp.status in the response. A missing key throws, the exception is
            // swallowed, and no sound plays. Only status 0 plays the success sound.
            org.json.JSONObject jsonObject = response.getJSONObject("resp");
            String status = jsonObject.getString("status");
            if (!TextUtil.isEmpty(status) && status.equals("0")) {//考勤成功提示语音
                DemoUtils.playNotifycationMusic(RongXinApplicationContext.getContext(), "rx_spped_atten_dance_success.mp3", false);
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }


    /**
     * Expects a prefix, a comma, then Base64-encoded JSON, and decodes everything after the first
     * comma. With a three-character prefix the comma is at index 3 and decoding starts at index 4.
     * Without a comma indexOf gives -1, so the whole string is decoded. Fields absent from the
     * JSON stay unset, and historyId must be an integer. Any failure, including null input or bad
     * Base64 or JSON, returns null.
     */
    public AttenDance parseAttenDanceMessage(String userData) {

        try {
            LogUtil.d(TAG, "[parseAttenDanceMessage] userData is " + userData);
            int index = userData.indexOf(",");
            LogUtil.d(TAG, "[parseAttenDanceMessage] index " + index + " length " + userData.length());
            userData = userData.substring(index + 1, userData.length());
            // The decoded bytes become text using the platform default charset.
            String body = new String(Base64.decode(userData));
            org.json.JSONObject jsonObject = new org.json.JSONObject(body);
            AttenDance attenDance = new AttenDance();
            if (jsonObject.has("cmdID")) {
                attenDance.setAttenDanceId(jsonObject.getString("cmdID"));
            }

            if (jsonObject.has("url")) {
                attenDance.setAttenDanceUrl(jsonObject.getString("url"));
            }

            if (jsonObject.has("title")) {
                attenDance.setAttenDanceTitle(jsonObject.getString("title"));
            }
            if (jsonObject.has("subTitle")) {
                attenDance.setAttenDanceSubTitle(jsonObject.getString("subTitle"));
            }
            if (jsonObject.has("contTitle")){
                attenDance.setAttenDanceContTitle(jsonObject.getString("contTitle"));
            }
            if (jsonObject.has("summary")) {
                attenDance.setAttenDanceSummary(jsonObject.getString("summary"));
            }
            if (jsonObject.has("createTime")) {
                attenDance.setSendTime(jsonObject.getString("createTime"));
            }
            if (jsonObject.has("historyId")) {
                attenDance.setHistoryId(jsonObject.getInt("historyId"));
            }
            LogUtil.d(TAG, "[parseAttenDanceMessage] attenDance is " + attenDance.toString());
            return attenDance;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Set this after setLocationRequest so that fixes are forwarded. A quick-mode fix clears it.
     */
    public void setLocationLinstener(OnLocationChangedLinstener linstener) {
        mLocationChangedLinstener = linstener;
    }
}
