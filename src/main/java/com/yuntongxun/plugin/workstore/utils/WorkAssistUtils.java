/*
 * Builds signed work-app URLs and request headers for the logged-in user, moves addresses onto the
 * RXConfig.WORK_RUL base, and tracks unread counts of mini apps stored through DBMiniAppTools. One
 * lazily created instance holds the current MiniApp and login token MD5. initWorkData sets them;
 * assembleUrl reuses them if present or else resolves them from the URL through getAppByUrl.
 * getHeaderMap always re-resolves them, and clearAppInfo drops the app so the next assembleUrl
 * looks it up again. Both URL and header signatures are md5(uid + tokenMd5 + timestamp), using a
 * millisecond timestamp.
 */
package com.yuntongxun.plugin.workstore.utils;

import android.text.TextUtils;

import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.RXConfig;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.utils.Base64;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.MD5Util;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.workstore.dao.DBMiniAppTools;
import com.yuntongxun.plugin.workstore.model.MiniApp;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class WorkAssistUtils {
    private static String TAG = LogUtil.getLogUtilsTag(WorkAssistUtils.class);
    /**
     * Shared instance, created on the first getInstance call without synchronization.
     */
    public static WorkAssistUtils workAssistUtils;
    /**
     * App that the next assembleUrl signs for; null makes assembleUrl resolve it from the URL.
     */
    public MiniApp miniApp;
    /**
     * Login token MD5 mixed into every signature; reloaded from the plugin user whenever the app
     * is resolved from a URL.
     */
    public String tokenMd5;


    public static WorkAssistUtils getInstance(){
        if(workAssistUtils == null){
            workAssistUtils = new WorkAssistUtils();
        }
        return workAssistUtils;
    }

    public void initWorkData(MiniApp miniApp, String tokenMd5){
        this.miniApp = miniApp;
        this.tokenMd5 = tokenMd5;
    }


    /**
     * Single-argument overload returns the URL unchanged; the two-argument form does the signing.
     */
    public String assembleUrl(String url){
        return url;
    }

    public String assembleUrl(String url, Object obj){
        // Only when no app was set by initWorkData or an earlier call is the app looked up, so a
        // cached app and token are reused even if url belongs to another app.
        if(miniApp == null){
            miniApp =  getAppByUrl(url);
            tokenMd5 = AppMgr.getPluginUser().getLoginTokenMd5();

            // An unknown app shows a not-installed toast and returns the original url unsigned.
            if(miniApp == null){
                ToastUtil.showMessage("此应用未安装");
                return url;
            }
        }

        String paramsUid = AppMgr.getPluginUser().getOaAccount();

        // The same timestamp goes into the signature and the timestamp parameter so the server can
        // recompute sig; e.g. uid u1, token t and time 123 sign md5("u1t123").
        long timestamp = System.currentTimeMillis();
        String paramsSig = MD5Util.md5(paramsUid + tokenMd5 + timestamp);
        // Result shape: WORK_RUL + fixed path segment +
        // appCode/dataaccess?sig=..&asappid=appCode&uid=..&timestamp=..&appurl=URL-encoded
        // original.
        String baseUrl = RXConfig.WORK_RUL + "20170518/";
        String urlFour = baseUrl + miniApp.getAppCode() + "/dataaccess?";
        String urlFive = urlFour + "sig="+ paramsSig + "&";
        String urlSix = urlFive + "asappid=" + miniApp.getAppCode() + "&";
        String urlSeven = urlSix + "uid=" + paramsUid + "&";
        String urlEight = urlSeven + "timestamp=" + timestamp + "&";
        return urlEight + "appurl=" + toURLEncoded(url);
    }

    /**
     * Unlike assembleUrl, this always re-resolves the app and token from url, overwriting the
     * shared fields that later assembleUrl calls reuse.
     */
    public Map<String, String> getHeaderMap(String url){
            miniApp =  getAppByUrl(url);
            tokenMd5 = AppMgr.getPluginUser().getLoginTokenMd5();
        String paramsUid = AppMgr.getPluginUser().getOaAccount();

        long timestamp = System.currentTimeMillis();
        String paramsSig = MD5Util.md5(paramsUid + tokenMd5 + timestamp);
        Map<String, String> headerMap = new HashMap<String, String>();
        headerMap.put("RX-UID", paramsUid);
        // An unmatched URL still yields headers, with an empty app id.
        headerMap.put("RX-ASAPPID", miniApp == null ? "" : miniApp.getAppCode());
        headerMap.put("RX-SIG", paramsSig);
        headerMap.put("RX-TIMESTAMP", timestamp + "");
        return headerMap;
    }

    public String mateAddress(String url){
        return url;
    }


    public String mateAddress(String url, Object obj){
        String mqUrl = null;
        if(url.contains("http") || url.contains("https")){
            // Splitting on ':' gives two parts without a port, and three or more with a port or
            // with colons in the path.
            String[] temp = url.split(":");
            StringBuilder builder = new StringBuilder();
            builder.append(RXConfig.WORK_RUL);
            // No port: temp[1] is "//host/path"; dropping the two slashes and cutting at the first
            // '/' keeps "/path".
            if(temp.length <= 2){
                temp[1] = temp[1].substring(2, temp[1].length());
                if(temp[1].contains("/")){
                    temp[1] = temp[1].substring(temp[1].indexOf("/"), temp[1].length());
                    mqUrl = builder + temp[1];
                }else {
                    return url;
                }

            }else {
                if(temp[2].contains("/")){
                    temp[2] = temp[2].substring(temp[2].indexOf("/"), temp[2].length());
                }else {
                    return url;
                }

                for(int i = 2; i < temp.length; ++i) {
                    builder.append(temp[i]);
                    builder.append(i != temp.length - 1 ? ":" : "");
                }

                mqUrl = builder.toString();
            }
        }
        if(!TextUtil.isEmpty(mqUrl)){
            url = mqUrl;
        }
        return url;
    }

    /**
     * Returns "" for null or empty input and for any encoding failure, so callers never get null.
     */
    public String toURLEncoded(String source){
        if (source == null || source.equals("")) {
            return "";
        }
        try {
            String str = new String(source.getBytes(), "UTF-8");
            return URLEncoder.encode(str, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Overwrites the first timestamp value with the current time. The 23 characters are
     * "timestamp=" (10) plus a 13-digit millisecond value, so the old value must also have 13
     * digits.
     */
    public String repalceTimeStemp(String url){
        if(url.contains("timestamp")) {
            String timestamp = "timestamp=" + System.currentTimeMillis();
            int timeIndex = url.indexOf("timestamp=");
            url = url.replace(url.substring(timeIndex, timeIndex + 23), timestamp);
        }
        return url;
    }

    public MiniApp getAppByUrl(String url){
        List<MiniApp> miniAppList = DBMiniAppTools.getInstance().query();
        for (MiniApp app : miniAppList) {
            if (!TextUtils.isEmpty(app.getAppUrl())) {
                String path = url.substring(url.indexOf("//") + 2, url.length());
                String appUrl = app.getAppUrl().substring(app.getAppUrl().indexOf("//") + 2, app.getAppUrl().length());
                String[] urls = path.split("/");
                String[] appUrls = appUrl.split("/");
                if (appUrls.length > 1 && urls.length > 1) {
                    if (urls[1].equals(appUrls[1])) {
                        return app;
                    }
                }
            }
        }
        return null;
    }

    public void clearAppInfo(){
        miniApp = null;
    }

    /**
     * userData is read as a prefix, a comma, then Base64 JSON; with no comma, indexOf gives -1 and
     * the whole string is decoded. If the JSON has appCode, that app's unread count is set to 1
     * and an unread-show broadcast is sent. Decode or JSON errors are printed and ignored.
     */
    public void filterWorkAppUnReadByUserData(String userData) {

        if (TextUtil.isEmpty(userData)) {
            return;
        }
        String startToE = userData.substring(userData.indexOf(",") + 1, userData.length());
        if (TextUtil.isEmpty(startToE)) {
            return;
        }
        try {
            String result = new String(Base64.decode(startToE));
            JSONObject jsonObject = new JSONObject(result);
            if (!jsonObject.isNull("appCode")) {
                String appCode = jsonObject.getString("appCode");
                DBMiniAppTools.getInstance().setUnreadCountByAppCode(appCode, 1);
                RongXinApplicationContext.sendBroadcast("com.yuntongxun.laidian.intent.ACTION_WORK_UNREAD_SHOW");
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //判断工作台应用是否有未读消息
    public boolean isHasUnreadAppMessage(){
        // Stops at the first app with a positive count; no stored apps gives false.
        Boolean isHasUnRead = false;
         List<MiniApp> miniApps = DBMiniAppTools.getInstance().query();
         for(MiniApp item : miniApps){
             if(item.getUnreadCount() > 0){
                 isHasUnRead = true;
                 break;
             }
         }
         return isHasUnRead;
    }
}
