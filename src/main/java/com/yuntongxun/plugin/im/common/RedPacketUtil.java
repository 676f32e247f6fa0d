/*
 * Wraps the red-packet SDK behind a lazily created singleton. init hands the SDK the application
 * context, and each public launcher passes a kind string and a target id to one private start
 * method. start opens the SDK's screen and only logs a success; a failure is logged with its code
 * and its message is shown as a toast. buildRequestJSONBody is a separate static helper that wraps
 * parameters in the app server's request envelope.
 */
package com.yuntongxun.plugin.im.common;

import android.app.Activity;

import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.im.ui.chatting.ChattingActivity;
import com.yuntongxun.plugin.okhttp.pbsbase.RequsetHead;
import com.yunzhanghu.redpacketsdk.RPValueCallback;
import com.yunzhanghu.redpacketsdk.RedPacket;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Red packets, transfers and the wallet, through the red-packet (payment) SDK.
 */
public class RedPacketUtil {

    private static final String TAG = LogUtil.getLogUtilsTag(RedPacketUtil.class);
    private static RedPacketUtil sInstance;

    /**
     * The method is synchronized so two threads calling at once cannot each create an instance.
     */
    public static synchronized RedPacketUtil getInstance() {
        if (sInstance == null) {
            sInstance = new RedPacketUtil();
        }
        return sInstance;
    }

    public void init() {
        RedPacket.getInstance().initContext(RongXinApplicationContext.getContext(), "AUTH_METHOD_YTX");
    }

    /**
     * Sends a red packet to the chat's peer or group.
     */
    public void startOpenRedPacket(ChattingActivity activity, String receiverId, boolean isPeerChat) {
        start(activity, "red_packet", receiverId);
    }

    public void startTransfer(ChattingActivity activity, String receiverId) {
        start(activity, "transfer", receiverId);
    }

    /**
     * Opens a red packet received in chat, by its id.
     */
    public void openRedPacket(Activity activity, String redPacketId) {
        start(activity, "open", redPacketId);
    }

    /**
     * Opens the signed-in user's wallet.
     */
    public void startChangeActivity(Activity activity) {
        // The wallet belongs to the signed-in user, so that user's id goes where the other calls
        // pass a receiver.
        start(activity, "wallet", AppMgr.getUserId());
    }

    private void start(Activity activity, String kind, String receiverId) {
        // The callback only logs or toasts. The caller gets nothing back and learns nothing of the
        // outcome.
        RedPacket.getInstance().startActivity(activity, kind, receiverId, new RPValueCallback<String>() {
            @Override
            public void onSuccess(String value) {
                LogUtil.d(TAG, "red packet service answered " + value);
            }

            @Override
            public void onError(String code, String message) {
                LogUtil.e(TAG, "red packet service refused: " + code);
                ToastUtil.showMessage(message);
            }
        });
    }

    /**
     * The app server's request envelope {"Request":{"head":…,"body":params}}.
     */
    public static JSONObject buildRequestJSONBody(HashMap<String, Object> params) {
        // For example, params {"a": 1} yields
        // {"Request":{"head":{"useragent":…,"reqtime":…},"body":{"a":1}}}.
        JSONObject request = new JSONObject();
        try {
            RequsetHead requsetHead = new RequsetHead();
            JSONObject head = new JSONObject();
            head.put("useragent", requsetHead.getUseragent());
            head.put("reqtime", requsetHead.getReqtime());
            JSONObject body = new JSONObject();
            // params must not be null, since its entries are iterated without a check.
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                body.put(entry.getKey(), entry.getValue());
            }
            request.put("Request", new JSONObject().put("head", head).put("body", body));
        } catch (JSONException e) {
            LogUtil.e(TAG, "request body " + e.getMessage());
        }
        return request;
    }
}
