/*
 * Turns the server's sign-in answer into one of three ILoginBase callbacks: failure, a company
 * choice, or success. On success the body's client info becomes the session PluginUser first, then
 * the database is opened and the record stored, then UserManager's cache is reloaded from that
 * row, and the granted feature flags are saved before onLoginSuccess.
 */
package com.yuntongxun.plugin.login.model;

import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.PluginUser;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.greendao3.helper.DaoHelper;
import com.yuntongxun.plugin.login.R;
import com.yuntongxun.plugin.login.common.LoginCheckUtils;
import com.yuntongxun.plugin.login.common.UserManager;
import com.yuntongxun.plugin.login.dao.DBRXClientInfoTools;
import com.yuntongxun.plugin.login.dao.bean.RXClientInfo;
import com.yuntongxun.plugin.login.net.model.ClientAuthMult;
import com.yuntongxun.plugin.login.viewinterface.ILoginBase;

import java.util.Map;

/**
 * Reads the server's answer to a sign-in: {"Response":{"head":{statusCode,statusMsg},"body":…}}.
 * The body is either the companies to choose from ("compList") or the client info, which is
 * stored with the session user before the screen is told.
 */
public class LoginModel {

    private static final String TAG = LogUtil.getLogUtilsTag(LoginModel.class);

    public void handerClientAuthResult(String account, String result, ILoginBase loginBase,
                                       LoginCheckUtils.PurposeType purposeType) {
        JSONObject response = null;
        // Unparsable text, a null result or a non-object answer throws a RuntimeException here; it
        // is logged and response stays null.
        try {
            response = JSON.parseObject(result).getJSONObject("Response");
        } catch (RuntimeException e) {
            LogUtil.e(TAG, "unreadable sign-in answer " + result);
        }
        JSONObject head = response == null ? null : response.getJSONObject("head");
        // A missing Response or head reports code -1 with a generic message, since there is no
        // server status to pass on.
        if (head == null) {
            loginBase.onLoginFailed("-1", RongXinApplicationContext.getContext().getString(R.string.login_result_error));
            return;
        }
        JSONObject body = response.getJSONObject("body");
        // Only status 000000 with a body counts as success; otherwise the server's own code and
        // message go to the screen.
        if (!"000000".equals(head.getString("statusCode")) || body == null) {
            loginBase.onLoginFailed(head.getString("statusCode"), head.getString("statusMsg"));
            return;
        }
        // A non-empty compList is handed to the screen to choose from, and nothing is stored or
        // set.
        if (body.getJSONArray("compList") != null && !body.getJSONArray("compList").isEmpty()) {
            loginBase.onLoginMultiEnterprise(body.getJSONArray("compList").toJavaList(ClientAuthMult.class));
            return;
        }
        RXClientInfo clientInfo = body.toJavaObject(RXClientInfo.class);
        // The typed account goes in as the phone, while the user id is the account the server
        // returned.
        AppMgr.setPluginUser(new PluginUser().setUserId(clientInfo.getAccount())
                .setUserName(clientInfo.getUsername())
                .setUserPhone(account)
                .setAppKey(clientInfo.getAppid())
                .setOaAccount(clientInfo.getOaAccount())
                .setLoginTokenMd5(clientInfo.getLoginTokenMd5())
                .setCompId(clientInfo.getCompId())
                .setPassword(clientInfo.getClientPwd())
                .setLevel(body.getString("level"))
                .setOuter(body.getBooleanValue("outer"))
                .setPhoneMeetingNum(body.getIntValue("phoneMeetingNum")));
        // The database is the signed-in user's: open it for this user before storing.
        DaoHelper.initDAO(RongXinApplicationContext.getContext());
        DBRXClientInfoTools.getInstance().insert(clientInfo, true);
        // false forces a fresh read, replacing any client info cached for an earlier user.
        UserManager.getClientInfo(false);
        saveAuthTags(body.getJSONObject("authTag"));
        loginBase.onLoginSuccess(clientInfo);
    }

    /**
     * The features the server grants this account, read by AuthTagHelper.
     */
    private void saveAuthTags(JSONObject authTag) {
        if (authTag == null) {
            return;
        }
        SharedPreferences.Editor editor = AppMgr.getSharePreferenceEditor();
        for (Map.Entry<String, Object> tag : authTag.entrySet()) {
            // Each tag is stored as auth_tag_ plus its key; only a JSON true counts as granted, so
            // the string "true" or the number 1 is stored as false.
            editor.putBoolean("auth_tag_" + tag.getKey(), Boolean.TRUE.equals(tag.getValue()));
        }
        // commit() writes synchronously, so the flags are saved before onLoginSuccess runs.
        editor.commit();
    }
}
