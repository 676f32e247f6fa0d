package com.yuntongxun.plugin.okhttp;

import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.okhttp.pbsbase.Response;
import com.yuntongxun.plugin.okhttp.pbsbase.ResponseHead;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Callback of a request to the app's server: every answer with a head goes to onGetResult,
 * whatever its status; a failed transport or an answer without head goes to onFail.
 * The request key lets the caller tell its requests apart.
 */
public abstract class SimpleCallBack<T> implements Callback<Response<T>> {

    private static final String TAG = "RongXin.SimpleCallBack";

    private String requestKey;

    public SimpleCallBack() {
    }

    public SimpleCallBack(String requestKey) {
        this.requestKey = requestKey;
    }

    public String getRequestKey() {
        return requestKey;
    }

    @Override
    public void onResponse(Call<Response<T>> call, retrofit2.Response<Response<T>> response) {
        Response<T> body = response.body();
        if (body == null || body.getResponse() == null || body.getResponse().getHead() == null) {
            onFail(new IOException("HTTP " + response.code() + " without a response head"));
            return;
        }
        onGetResult(body.getResponse().getHead(), body.getResponse().getBody());
    }

    @Override
    public void onFailure(Call<Response<T>> call, Throwable t) {
        onFail(t);
    }

    protected void onFail(Throwable e) {
        LogUtil.e(TAG, "request failed", e);
    }

    public abstract void onGetResult(ResponseHead head, T result);
}
