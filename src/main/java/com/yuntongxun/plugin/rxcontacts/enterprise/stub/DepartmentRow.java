/*
 * Builds and fills a department row for the organisation list. buildView inflates a row view, or
 * reuses a recycled one, with a Holder in its tag, and buildData writes the department's name into
 * that holder. The view type given at construction is passed through unchanged, both to the holder
 * and to getViewType.
 */
package com.yuntongxun.plugin.rxcontacts.enterprise.stub;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.yuntongxun.plugin.rxcontacts.R;
import com.yuntongxun.plugin.rxcontacts.enterprise.stub.fragment.EnterpriseHierarchyFragment;

/**
 * A department's row: its name and an arrow into it.
 */
public class DepartmentRow implements IOrganizationRow {

    private final int mType;

    public DepartmentRow(int type) {
        mType = type;
    }

    @Override
    public View buildView(LayoutInflater inflater, View convertView) {
        // A recycled view is reused only when its tag is this class's Holder, so a view made by
        // another row kind, tagged with a different holder class, is inflated afresh.
        if (convertView == null || !(convertView.getTag() instanceof Holder)) {
            convertView = inflater.inflate(R.layout.rx_department_item, null);
            convertView.setTag(new Holder(mType).initHolder(convertView));
        }
        return convertView;
    }

    @Override
    public void buildData(EnterpriseHierarchyFragment fragment, IHolder holder, RXOrganization organization, int position) {
        ((Holder) holder).name.setText(organization.getDepartment().getDnm());
    }

    @Override
    public int getViewType() {
        return mType;
    }

    static class Holder extends IHolder {

        TextView name;

        Holder(int type) {
            super(type);
        }

        @Override
        public IHolder initHolder(View view) {
            name = (TextView) view.findViewById(R.id.rx_department_name);
            return this;
        }
    }
}
