/*
 * A list row that shows the letter field as a section heading, and it reuses a recycled view only
 * when that view is a heading row.
 */
package com.yuntongxun.plugin.rxcontacts.select;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yuntongxun.plugin.rxcontacts.BaseContactDataItem;
import com.yuntongxun.plugin.rxcontacts.OnSelectBindListener;
import com.yuntongxun.plugin.rxcontacts.R;

/**
 * A heading row: a letter, or the name of a section.
 */
public class CatalogItem extends BaseContactDataItem {

    public String letter;

    public CatalogItem(int position) {
        super(position);
    }

    @Override
    public View getView(OnSelectBindListener listener, View convertView, ViewGroup parent) {
        // A recycled row of another kind, such as a contact row, has a different root id, so a new
        // heading is inflated; the root itself is the TextView cast below.
        if (convertView == null || convertView.getId() != R.id.rx_catalog_tv) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rx_select_catalog_item, parent, false);
        }
        ((TextView) convertView).setText(letter);
        return convertView;
    }
}
