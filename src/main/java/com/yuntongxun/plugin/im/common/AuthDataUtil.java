/*
 * Requests red-packet sign data for an account from the server and returns it as a TokenData.
 * requestSign posts the account in a JSON body through Volley, with headers signed by date. Its
 * wrappers for each request store the caller's callback in the shared field and then call
 * onResponse or onErrorResponse. Those shared handlers read the callback back from that field. A
 * reply is either parsed from its Response.body object or reported as a failure.
 */
package com.yuntongxun.plugin.im.common;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.RXConfig;
import com.yuntongxun.plugin.common.common.utils.DateUtil;
import com.yuntongxun.plugin.okhttp.network.VolleyUtil;
import com.yunzhanghu.redpacketsdk.RPValueCallback;
import com.yunzhanghu.redpacketsdk.bean.TokenData;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared singleton that is both the success and the error listener for its own sign request. Each
 * reply is handed to the callback passed to the requestSign call that sent that request.
 */
public class AuthDataUtil implements Response.Listener<JSONObject>, Response.ErrorListener {
    public static final int REQUEST_CODE_SEND_MONEY = 15;
    private static AuthDataUtil mRedPacketUtil;
    private TokenData mTokenData;

    private RPValueCallback<TokenData> mRPValueCallback;

    /**
     * Lazily builds the single instance. The second null check, inside the class lock, stops two
     * threads that both saw null from each creating one.
     */
    public static AuthDataUtil getInstance() {
        if (mRedPacketUtil == null) {
            synchronized (AuthDataUtil.class) {
                if (mRedPacketUtil == null) {
                    mRedPacketUtil = new AuthDataUtil();
                }
            }
        }
        return mRedPacketUtil;
    }

    public void requestSign(final Context mContext, String mSelfId, RPValueCallback<TokenData> rpValueCallback) {
        // Each request keeps its own callback, so replies go to the caller that sent them.
        final RPValueCallback<TokenData> callback = rpValueCallback;
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The shared handlers read the callback only from the field, so this request's
                // captured callback is written there right before each call.
                mRPValueCallback = callback;
                AuthDataUtil.this.onResponse(response);
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mRPValueCallback = callback;
                AuthDataUtil.this.onErrorResponse(error);
            }
        };
        String url = RXConfig.BASE_URL + "redPacket/getRedPacketSign";
        InputStream inputStream = null;

        // If the certificate asset cannot be opened, the IOException is only printed. Nothing is
        // queued and neither handler runs, so the caller's callback is never called.
        try {
            final AssetManager assetManager = mContext.getAssets();
            inputStream = assetManager.open("rpserver.cer");

            // The account id is the only parameter passed to RedPacketUtil.buildRequestJSONBody.
            HashMap<String,Object> params = new HashMap<>();
            params.put("account",mSelfId);
            JSONObject requestJsonBody = RedPacketUtil.buildRequestJSONBody(params);
            RequestQueue requestQueue = VolleyUtil.getRequestQueueWithDefaultSsl(mContext);

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, requestJsonBody, listener, errorListener) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Accept", "application/json");
                    headers.put("Content-Type", "application/json; charset=UTF-8");
                    // Date and Authorization come from the same GMT string, so the auth value
                    // matches the Date header sent with it. A new pair is produced each time
                    // Volley asks for headers.
                    String date = DateUtil.toGMTString(System.currentTimeMillis());
                    headers.put("Date", date);
                    headers.put("Authorization", AppMgr.getRequestAuth(date));
                    return headers;
                }
            };
            // Sets a 15 s timeout with one retry at Volley's default multiplier of 1. That allows
            // two attempts at most, the second waiting 15000 + 15000 × 1 = 30000 ms.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(15 * 1000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(jsonObjectRequest);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The asset stream is closed whether queuing succeeded or threw.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Reports the failure through the callback that the wrapper last stored, passing the
        // error's message first and its full text second.
        mRPValueCallback.onError(error.getMessage(),error.toString());
    }

    @Override
    public void onResponse(JSONObject jsonObject) {
        // only the size is logged, the body carries the sign data
        Log.e("help", "-jsonObject-" + (jsonObject == null ? 0 : jsonObject.length()));

        // A null or empty reply object is reported as an error without any parsing.
        if (jsonObject == null || jsonObject.length() <= 0) {
            mRPValueCallback.onError("","sign data is  null");
            return;
        }
        try {
            // Expects {"Response":{"body":{partner,user_id,timestamp,sign}}}. Any missing level or
            // key throws JSONException, which becomes onError with the exception message in both
            // arguments.
            JSONObject bodyObj = jsonObject.getJSONObject("Response").getJSONObject("body");
            String partner = bodyObj.getString("partner");
            String user_id = bodyObj.getString("user_id");
            String timestamp = bodyObj.getString("timestamp");
            String sign = bodyObj.getString("sign");

            // A new TokenData is made for each reply, so an earlier callback's object is kept.
            mTokenData = new TokenData();
            mTokenData.authPartner = partner;
            mTokenData.appUserId = user_id;
            mTokenData.timestamp = timestamp;
            mTokenData.authSign = sign;

            mRPValueCallback.onSuccess(mTokenData);
        } catch (JSONException e) {
            e.printStackTrace();
            mRPValueCallback.onError(e.getMessage(),e.getMessage());
        }
    }
}
