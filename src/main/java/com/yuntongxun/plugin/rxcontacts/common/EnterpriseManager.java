/*
 * Static holder for the plug-in's application context and the host app's callback, plus helpers
 * that open the contact detail screen. getContext returns null until init runs, and the callback
 * stays null until the app sets it. Both detail helpers build an intent for
 * EnterpriseContactDetailUI that carries the contact under its own extra key and an isEmployee
 * flag. They then launch it through start.
 */
package com.yuntongxun.plugin.rxcontacts.common;

import android.content.Context;
import android.content.Intent;

import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.rxcontacts.contact.EnterpriseContactDetailUI;
import com.yuntongxun.plugin.rxcontacts.localcontacts.MobileUser;

/**
 * Entry of the contacts plug-in: the app's callback, and opening a contact's detail.
 */
public class EnterpriseManager {

    private static Context sContext;
    private static IEnterpriseCallBack sCallBack;

    public static void init(Context context) {
        // Keeps the application context rather than the caller's, so the static field does not
        // hold an Activity.
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }

    public static void setEnterpriseCallBack(IEnterpriseCallBack callBack) {
        sCallBack = callBack;
    }

    public static IEnterpriseCallBack getEnterpriseCallBack() {
        return sCallBack;
    }

    /** Opens a colleague's detail. */
    public static void doViewContactDetail(Context context, RXEmployee employee) {
        if (context == null || employee == null) {
            return;
        }
        Intent intent = new Intent(context, EnterpriseContactDetailUI.class);
        intent.putExtra("employee", employee);
        // Colleagues always open with isEmployee true; phone contacts carry whatever flag the
        // caller passes.
        intent.putExtra("isEmployee", true);
        start(context, intent);
    }

    /** Opens the detail of a contact of the phone's address book. */
    public static void doMobileContactDetail(Context context, MobileUser contact, boolean isEmployee) {
        if (context == null || contact == null) {
            return;
        }
        Intent intent = new Intent(context, EnterpriseContactDetailUI.class);
        intent.putExtra("mobilecontact", contact);
        intent.putExtra("isEmployee", isEmployee);
        start(context, intent);
    }

    private static void start(Context context, Intent intent) {
        // Starting an activity from a non-Activity context, such as the application context,
        // requires FLAG_ACTIVITY_NEW_TASK or Android throws.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
