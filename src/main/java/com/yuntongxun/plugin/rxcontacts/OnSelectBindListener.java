package com.yuntongxun.plugin.rxcontacts;

import android.app.Activity;

/**
 * What a picker's rows ask of the picker.
 */
public interface OnSelectBindListener {

    Activity getActivity();

    boolean isAlreadySelect(BaseContactDataItem item);

    boolean isAlwaysSelect(BaseContactDataItem item);
}
