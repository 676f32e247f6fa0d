/*
 * Loads every employee from the database in the constructor, sorts them, and flattens them into
 * one list of headings and employees that getCount and createDataItem index by list position. The
 * sort key is the upper-cased pinyin, or the name when no pinyin is stored. A first character from
 * A to Z gives the heading; anything else goes under "#", placed last.
 */
package com.yuntongxun.plugin.rxcontacts;

import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.rxcontacts.adapter.RXNormalAdapter;
import com.yuntongxun.plugin.rxcontacts.dao.DBRXEmployeeTools;
import com.yuntongxun.plugin.rxcontacts.select.CatalogItem;
import com.yuntongxun.plugin.rxcontacts.select.ContactItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * All colleagues A to Z by the pinyin of their names, under a heading per letter ("#" for the
 * rest).
 */
public class AlphabetContactAdapter extends RXNormalAdapter {

    /** RXEmployee rows and String headings, in list order. */
    private final List<Object> mRows = new ArrayList<Object>();

    public AlphabetContactAdapter(OnSelectBindListener bindListener, boolean multiSelect, boolean alphabet) {
        super(bindListener, multiSelect);
        List<RXEmployee> employees = DBRXEmployeeTools.getInstance().loadAllEmployee();
        // Employees under "#" sort after all lettered ones; within each side the keys compare as
        // strings. So "ZHANG" comes before a "#" key like "1A", even though '1' is smaller than
        // 'Z'.
        Collections.sort(employees, new Comparator<RXEmployee>() {
            @Override
            public int compare(RXEmployee a, RXEmployee b) {
                boolean otherA = "#".equals(letterOf(a));
                boolean otherB = "#".equals(letterOf(b));
                if (otherA != otherB) {
                    return otherA ? 1 : -1;
                }
                return key(a).compareTo(key(b));
            }
        });
        // A heading is added whenever the letter changes. Sorting keeps each letter together, so
        // each heading appears once.
        String letter = null;
        for (RXEmployee employee : employees) {
            String first = letterOf(employee);
            if (!first.equals(letter)) {
                letter = first;
                mRows.add(letter);
            }
            mRows.add(employee);
        }
    }

    private static String key(RXEmployee employee) {
        String py = TextUtil.isEmpty(employee.getPy()) ? employee.getUnm() : employee.getPy();
        // A missing name gives an empty key, which falls under "#". Locale.ROOT makes the
        // upper-casing the same in every device language.
        return py == null ? "" : py.toUpperCase(Locale.ROOT);
    }

    private static String letterOf(RXEmployee employee) {
        String key = key(employee);
        // Only a plain A to Z first character counts; a digit, a symbol or a letter such as 'Ü'
        // goes to "#".
        return key.length() > 0 && key.charAt(0) >= 'A' && key.charAt(0) <= 'Z' ? key.substring(0, 1) : "#";
    }

    @Override
    public BaseContactDataItem createDataItem(int position) {
        Object row = mRows.get(position);
        // String rows become CatalogItem headings; every other row is an RXEmployee and becomes a
        // ContactItem.
        if (row instanceof String) {
            CatalogItem catalog = new CatalogItem(position);
            catalog.letter = (String) row;
            return catalog;
        }
        ContactItem item = new ContactItem(position);
        item.employee = (RXEmployee) row;
        item.isMultiSelect = isMultiSelect();
        return item;
    }

    @Override
    public int getCount() {
        return mRows.size();
    }
}
