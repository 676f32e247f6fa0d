/*
 * Reduces Retrofit callbacks to two outcomes: onRequestResult for a body whose status is 000000,
 * and onRequestFailure for everything else.
 */
package com.yuntongxun.plugin.circle.net;

import com.alibaba.fastjson.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class  JsonObjectCallBack implements Callback<JSONObject>
{
    @Override
    public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
        JSONObject body = response.body();
        // A missing body (Retrofit's body() is null for non-2xx replies) and a transport failure
        // both report code -1; a non-success status passes its own code with an empty message.
        if (null == body) {
            onRequestFailure("-1", "请求失rr败");
            return;
        }
        String errorCode = body.getString("status");
        if ("000000".equals(errorCode)) {
            onRequestResult(body);
        } else {
            onRequestFailure(errorCode, "");
        }
    }

    @Override
    public void onFailure(Call<JSONObject> call, Throwable t) {
        onRequestFailure("-1", "请求失rr败");
    }

    public abstract void onRequestResult(JSONObject body);
    public abstract void onRequestFailure(String status, String errorMsg);
}
