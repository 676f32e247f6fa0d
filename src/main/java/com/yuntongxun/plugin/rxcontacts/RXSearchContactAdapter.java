/*
 * doSearch replaces the list with the database's matches for the text, clears the base adapter's
 * cache and notifies the list. getCount and createDataItem then read the new list by position, so
 * both always agree on its size. Before the first search the list is empty.
 */
package com.yuntongxun.plugin.rxcontacts;

import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.rxcontacts.adapter.RXSearchAdapter;
import com.yuntongxun.plugin.rxcontacts.dao.DBRXEmployeeTools;
import com.yuntongxun.plugin.rxcontacts.select.ContactItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The colleagues whose name, number or pinyin holds what is typed.
 */
public class RXSearchContactAdapter extends RXSearchAdapter {

    private List<RXEmployee> mEmployees = new ArrayList<RXEmployee>();

    public RXSearchContactAdapter(OnSelectBindListener bindListener, boolean multiSelect) {
        super(bindListener, multiSelect);
    }

    @Override
    public void doSearch(String text) {
        // The results replace the old list whole; a new search never adds to it.
        mEmployees = DBRXEmployeeTools.getInstance().queryEmployeesBy(text);
        // The cache is cleared before notifyDataSetChanged, so the redraw follows the new results.
        clearCache();
        notifyDataSetChanged();
    }

    @Override
    public BaseContactDataItem createDataItem(int position) {
        ContactItem item = new ContactItem(position);
        item.employee = mEmployees.get(position);
        item.isMultiSelect = isMultiSelect();
        return item;
    }

    @Override
    public int getCount() {
        return mEmployees.size();
    }
}
