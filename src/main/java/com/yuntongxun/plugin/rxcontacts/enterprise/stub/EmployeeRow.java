/*
 * Builds and fills a colleague row in the organisation list. buildView inflates a view, or reuses
 * a recycled one, with a Holder in its tag. buildData shows the avatar, name and post, then sets
 * the check box from the hierarchy fragment's selection state. The check box also depends on the
 * fragment's select mode and on its callback's multi-select and mobile-key settings.
 */
package com.yuntongxun.plugin.rxcontacts.enterprise.stub;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.rxcontacts.R;
import com.yuntongxun.plugin.rxcontacts.RXPhotoGlideHelper;
import com.yuntongxun.plugin.rxcontacts.enterprise.stub.fragment.EnterpriseHierarchyFragment;

/**
 * A colleague's row: avatar, name and post, and a check box while the tree chooses contacts.
 */
public class EmployeeRow implements IOrganizationRow {

    private final int mType;

    public EmployeeRow(int type) {
        mType = type;
    }

    @Override
    public View buildView(LayoutInflater inflater, View convertView) {
        // Only a view tagged with this class's Holder is recycled; any other view is replaced by a
        // fresh inflation.
        if (convertView == null || !(convertView.getTag() instanceof Holder)) {
            convertView = inflater.inflate(R.layout.ytx_employee_list_item, null);
            convertView.setTag(new Holder(mType).initHolder(convertView));
        }
        return convertView;
    }

    @Override
    public void buildData(EnterpriseHierarchyFragment fragment, IHolder iHolder, RXOrganization organization, int position) {
        Holder holder = (Holder) iHolder;
        RXEmployee employee = organization.getEmployee();
        RXPhotoGlideHelper.display(fragment.getContext(), employee, holder.avatar);
        // A colleague without a name is shown by mobile number. A missing post becomes an empty
        // string, so a recycled row keeps no old text.
        holder.name.setText(TextUtil.isEmpty(employee.getUnm()) ? employee.getMtel() : employee.getUnm());
        holder.post.setText(TextUtil.isEmpty(employee.getUp()) ? "" : employee.getUp());
        if (!fragment.isSelectMode()) {
            holder.checkBox.setVisibility(View.GONE);
            return;
        }
        OnEnterpriseAttachListener callback = fragment.getCallback();
        // Selection is keyed by mobile number or by account, as the callback asks, and both checks
        // below use that same key.
        String account = callback.isFiltrateMobile() ? employee.getMtel() : employee.getAccount();
        holder.checkBox.setVisibility(callback.isMultiSelect() ? View.VISIBLE : View.GONE);
        // An always-selected colleague shows checked and disabled, so it can't be unticked. Any
        // other colleague shows whether it is already chosen, and its box stays enabled. In
        // single-select mode the box is hidden, but its state is still set.
        boolean always = fragment.isAlwaysSelect(account);
        holder.checkBox.setChecked(always || fragment.isAlreadySelect(account));
        holder.checkBox.setEnabled(!always);
    }

    @Override
    public int getViewType() {
        return mType;
    }

    static class Holder extends IHolder {

        ImageView avatar;
        TextView name;
        TextView post;
        CheckBox checkBox;

        Holder(int type) {
            super(type);
        }

        @Override
        public IHolder initHolder(View view) {
            avatar = (ImageView) view.findViewById(R.id.ytx_avatar_iv);
            name = (TextView) view.findViewById(R.id.ytx_name_tv);
            post = (TextView) view.findViewById(R.id.ytx_account);
            checkBox = (CheckBox) view.findViewById(R.id.ytx_select_cb);
            return this;
        }
    }
}
