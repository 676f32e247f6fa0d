package com.yunzhanghu.redpacketsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Yunzhanghu red-packet SDK (a payment service, not served). No payment can be
 * made here: sending a red packet, a transfer, opening a red packet or the wallet always answers
 * that nothing was paid, and never reports a completed payment, transfer or balance.
 */
public class RedPacket {

    /** The answer's code: nothing was paid. */
    public static final String UNPAID = "unpaid";
    private static RedPacket sInstance;

    public static synchronized RedPacket getInstance() {
        if (sInstance == null) {
            sInstance = new RedPacket();
        }
        return sInstance;
    }

    /** Called by the SDK's plug-in initialiser through reflection. */
    public void initContext(Context context, String authMethod) {
    }

    /**
     * Would open the payment service's screen of the given kind ("red_packet", "transfer",
     * "wallet", "open" a received one) for the receiver or packet; answers unpaid on the main
     * thread.
     */
    public void startActivity(Activity activity, String kind, String receiverId, final RPValueCallback<String> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError(UNPAID, "红包服务不可用，未支付");
            }
        });
    }
}
