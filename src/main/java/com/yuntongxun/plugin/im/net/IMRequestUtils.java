package com.yuntongxun.plugin.im.net;

import com.alibaba.fastjson.JSONObject;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.im.net.model.GetEncryptCodeResponse;
import com.yuntongxun.plugin.im.net.model.GetMessageReadStatusRequest;
import com.yuntongxun.plugin.okhttp.common.BaseRequestService;
import com.yuntongxun.plugin.okhttp.pbsbase.Request;
import com.yuntongxun.plugin.okhttp.pbsbase.RequestBean;
import com.yuntongxun.plugin.okhttp.pbsbase.Response;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;
import rx.Observable;

/**
 * The IM calls to the messaging application's REST host (read status, group QR codes, do not
 * disturb) and to the app's server (file keys). Each is sent without blocking.
 */
public class IMRequestUtils {

    /** Members listed in one page of read status. */
    private static final int PAGE_SIZE = 20;

    interface IMRequestService {

        @POST
        Call<JSONObject> post(@Url String url, @Body Request<Map<String, Object>> request);

        @POST
        Call<GetMessageReadStatusRequest> readStatus(@Url String url, @Body Request<Map<String, Object>> request);

        @POST("/im/getEncryptCode")
        Observable<Response<GetEncryptCodeResponse>> getEncryptCode(@Body Request<Map<String, Object>> request);
    }

    private static IMRequestService getService() {
        return BaseRequestService.getRequestPBSService().create(IMRequestService.class);
    }

    /** The address of an IM call on the application's REST host. */
    private static String url(String restHost, String appId, String path) {
        return restHost + "/im/" + path + "?appId=" + appId;
    }

    private static Request<Map<String, Object>> request(String appToken, Map<String, Object> body) {
        body.put("appToken", appToken);
        body.put("account", AppMgr.getUserId());
        return new Request<>(new RequestBean<>(body));
    }

    /**
     * Joins the user to the group of a scanned group QR code. statusCode "000000" joined,
     * "590038" already a member, "590019" the group is dismissed.
     */
    public static void SweepCode(String code, String restHost, String appId, String appToken, Callback<JSONObject> callback) {
        Map<String, Object> body = new HashMap<>();
        body.put("code", code);
        getService().post(url(restHost, appId, "sweepCode"), request(appToken, body)).enqueue(callback);
    }

    /**
     * One page (from 1) of the members who have read (type 1) or not read (type 2) a group
     * message.
     */
    public static void queryMessageReadStatus(ECMessage message, String restHost, String appId, String appToken, int type, int page,
                                              Callback<GetMessageReadStatusRequest> callback) {
        Map<String, Object> body = new HashMap<>();
        body.put("msgId", message.getMsgId());
        body.put("groupId", message.getSessionId());
        body.put("sender", message.getForm());
        body.put("type", type);
        body.put("pageNo", page);
        body.put("pageSize", PAGE_SIZE);
        getService().readStatus(url(restHost, appId, "queryMessageReadStatus"), request(appToken, body)).enqueue(callback);
    }

    /** The sessions the user has set to do not disturb. */
    public static void getMsgNoDisturb(String restHost, String appId, String appToken, Callback<JSONObject> callback) {
        getService().post(url(restHost, appId, "getMsgNoDisturb"), request(appToken, new HashMap<String, Object>())).enqueue(callback);
    }

    /** A new key to encrypt a shared file with. */
    public static Observable<Response<GetEncryptCodeResponse>> getEncryptCode() {
        Map<String, Object> body = new HashMap<>();
        body.put("account", AppMgr.getUserId());
        return getService().getEncryptCode(new Request<>(new RequestBean<>(body)));
    }
}
