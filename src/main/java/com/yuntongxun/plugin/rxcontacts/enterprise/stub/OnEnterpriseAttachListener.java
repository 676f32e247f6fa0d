/*
 * Callbacks that the org-chart and search views send to their host: scrolling, employee clicks,
 * search clearing and completion, department selection, plus inherited selection queries.
 */
package com.yuntongxun.plugin.rxcontacts.enterprise.stub;

import com.yuntongxun.plugin.greendao3.helper.RXEmployee;

public interface OnEnterpriseAttachListener extends OnSelectAttachListener {
    void onScrolling(boolean isScrolling);
    void onScrollStateChanged();
    boolean onEmployeeClick(RXEmployee employee);

    void clearSearch();
    void onSearchEnd(String keywords, int count);

    void onDepartmentSelected(int id);

}
