/*
 * Reacts to callbacks from the push SDK's message receiver base class, and only a few of them do
 * anything. A registration status with code "200" stores the returned push ID under the
 * "pushToken" preference key. The notification-builder callback sets the small status-bar icon.
 * Arrived notifications are logged. Every other callback is an empty override, so unregister,
 * switch, tag, alias and click events are ignored.
 */
package com.yuntongxun.rongxin.lite.flymepush;

import android.content.Context;
import android.util.Log;

import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;
import com.yuntongxun.plugin.common.common.utils.ECPreferences;
import com.yuntongxun.rongxin.lite.R;

public class FlymePushMsgReceiver extends MzPushMessageReceiver {

    @Override
    public void onRegisterStatus(Context context, RegisterStatus registerStatus) {
        // 注册成功后保存新的PushId
        if (registerStatus.getCode().equals("200")) {
            String newPushId = registerStatus.getPushId();
            // The new ID replaces whatever was saved under "pushToken". commit() is called on the
            // editor, so the write is applied at once rather than left pending.
            ECPreferences.getSharedPreferencesEditor().putString("pushToken", newPushId).commit();
        }
    }

    @Override
    public void onUpdateNotificationBuilder(PushNotificationBuilder pushNotificationBuilder) {
        // Called by the SDK with the builder it will use, so the icon set here applies to
        // notifications the SDK shows from then on.
        pushNotificationBuilder.setmStatusbarIcon(R.drawable.mz_push_notification_small_icon);
    }

    @Override
    @Deprecated
    public void onRegister(Context context, String s) {

    }

    @Override
    @Deprecated
    public void onUnRegister(Context context, boolean b) {

    }

    @Override
    public void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus) {

    }

    @Override
    public void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus) {

    }

    @Override
    public void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus) {

    }

    @Override
    public void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus) {

    }

    @Override
    public void onNotificationArrived(Context context, MzPushMessage mzPushMessage) {
        // Diagnostics only: the whole message is logged at error level with the tag "wang". The
        // message is not stored or forwarded.
        Log.e("wang","魅族消息到达："+mzPushMessage.toString());
    }

    @Override
    public void onNotificationClicked(Context context, MzPushMessage mzPushMessage) {

    }
}
