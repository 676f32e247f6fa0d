package com.yuntongxun.plugin.login.net;

import com.alibaba.fastjson.JSONObject;
import com.yuntongxun.plugin.common.common.utils.MD5Util;
import com.yuntongxun.plugin.login.common.LoginCheckUtils;
import com.yuntongxun.plugin.login.net.model.GetEnvironmentConfigResp;
import com.yuntongxun.plugin.login.net.model.VoipUserInfoList;
import com.yuntongxun.plugin.okhttp.SimpleCallBack;
import com.yuntongxun.plugin.okhttp.common.BaseRequestService;
import com.yuntongxun.plugin.okhttp.pbsbase.Request;
import com.yuntongxun.plugin.okhttp.pbsbase.RequestBean;
import com.yuntongxun.plugin.okhttp.pbsbase.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The user calls to the app's server: sign-in, users' profiles, an environment's servers, the
 * profile's signature, feedback and the app's newest version.
 * Each is sent without blocking; the answer comes to the given callback.
 */
public class UserRequestUtils {

    interface UserRequestService {

        @POST("/user/clientAuth")
        Call<JSONObject> clientAuth(@Body Request<Map<String, Object>> request);

        @POST("/user/getVoipUserInfo")
        Call<Response<VoipUserInfoList>> getVoipUserInfo(@Body Request<Map<String, Object>> request);

        @POST("/user/getEnvironmentConfig")
        Call<Response<GetEnvironmentConfigResp>> getEnvironmentConfig(@Body Request<Map<String, Object>> request);

        @POST("/user/updateUserInfo")
        Call<Response<JSONObject>> updateUserInfo(@Body Request<Map<String, Object>> request);

        @POST("/user/feedback")
        Call<Response<JSONObject>> feedback(@Body Request<Map<String, Object>> request);

        @POST("/common/checkVersion")
        Call<Response<JSONObject>> checkVersion(@Body Request<Map<String, Object>> request);
    }

    private static UserRequestService getService() {
        return BaseRequestService.getRequestPBSService().create(UserRequestService.class);
    }

    private static Request<Map<String, Object>> request(Map<String, Object> body) {
        return new Request<>(new RequestBean<>(body));
    }

    /**
     * Signs the account in. compId is empty until the account has chosen one of its companies;
     * codeKey and imgCode are the image code shown and typed; the password goes as its MD5.
     * The raw answer is read by {@link com.yuntongxun.plugin.login.model.LoginModel}.
     */
    public static void doClientAuth(String compId, String account, LoginCheckUtils.PurposeType purposeType,
                                    String codeKey, String imgCode, String smsCode, String password,
                                    Callback<JSONObject> callback) {
        Map<String, Object> body = new HashMap<>();
        body.put("compId", compId);
        body.put("account", account);
        body.put("purposeType", purposeType.name());
        body.put("codeKey", codeKey);
        body.put("imgCode", imgCode);
        body.put("smsCode", smsCode);
        body.put("passmd5", MD5Util.md5(password));
        getService().clientAuth(request(body)).enqueue(callback);
    }

    public static void loadUserInfo(String account, SimpleCallBack<VoipUserInfoList> callBack) {
        List<String> accounts = new ArrayList<>();
        accounts.add(account);
        loadUserInfo(accounts, callBack);
    }

    /**
     * Asks for the profiles of the accounts; the server answers those it knows.
     */
    public static void loadUserInfo(List<String> accounts, SimpleCallBack<VoipUserInfoList> callBack) {
        Map<String, Object> body = new HashMap<>();
        body.put("useracc", accounts);
        getService().getVoipUserInfo(request(body)).enqueue(callBack);
    }

    public static void getEnvironmentConfig(String environmentId, SimpleCallBack<GetEnvironmentConfigResp> callBack) {
        Map<String, Object> body = new HashMap<>();
        body.put("envId", environmentId);
        getService().getEnvironmentConfig(request(body)).enqueue(callBack);
    }

    /** Changes the account's signature. */
    public static void updateUserInfo(String account, String signature, SimpleCallBack<JSONObject> callBack) {
        Map<String, Object> body = new HashMap<>();
        body.put("account", account);
        body.put("signature", signature);
        getService().updateUserInfo(request(body)).enqueue(callBack);
    }

    /** Sends feedback: the text and the pictures (base64). */
    public static void sendFeedback(String account, String content, List<String> pictures, SimpleCallBack<JSONObject> callBack) {
        Map<String, Object> body = new HashMap<>();
        body.put("account", account);
        body.put("content", content);
        body.put("pictures", pictures);
        getService().feedback(request(body)).enqueue(callBack);
    }

    /**
     * Asks for the newest version of the app: versionCode, version, desc, url of the package,
     * its length and tag ("2" forced).
     */
    public static void checkVersion(int versionCode, SimpleCallBack<JSONObject> callBack) {
        Map<String, Object> body = new HashMap<>();
        body.put("versionCode", versionCode);
        body.put("platform", "android");
        getService().checkVersion(request(body)).enqueue(callBack);
    }
}
