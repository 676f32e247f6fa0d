/*
 * Fills a confirm dialog's name, department and photo views for an account, looking the colleague
 * up through RXContactHelper.
 */
package com.yuntongxun.plugin.rxcontacts.localcontacts;

import android.widget.ImageView;
import android.widget.TextView;

import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.rxcontacts.RXContactHelper;
import com.yuntongxun.plugin.rxcontacts.RXPhotoGlideHelper;

/**
 * Shows a contact in a confirm dialog: its name, its department, its photo.
 */
public class ContactUtils {

    public static void initContactViews(TextView nameTv, TextView countTv, ImageView avatarIv, String account) {
        RXEmployee employee = RXContactHelper.getInstance().getRXEmployee(account, true);
        // With no colleague or no name, the account itself is shown. countTv may be null, and it
        // keeps its text when no department name is known. The photo is loaded by account whether
        // or not a colleague was found.
        nameTv.setText(employee == null || employee.getUnm() == null ? account : employee.getUnm());
        if (countTv != null && employee != null && employee.getDepartmentName() != null) {
            countTv.setText(employee.getDepartmentName());
        }
        RXPhotoGlideHelper.display(avatarIv.getContext(), account, avatarIv);
    }
}
