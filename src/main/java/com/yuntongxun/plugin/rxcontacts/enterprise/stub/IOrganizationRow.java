/*
 * One kind of org-chart row: buildView makes or reuses its view, buildData fills an IHolder from
 * an RXOrganization at a position, and getViewType names the kind.
 */
package com.yuntongxun.plugin.rxcontacts.enterprise.stub;

import android.view.LayoutInflater;
import android.view.View;

import com.yuntongxun.plugin.rxcontacts.enterprise.stub.fragment.EnterpriseHierarchyFragment;

public interface IOrganizationRow {
        View buildView(LayoutInflater inflater, View convertView);

        void buildData(EnterpriseHierarchyFragment fragment, IHolder holder, RXOrganization organization, int position);

        int getViewType();
    }
