/*
 * Every display overload ends in the six-argument one, which hands the URL, MD5, name and account
 * to GlideHelper. An employee is looked up by account or mobile through RXContactHelper's cache.
 * When none is found, only the account reaches GlideHelper, with a null URL, MD5 and name.
 */
package com.yuntongxun.plugin.rxcontacts;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.yuntongxun.plugin.common.common.utils.GlideHelper;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;

/**
 * Shows a person's photo by account, from the address book; the text avatar when there is none.
 */
public class RXPhotoGlideHelper {

    public static void display(Context context, String account, ImageView imageView) {
        // Looks up by account or by mobile, through RXContactHelper's in-memory cache.
        display(context, RXContactHelper.getInstance().getRXEmployee(account, true), account, imageView);
    }

    /** The same; the flag is kept for the callers' form. */
    public static void display(Context context, String account, ImageView imageView, boolean flag) {
        display(context, account, imageView);
    }

    /** The photo, and the name in nameTv (else defaultName, else the account). */
    public static void display(Context context, String account, ImageView imageView, TextView nameTv, String defaultName) {
        RXEmployee employee = RXContactHelper.getInstance().getRXEmployee(account, true);
        display(context, employee, account, imageView);
        if (nameTv != null) {
            // The name shown is the employee's name, else defaultName, else the account; e.g. an
            // unknown account "1001" with a null defaultName shows "1001".
            String name = employee != null && employee.getUnm() != null ? employee.getUnm() : defaultName;
            nameTv.setText(name != null ? name : account);
        }
    }

    public static void display(Context context, RXEmployee employee, ImageView imageView) {
        // A null employee also gives a null account, so GlideHelper gets all nulls.
        display(context, employee, employee == null ? null : employee.getAccount(), imageView);
    }

    public static void display(Context context, String url, String md5, String name, String account, ImageView imageView) {
        // A null view is skipped, so callers may pass one without checking.
        if (imageView != null) {
            GlideHelper.display(context, url, md5, name, account, imageView);
        }
    }

    private static void display(Context context, RXEmployee employee, String account, ImageView imageView) {
        if (employee == null) {
            display(context, null, null, null, account, imageView);
        } else {
            display(context, employee.getUrl(), employee.getMd5(), employee.getUnm(), account, imageView);
        }
    }
}
