/*
 * Only the registration broadcast is acted on: its code and pushId extras become a RegisterStatus
 * for onRegisterStatus, and every other action is ignored, unlike Meizu's receiver, which also
 * turns message and notification broadcasts into the other callbacks.
 */
package com.meizu.cloud.pushsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

/**
 * Stand-in for Meizu's push SDK (not served): the receiver the app extends; the stand-in's
 * registration answer arrives as the broadcast {@link #REGISTER_FEEDBACK}.
 */
public abstract class MzPushMessageReceiver extends BroadcastReceiver {

    public static final String REGISTER_FEEDBACK = "com.meizu.flyme.push.intent.REGISTER.FEEDBACK";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (REGISTER_FEEDBACK.equals(intent.getAction())) {
            onRegisterStatus(context, new RegisterStatus(intent.getStringExtra("code"), intent.getStringExtra("pushId")));
        }
    }

    public abstract void onRegisterStatus(Context context, RegisterStatus registerStatus);

    public abstract void onUpdateNotificationBuilder(PushNotificationBuilder pushNotificationBuilder);

    public abstract void onRegister(Context context, String pushId);

    public abstract void onUnRegister(Context context, boolean success);

    public abstract void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus);

    public abstract void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus);

    public abstract void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus);

    public abstract void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus);

    public abstract void onNotificationArrived(Context context, MzPushMessage mzPushMessage);

    public abstract void onNotificationClicked(Context context, MzPushMessage mzPushMessage);
}
