/*
 * Lists the chosen colleagues in a single row layout, with avatar, name and mobile number; the
 * name falls back to the mobile number when it is empty.
 */
package com.yuntongxun.plugin.rxcontacts.selectcontacts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.rxcontacts.R;
import com.yuntongxun.plugin.rxcontacts.RXPhotoGlideHelper;

import java.util.ArrayList;

/**
 * The chosen colleagues, a row each.
 */
public class SelectedContactAdapter extends ArrayAdapter<RXEmployee> {

    public SelectedContactAdapter(Context context, ArrayList<RXEmployee> list) {
        // A null list becomes an empty one, so the adapter starts with no rows. ArrayAdapter keeps
        // a given list itself, so later changes to it show after notifyDataSetChanged. The
        // resource 0 is never used because getView inflates its own rows.
        super(context, 0, list == null ? new ArrayList<RXEmployee>() : list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Any recycled view fits, since every row uses the same layout.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.ytx_employee_list_item, parent, false);
        }
        RXEmployee employee = getItem(position);
        RXPhotoGlideHelper.display(getContext(), employee, (ImageView) convertView.findViewById(R.id.ytx_avatar_iv));
        ((TextView) convertView.findViewById(R.id.ytx_name_tv)).setText(TextUtil.isEmpty(employee.getUnm()) ? employee.getMtel() : employee.getUnm());
        ((TextView) convertView.findViewById(R.id.ytx_account)).setText(employee.getMtel());
        return convertView;
    }
}
