/*
 * Turns Retrofit's callbacks for JSON bodies into two hooks. onRequestResult runs only when the
 * HTTP call succeeds, the body is non-null and its "code" field is 0. Every other case goes to
 * onRequestFailure: with the HTTP status, -1 for an empty body, the non-zero code, 601 for a
 * ConnectException, or 0 for any other throwable.
 */
package com.yuntongxun.plugin.live.net;

import com.alibaba.fastjson.JSONObject;

import java.net.ConnectException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class LiveResponseCallBack implements Callback<JSONObject> {
    @Override
    public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
        if (!response.isSuccessful()) {
            onRequestFailure(response.code(), response.message());
            return;
        }

        JSONObject jsonObject = response.body();
        if (jsonObject == null) {
            onRequestFailure(-1, "返回包体数据为空");
            return;
        }

        int errorCode = jsonObject.getInteger("code");

        if (errorCode == 0) {
            onRequestResult(jsonObject);
        } else {
            onRequestFailure(errorCode, "code错误");
        }
    }

    @Override
    public void onFailure(Call<JSONObject> call, Throwable t) {
        int errorCode = getErrorCodeByThrowable(t);
        onRequestFailure(errorCode, t.getLocalizedMessage());
    }

    /**
     * Maps transport errors to codes: a ConnectException gives 601, and every other throwable
     * gives 0.
     */
    private int getErrorCodeByThrowable(Throwable throwable) {
        int errorCode = 0;

        if (throwable instanceof ConnectException) {
            errorCode = 601;
        }

        return errorCode;
    }

    public abstract void onRequestFailure(int errorCode, String message);

    public abstract void onRequestResult(JSONObject result);
}
