package com.yuntongxun.plugin.monitor;

import com.yuntongxun.plugin.common.common.utils.Base64;
import com.yuntongxun.plugin.common.common.utils.LogUtil;

import org.json.JSONObject;

public class MonitorPlatformHelper {
    private static final String TAG = "MonitorPlatformHelper";
    private static MonitorPlatformHelper instance;
    public static MonitorPlatformHelper getInstance() {
        if (instance == null) {
            instance = new MonitorPlatformHelper();
        }
        return instance;
    }

    public Monitor parseMonitorPlatformMessage(String userData) {
        try {
            LogUtil.d(TAG,"[parseMonitorPlatformMessage] userData is " + userData);
            int index = userData.indexOf(",");
            LogUtil.d(TAG,"[parseMonitorPlatformMessage] index " + index + " length " + userData.length());
            userData = userData.substring(index + 1, userData.length());
            userData = new String(Base64.decode(userData));
            JSONObject jsonObject = new JSONObject(userData);
            Monitor bean = new Monitor();
            if (jsonObject.has("cmdID")) {
                bean.setMonitorId(jsonObject.getString("cmdID"));
            }
            if (jsonObject.has("url")) {
                bean.setMonitorUrl(jsonObject.getString("url"));
            }
            if (jsonObject.has("title")) {
                bean.setMonitorTitle(jsonObject.getString("title"));
            }
            if (jsonObject.has("subTitle")) {
                bean.setMonitorSubTitle(jsonObject.getString("subTitle"));
            }
            if (jsonObject.has("contTitle")) {
                bean.setMonitorContTitle(jsonObject.getString("contTitle"));
            }
            if (jsonObject.has("summary")) {
                bean.setMonitorSummary(jsonObject.getString("summary"));
            }
            if (jsonObject.has("createTime")) {
                bean.setSendTime(jsonObject.getString("createTime"));
            }
            if(jsonObject.has("historyId")) {
                bean.setHistoryId(jsonObject.getInt("historyId"));
            }
            return bean;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public interface OnModifyMonitorPlatformListener {
        void ModifyMonitorPlatform();
    }
}
