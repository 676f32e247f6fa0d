/*
 * Binds a colleague from the inherited employee field into a recycled or new row: avatar, name
 * (the account when the name is empty), department, post and a check box. The listener decides the
 * check state. Every view is set on each call because recycled rows keep the previous contact's
 * values.
 */
package com.yuntongxun.plugin.rxcontacts.select;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.rxcontacts.BaseContactDataItem;
import com.yuntongxun.plugin.rxcontacts.OnSelectBindListener;
import com.yuntongxun.plugin.rxcontacts.R;
import com.yuntongxun.plugin.rxcontacts.RXPhotoGlideHelper;

/**
 * A colleague's row: avatar, name, department, and a check box when several may be chosen.
 */
public class ContactItem extends BaseContactDataItem {

    public ContactItem(int position) {
        super(position);
    }

    @Override
    public View getView(OnSelectBindListener listener, View convertView, ViewGroup parent) {
        // Reuses only rows whose root is the employee layout, since catalog rows are recycled
        // through the same list.
        if (convertView == null || convertView.getId() != R.id.ytx_employee_root) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ytx_employee_list_item, parent, false);
        }
        RXPhotoGlideHelper.display(parent.getContext(), employee, (ImageView) convertView.findViewById(R.id.ytx_avatar_iv));
        ((TextView) convertView.findViewById(R.id.ytx_name_tv)).setText(TextUtil.isEmpty(employee.getUnm()) ? employee.getAccount() : employee.getUnm());
        ((TextView) convertView.findViewById(R.id.ytx_account)).setText(employee.getDepartmentName());
        ((TextView) convertView.findViewById(R.id.ytx_post)).setText(TextUtil.isEmpty(employee.getUp()) ? "" : " | " + employee.getUp());
        CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.ytx_select_cb);
        // Hidden entirely in single-choice mode, so the row keeps no space for it.
        checkBox.setVisibility(isMultiSelect ? View.VISIBLE : View.GONE);
        // An always-selected contact shows checked and disabled, so it can't be cleared; otherwise
        // the box follows isAlreadySelect.
        boolean always = listener.isAlwaysSelect(this);
        checkBox.setChecked(always || listener.isAlreadySelect(this));
        checkBox.setEnabled(!always);
        return convertView;
    }
}
