/*
 * Builds one Volley JSON request from the values stored by the chained setters and queues it on
 * the shared queue from VolleyUtil. A caller picks a factory, then sets the URL, body, method
 * (POST unless changed) and listener, and then calls requestJson. The setters only store values,
 * so they must come before that call, and each call queues a new request from the current fields.
 * On success the answer object goes to onSuccess; on failure an HTTP status, or "-1", goes to
 * OnFail.
 */
package com.yuntongxun.plugin.okhttp.network;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

/**
 * Sends one JSON request through Volley and hands the JSON answer, or the failure, to its
 * listener on the main thread.
 */
public class DataRequester {

    /**
     * Maps the two methods offered here to Volley's integer method constants, which _requestJson
     * passes on.
     */
    public enum Method {
        GET(com.android.volley.Request.Method.GET),
        POST(com.android.volley.Request.Method.POST);

        private final int volleyMethod;

        Method(int volleyMethod) {
            this.volleyMethod = volleyMethod;
        }
    }

    public interface OnRequestListener {

        void onSuccess(JSONObject response);

        void OnFail(String errcode, String message);
    }

    private final RequestQueue mRequestQueue;
    private String mUrl;
    private JSONObject mBody;
    private Method mMethod = Method.POST;
    private OnRequestListener mListener;

    private DataRequester(RequestQueue requestQueue) {
        mRequestQueue = requestQueue;
    }

    public static DataRequester withDefaultHttps(Context context) {
        return new DataRequester(VolleyUtil.getRequestQueueWithDefaultSsl(context));
    }

    /**
     * No certificate of its own ships with the app, so the server's certificate is checked
     * against the platform's trusted ones, as with {@link #withDefaultHttps(Context)}.
     */
    public static DataRequester withSelfCertifiedHttps(Context context) {
        return withDefaultHttps(context);
    }

    public DataRequester setUrl(String url) {
        mUrl = url;
        return this;
    }

    public DataRequester setBody(JSONObject body) {
        mBody = body;
        return this;
    }

    public DataRequester setMethod(Method method) {
        mMethod = method;
        return this;
    }

    public DataRequester setOnRequestLitener(OnRequestListener listener) {
        mListener = listener;
        return this;
    }

    public void requestJson() {
        _requestJson();
    }

    public void _requestJson() {
        // The callbacks read mListener when Volley answers, not when the request is queued, so a
        // listener set after this call still gets the result.
        mRequestQueue.add(new JsonObjectRequest(mMethod.volleyMethod, mUrl, mBody,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (mListener != null) {
                            mListener.onSuccess(response);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (mListener != null) {
                            // A failure with no HTTP answer, such as no connection, reports "-1";
                            // one with an answer reports its status, e.g. "500".
                            String code = error.networkResponse == null ? "-1"
                                    : String.valueOf(error.networkResponse.statusCode);
                            // String.valueOf turns a null message into the text "null", so the
                            // listener never gets null here.
                            mListener.OnFail(code, String.valueOf(error.getMessage()));
                        }
                    }
                }));
    }
}
