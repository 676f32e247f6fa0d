package com.yuntongxun.plugin.rxcontacts.net;

import com.alibaba.fastjson.JSONObject;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.okhttp.SimpleCallBack;
import com.yuntongxun.plugin.okhttp.common.BaseRequestService;
import com.yuntongxun.plugin.okhttp.pbsbase.Request;
import com.yuntongxun.plugin.okhttp.pbsbase.RequestBean;
import com.yuntongxun.plugin.okhttp.pbsbase.Response;
import com.yuntongxun.plugin.rxcontacts.net.bean.EnterpriseResponse;
import com.yuntongxun.plugin.rxcontacts.net.bean.SFContactResponse;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The address-book calls to the app's server: download, the big address book by department,
 * search, department groups and the special focus. Each is sent without blocking.
 */
public class EnterpriseRequestUtils {

    interface EnterpriseService {

        @POST("/enterprise/downloadEnterprise")
        Call<Response<EnterpriseResponse>> downloadEnterprise(@Body Request<Map<String, Object>> request);

        @POST("/enterprise/downloadBigEnterprise")
        Call<Response<JSONObject>> downloadBigEnterprise(@Body Request<Map<String, Object>> request);

        @POST("/enterprise/searchFriend")
        Call<Response<JSONObject>> searchFriend(@Body Request<Map<String, Object>> request);

        @POST("/enterprise/createGroup")
        Call<JSONObject> createGroup(@Body Request<Map<String, Object>> request);

        @POST("/enterprise/getSpecialFocus")
        Call<Response<SFContactResponse>> getSFContacts(@Body Request<Map<String, Object>> request);

        @POST("/enterprise/specialFocus")
        Call<Response<Object>> addOrDeleteSF(@Body Request<Map<String, Object>> request);
    }

    private static EnterpriseService getService() {
        return BaseRequestService.getRequestPBSService().create(EnterpriseService.class);
    }

    private static Request<Map<String, Object>> request(Map<String, Object> body) {
        return new Request<>(new RequestBean<>(body));
    }

    private static Map<String, Object> body(String account) {
        Map<String, Object> body = new HashMap<>();
        body.put("account", account);
        return body;
    }

    /** The signed-in user's address book changed since synctime (all of it when empty). */
    public static void downloadEnterprise(String synctime, SimpleCallBack<EnterpriseResponse> callBack) {
        downloadEnterprise(AppMgr.getUserId(), null, synctime, callBack);
    }

    /** The same for an account named with its client password. */
    public static void downloadEnterprise(String account, String clientPwd, String synctime,
                                          SimpleCallBack<EnterpriseResponse> callBack) {
        Map<String, Object> body = body(account);
        body.put("clientPwd", clientPwd);
        body.put("synctime", synctime);
        getService().downloadEnterprise(request(body)).enqueue(callBack);
    }

    /** One department's sub-departments ("dept") and colleagues ("personAll"); null: the company. */
    public static void downloadBigEnterprise(String departmentId, SimpleCallBack<JSONObject> callBack) {
        Map<String, Object> body = body(AppMgr.getUserId());
        body.put("did", departmentId);
        getService().downloadBigEnterprise(request(body)).enqueue(callBack);
    }

    /** One page of the colleagues matching the keyword: "data" and "total". */
    public static void searchFriend(String keywords, int page, int pageSize, SimpleCallBack<JSONObject> callBack) {
        Map<String, Object> body = body(AppMgr.getUserId());
        body.put("keywords", keywords);
        body.put("page", page);
        body.put("pageSize", pageSize);
        getService().searchFriend(request(body)).enqueue(callBack);
    }

    /** A group of a department's members (0: the company), with its sub-departments' if recursive. */
    public static void createGroup(int departmentId, boolean recursive, Callback<JSONObject> callback) {
        Map<String, Object> body = body(AppMgr.getUserId());
        body.put("did", departmentId);
        body.put("recursive", recursive);
        getService().createGroup(request(body)).enqueue(callback);
    }

    public static void getSFContacts(SimpleCallBack<SFContactResponse> callBack) {
        getService().getSFContacts(request(body(AppMgr.getUserId()))).enqueue(callBack);
    }

    /** Follows ("0") or stops following ("1") a colleague specially. */
    public static void addOrDeleteSF(String op, String account, SimpleCallBack callBack) {
        Map<String, Object> body = body(AppMgr.getUserId());
        body.put("type", op);
        body.put("toAttention", account);
        getService().addOrDeleteSF(request(body)).enqueue(callBack);
    }
}
