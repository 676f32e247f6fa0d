/*
 * Talks to the friend endpoints of the app's request service and mirrors the result locally. Each
 * call builds a request whose body carries the current user's id and the other account, sends it
 * asynchronously, and treats status code "000000" as success. getFriendList replaces the whole
 * friend table with the server's list, and delFriend removes one row; both then broadcast
 * ACTION_FRIEND_INIT. addFriend only reports back. handlePushFriendMessage simply fetches the list
 * again.
 */
package com.yuntongxun.plugin.rxcontacts.myfriend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.okhttp.SimpleCallBack;
import com.yuntongxun.plugin.okhttp.common.BaseRequestService;
import com.yuntongxun.plugin.okhttp.pbsbase.Request;
import com.yuntongxun.plugin.okhttp.pbsbase.RequestBean;
import com.yuntongxun.plugin.okhttp.pbsbase.Response;
import com.yuntongxun.plugin.okhttp.pbsbase.ResponseHead;
import com.yuntongxun.plugin.rxcontacts.dao.DBRXFriendTools;
import com.yuntongxun.plugin.rxcontacts.dao.bean.RXFriend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The user's friends: the list from the server kept in the friend table, friend requests and
 * removing a friend. Each change is broadcast as ACTION_FRIEND_INIT.
 */
public class FriendHelper {

    /**
     * Broadcast after the stored friends change, whether by a fetched list or by a removal.
     */
    public static final String ACTION_FRIEND_INIT = "com.yuntongxun.laidian.intent.ACTION_FRIEND_INIT";

    private static FriendHelper sInstance;

    /**
     * Told the outcome of delFriend; each of delFriend's result paths calls one of the two.
     */
    public interface OnDelFriendListener {

        void onDelFriend();

        void onDelFailed();
    }

    /** Told the outcome of a request. */
    public interface OnFriendResultListener {

        void onResult(boolean success, String message);
    }

    /**
     * Retrofit endpoints; each posts a Request wrapping the map built by request().
     */
    interface FriendService {

        @POST("/friend/getFriendList")
        Call<Response<JSONObject>> getFriendList(@Body Request<Map<String, Object>> request);

        @POST("/friend/addFriend")
        Call<Response<JSONObject>> addFriend(@Body Request<Map<String, Object>> request);

        @POST("/friend/delFriend")
        Call<Response<JSONObject>> delFriend(@Body Request<Map<String, Object>> request);
    }

    /**
     * Created lazily; synchronized so two threads can't create two instances.
     */
    public static synchronized FriendHelper getInstance() {
        if (sInstance == null) {
            sInstance = new FriendHelper();
        }
        return sInstance;
    }

    /**
     * A Retrofit proxy is created from the shared request service on each call.
     */
    private static FriendService service() {
        return BaseRequestService.getRequestPBSService().create(FriendService.class);
    }

    /**
     * The body always holds account, the current user id, and friendAccount, which getFriendList
     * leaves null. Callers may add more keys to the same map, as addFriend does with note.
     */
    private static Request<Map<String, Object>> request(String friend) {
        Map<String, Object> body = new HashMap<>();
        body.put("account", AppMgr.getUserId());
        body.put("friendAccount", friend);
        return new Request<>(new RequestBean<>(body));
    }

    /** Replaces the stored friends with the server's list. */
    public void getFriendList(Context context, final OnFriendResultListener listener) {
        service().getFriendList(request(null)).enqueue(new SimpleCallBack<JSONObject>() {
            @Override
            public void onGetResult(ResponseHead head, JSONObject result) {
                // Success needs both the status code and a body; a missing friends array counts as
                // an empty list.
                boolean ok = "000000".equals(head.getStatusCode()) && result != null;
                if (ok) {
                    List<RXFriend> friends = new ArrayList<RXFriend>();
                    List<String> accounts = result.getJSONArray("friends") == null ? new ArrayList<String>()
                            : result.getJSONArray("friends").toJavaList(String.class);
                    for (String account : accounts) {
                        friends.add(new RXFriend(account));
                    }
                    // The table is emptied before the insert, so a successful empty list from the
                    // server leaves no friends stored.
                    DBRXFriendTools.getInstance().deleteAll();
                    DBRXFriendTools.getInstance().insert(friends, true);
                    RongXinApplicationContext.sendBroadcast(ACTION_FRIEND_INIT);
                }
                // The listener is optional here, since handlePushFriendMessage passes null. It
                // gets the server's message both on success and on a refused status.
                if (listener != null) {
                    listener.onResult(ok, head.getStatusMsg());
                }
            }

            @Override
            protected void onFail(Throwable e) {
                super.onFail(e);
                if (listener != null) {
                    // A transport failure has no server message, so null is passed.
                    listener.onResult(false, null);
                }
            }
        });
    }

    /** Asks the colleague to become a friend, with a note. */
    public void addFriend(String account, String note, final OnFriendResultListener listener) {
        Request<Map<String, Object>> request = request(account);
        // The note goes into the same body map that request() built.
        request.getRequest().getBody().put("note", note);
        service().addFriend(request).enqueue(new SimpleCallBack<JSONObject>() {
            @Override
            public void onGetResult(ResponseHead head, JSONObject result) {
                // The listener is called without a null check, so callers must pass one. A sent
                // request changes nothing in the local table.
                listener.onResult("000000".equals(head.getStatusCode()), head.getStatusMsg());
            }

            @Override
            protected void onFail(Throwable e) {
                super.onFail(e);
                listener.onResult(false, null);
            }
        });
    }

    public void delFriend(Activity activity, final String account, final OnDelFriendListener listener) {
        service().delFriend(request(account)).enqueue(new SimpleCallBack<JSONObject>() {
            @Override
            public void onGetResult(ResponseHead head, JSONObject result) {
                // A refused status leaves the stored row in place. Only success deletes it
                // locally, broadcasts, and then tells the listener.
                if (!"000000".equals(head.getStatusCode())) {
                    listener.onDelFailed();
                    return;
                }
                DBRXFriendTools.getInstance().delFriend(account);
                RongXinApplicationContext.sendBroadcast(ACTION_FRIEND_INIT);
                listener.onDelFriend();
            }

            @Override
            protected void onFail(Throwable e) {
                super.onFail(e);
                listener.onDelFailed();
            }
        });
    }

    /** A friend notice came: the list is fetched again. */
    public int handlePushFriendMessage(ECMessage message) {
        // Any friend notice triggers a full refetch with no listener, and the return is always 0.
        getFriendList(RongXinApplicationContext.getContext(), null);
        return 0;
    }
}
