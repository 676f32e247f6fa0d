/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk), which no registry serves (the served
 * open SDK has other package names). The WeChat app can't be had here, so this link only looks
 * for the app on the device: without it (as on this machine) it answers "not installed", sends
 * nothing; the answer the WeChat app sends back to the app's entry screen is handed on.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {

    private static final String WECHAT_PACKAGE = "com.tencent.mm";
    /** The extras of the WeChat app's answer to a share. */
    public static final String RESP_ERR_CODE = "errCode";
    public static final String RESP_ERR_STR = "errStr";
    public static final String RESP_TRANSACTION = "transaction";
    public static final String RESP_OPEN_ID = "openId";

    public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            private String mAppId = appId;

            @Override
            public boolean registerApp(String id) {
                mAppId = id;
                return isWXAppInstalled();
            }

            @Override
            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean sendReq(BaseReq req) {
                return mAppId != null && isWXAppInstalled() && req.checkArgs();
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                // The WeChat app comes back with its answer to a share in the intent's extras.
                if (intent == null || !intent.hasExtra(RESP_ERR_CODE)) {
                    return false;
                }
                BaseResp resp = new SendMessageToWX.Resp();
                resp.errCode = intent.getIntExtra(RESP_ERR_CODE, 0);
                resp.errStr = intent.getStringExtra(RESP_ERR_STR);
                resp.transaction = intent.getStringExtra(RESP_TRANSACTION);
                resp.openId = intent.getStringExtra(RESP_OPEN_ID);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
