/*
 * Receives WeChat SDK callbacks and forwards the result to the rest of the app. onCreate and
 * onNewIntent pass the launching intent to the API object, which calls back onReq or onResp on
 * this activity. onResp builds a short message, broadcasts it with the response type, error code
 * and transaction, and then finishes the activity. On Android 8.0 translucent or floating
 * activities, the orientation is fixed before super.onCreate and later orientation requests are
 * dropped.
 */
package com.yuntongxun.rongxin.lite.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.yuntongxun.plugin.common.UIUtil;
import com.yuntongxun.plugin.common.common.utils.LogUtil;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = LogUtil.getLogUtilsTag(WXEntryActivity.class);

    private IWXAPI mWXApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Applies only when the SDK level is exactly 8.0 (API 26) and runs before super.onCreate.
        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.O && UIUtil.isTranslucentOrFloating(this)){
            // 8.0 系统上透明或浮动的 Activity 与屏幕方向冲突，先修正方向
            boolean result = UIUtil.fixOrientation(this);
            LogUtil.d("Android 8.0 fix", "onCreate fixOrientation when Oreo, result = " + result);
        }

        super.onCreate(savedInstanceState);
        LogUtil.e(TAG, "onCreate");
        mWXApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        // handleIntent parses the intent and calls back onReq or onResp on this handler.
        mWXApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls return this one instead of the
        // one that first started the activity.
        setIntent(intent);
        mWXApi.handleIntent(intent, this);
    }


    @Override
    public void onReq(BaseReq baseReq) {
        LogUtil.e(TAG, "onReq " + baseReq.toString());
    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogUtil.e(TAG, "onResp openId:" + baseResp.openId
                + " ,transaction:" + baseResp.transaction
                + " ,getType:" + baseResp.getType()
                + " ,checkArgs:" + baseResp.checkArgs()
                + " ,errCode:" + baseResp.errCode
                + " ,errStr:" + baseResp.errStr);

        // 处理返回的结果
        StringBuilder builder = new StringBuilder();

        // When the type is 2 and the transaction is "webpage", the message gets a prefix; a
        // success then reads "分享成功".
        if (baseResp.getType() == 2 && "webpage".equals(baseResp.transaction)) {
            builder.append("分享");
        }

        // Error codes other than 0, -2, -3 and -6 add nothing, so msg can be empty or hold only
        // the prefix.
        switch (baseResp.errCode) {
            case 0:
                builder.append("成功");
                break;
            case -2:
                builder.append("取消");
                break;
            case -3:
                builder.append("失败");
                break;
            case -6:
                builder.append("错误");
                break;
        }

        // Any receiver registered for this action gets the result through the type, errCode,
        // transaction and msg extras.
        Intent intent = new Intent();
        intent.setAction("com.yuntongxun.action.intent.action_wx_response");
        intent.putExtra("type", baseResp.getType());
        intent.putExtra("errCode", baseResp.errCode);
        intent.putExtra("transaction", baseResp.transaction);
        intent.putExtra("msg", builder.toString());
        sendBroadcast(intent);

        // Closes the entry activity once one response has been delivered.
        finish();

    }

    /**
     * On 8.0 translucent or floating activities the super call is skipped, so every orientation
     * request is discarded there.
     */
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // 8.0 系统上透明或浮动的 Activity 设置方向会出问题，直接跳过
        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.O &&  UIUtil.isTranslucentOrFloating(this)){
            LogUtil.d("Android 8.0 fix", "avoid calling setRequestedOrientation when Oreo.");
            return ;
        }

        super.setRequestedOrientation(requestedOrientation);
    }
}
