package com.yuntongxun.plugin.rxcontacts;

import android.view.View;
import android.view.ViewGroup;

import com.yuntongxun.plugin.greendao3.helper.RXEmployee;

/**
 * A row of a contact picker's list; it builds its own view.
 */
public abstract class BaseContactDataItem {

    public RXEmployee employee;
    public boolean isMultiSelect;
    public final int position;

    public BaseContactDataItem(int position) {
        this.position = position;
    }

    public abstract View getView(OnSelectBindListener listener, View convertView, ViewGroup parent);
}
