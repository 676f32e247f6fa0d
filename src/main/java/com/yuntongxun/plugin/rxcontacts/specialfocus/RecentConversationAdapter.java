/*
 * Adapter for the recent-conversations picker that maps list positions onto a database cursor with
 * synthetic header rows in front. resetData opens the cursor and lays out the headers: a catalog
 * row at position 0 and, when requested, a file-transfer row right after it. createDataItem turns
 * a position into a header item or reads one cursor row into an RXEmployee. getCount adds the
 * header rows to the cursor size, and finish closes the cursor.
 */
package com.yuntongxun.plugin.rxcontacts.specialfocus;

import android.database.Cursor;

import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.rxcontacts.BaseContactDataItem;
import com.yuntongxun.plugin.rxcontacts.OnSelectBindListener;
import com.yuntongxun.plugin.rxcontacts.R;
import com.yuntongxun.plugin.rxcontacts.adapter.RXNormalAdapter;
import com.yuntongxun.plugin.rxcontacts.common.EnterpriseManager;
import com.yuntongxun.plugin.rxcontacts.select.CatalogItem;
import com.yuntongxun.plugin.rxcontacts.select.RecentContactItem;

/**
 * 最近聊天联系人列表的适配器，根据游标需要动态的加载数据
 */

public class RecentConversationAdapter extends RXNormalAdapter {

    private final static String TAG = "RongXin.RecentConversationAdapter";

    private Cursor mCursor;
    private int mHeaderCount;
    private int mRecentStart = Integer.MAX_VALUE;
    /**
     * Integer.MAX_VALUE marks "no file-transfer row", so no real position matches it and the
     * cursor offset stays 0.
     */
    private int mFileHelper = Integer.MAX_VALUE;
    private boolean filterGroup = false;
    private boolean isFilterSpecialFoucus = false;

    private boolean mContainFileHelper = false;

    public RecentConversationAdapter(OnSelectBindListener bindListener, boolean containFileHelper, boolean filterGroup, boolean multiSelect, String... filterAccounts) {
        super(bindListener, multiSelect);
        mContainFileHelper = containFileHelper;
        this.filterGroup = filterGroup;
        // Only whether any accounts were passed matters; it selects the cursor query that excludes
        // special-focus contacts.
        if (filterAccounts.length > 0) {
            isFilterSpecialFoucus = true;
        }
        resetData();
    }

    /**
     * Header layout on the first call: mHeaderCount goes from 0 to 1 for the catalog row; with the
     * file helper, mFileHelper becomes 1 and mHeaderCount 2.
     */
    private void resetData() {
        LogUtil.i(TAG, "resetData");
        // Any previous cursor is closed before a new one replaces it, so a reset never leaves an
        // open cursor behind.
        if (mCursor != null) {
            mCursor.close();
            mCursor = null;
        }
        mRecentStart = 0;
        mHeaderCount++;
        if (mContainFileHelper) {
            mFileHelper = mHeaderCount;
            mHeaderCount += 1;
        }
        if (isFilterSpecialFoucus) {
            mCursor = EnterpriseManager.getEnterpriseCallBack().getRecentCursorExceptSpecialFoucus(false, filterGroup);
        } else {
            mCursor = EnterpriseManager.getEnterpriseCallBack().getRecentCursor(false, filterGroup);
        }
        clearCache();
    }

    @Override
    public void finish() {
        super.finish();
        LogUtil.i(TAG, "finish!");
        if (mCursor != null) {
            mCursor.close();
            mCursor = null;
        }
    }

    /**
     * Returns null when the cursor cannot move to the computed row, after logging the position.
     */
    @Override
    public BaseContactDataItem createDataItem(int position) {
        BaseContactDataItem setting = null;
        if (mRecentStart == position) {
            CatalogItem catalog = new CatalogItem(position);
            catalog.letter = mBindListener.getActivity().getResources().getString(R.string.ytx_recent_contact);
            setting = catalog;
        } else if (mFileHelper == position) {
            RecentContactItem item = new RecentContactItem(position);
            RXEmployee employee = new RXEmployee();
            employee.setAccount("~ytxfa");
            employee.setUnm(mBindListener.getActivity().getString(R.string.transfer_file_name));
            item.employee = employee;
            item.isMultiSelect = isMultiSelect();
            setting = item;
        } else {
            // Cursor row is position minus the header rows: with the file helper, position 2 gives
            // row 2 - 1 - 1 = 0; without it, position 1 gives row 0.
            int offset = mFileHelper == Integer.MAX_VALUE ? 0 : mFileHelper;
            if (mCursor.moveToPosition(position - offset - 1)) {

                RecentContactItem item = new RecentContactItem(position);
                String account = mCursor.getString(0);
                RXEmployee employee = new RXEmployee();
                employee.setAccount(account);
                employee.setUnm(mCursor.getString(1));
                // Accounts starting with "G" or "g" are groups, whose display name comes from
                // column 2 instead of column 1.
                if (employee.getAccount().toUpperCase().startsWith("G")) {
                    // 群聊
                    employee.setUnm(mCursor.getString(2));
                } else if (employee.getAccount().equals("~ytxfa")) {
                    employee.setUnm(mBindListener.getActivity().getString(R.string.transfer_file_name));
                }
                employee.setOrder(mCursor.getString(3));
                employee.setDepartmentName(mCursor.getString(4));
                employee.setLevel(mCursor.getString(5));
                employee.setMtel(mCursor.getString(6));
                employee.setUp(mCursor.getString(7));
                employee.setUserStatus(mCursor.getString(8));
                employee.setPersonLevel(mCursor.getString(9));

                item.employee = employee;
                item.isMultiSelect = isMultiSelect();
                setting = item;
            } else {
                LogUtil.e(TAG, "create Data Item Error position=" + position);
            }
        }
        return setting;
    }

    @Override
    public int getCount() {
        // Relies on the cursor opened in resetData; finish() sets it to null.
        return mCursor.getCount() + mHeaderCount;
    }


}
