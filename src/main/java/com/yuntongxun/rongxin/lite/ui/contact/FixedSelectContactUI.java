/*
 * FixedSelectContactUI lists a fixed set of accounts taken from FastLoginActivity.PHONE_ARRAY. In
 * single mode a tap opens a one-to-one chat and closes the screen. When the list_attr flags
 * contain 256, taps instead toggle accounts in a selection, which the confirm button returns
 * comma-joined to the caller. dealWithBundle fills listType and both account lists from the
 * intent, and onCreate builds its action menu from listType. isAlreadySelect and isAlwaysSelect
 * read those lists to set each row's check state, while onContactClick changes the selection and
 * then refreshes the menu text and the list.
 */
package com.yuntongxun.rongxin.lite.ui.contact;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.menu.ActionMenuItem;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.ui.base.RXDialogMgr;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.im.manager.IMPluginManager;
import com.yuntongxun.plugin.login.account.FastLoginActivity;
import com.yuntongxun.plugin.rxcontacts.BaseContactDataItem;
import com.yuntongxun.plugin.rxcontacts.OnSelectBindListener;
import com.yuntongxun.plugin.rxcontacts.RXBaseSelectContactUI;
import com.yuntongxun.plugin.rxcontacts.SelectFlag;
import com.yuntongxun.plugin.rxcontacts.adapter.RXNormalAdapter;
import com.yuntongxun.plugin.rxcontacts.adapter.RXSearchAdapter;
import com.yuntongxun.plugin.rxcontacts.select.ContactItem;
import com.yuntongxun.rongxin.lite.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class FixedSelectContactUI extends RXBaseSelectContactUI {

    private final String TAG = LogUtil.getLogUtilsTag(FixedSelectContactUI.class);
    /**
     * Accounts from the always_select_contact extra, which isAlwaysSelect reports; nothing here
     * changes them after dealWithBundle.
     */
    private List<String> mAlwaysSelects;
    /**
     * The current multi-select choice, seeded from already_select_contact, toggled by
     * onContactClick and sent back when the user confirms.
     */
    private List<String> mAlreadySelects;
    /**
     * Bit flags from the list_attr extra, -1 when the extra is absent; bit 256 turns on
     * multi-select and bit 8192 changes the confirm label.
     */
    private int listType;

    @Override
    protected void dealWithBundle() {
        // 获取列表属性
        listType = getIntent().getIntExtra("list_attr", -1);

        // 获取已选联系人信息
        String already = getIntent().getStringExtra("already_select_contact");
        // A null or empty extra still gives a mutable empty list, so onContactClick can add to it
        // right away.
        if (BackwardSupportUtil.isNullOrNil(already)) {
            mAlreadySelects = new LinkedList<String>();
        } else {
            // The extra is comma-separated, so "a,b" becomes the two entries "a" and "b".
            mAlreadySelects = BackwardSupportUtil.stringsToList(already.split(","));
        }


        String contacts = getIntent().getStringExtra("always_select_contact");
        mAlwaysSelects = new ArrayList<>();
        // Returning here leaves an empty list rather than null, so isAlwaysSelect can call
        // contains without a null check.
        if (BackwardSupportUtil.isNullOrNil(contacts)) {
            return;
        }
        mAlwaysSelects.addAll(BackwardSupportUtil.stringtoList(contacts, ","));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Multi-select gets a confirm button, and any other mode gets a menu item that opens a
        // dialog for typing an account.
        if (isMultiSelectAction()) {
            setActionMenuItem(1, getString(R.string.app_ok),
                    new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem menuItem) {
                            Intent intent = new Intent();
                            // The selection is joined with commas, the same format dealWithBundle
                            // reads back from already_select_contact.
                            String already = BackwardSupportUtil.listToString(mAlreadySelects, ",");
                            intent.putExtra("Select_Conv_User", already);
                            // 确认执行下一步
                            intent.putExtra("Do_Action_Next", true);
                            setResult(RESULT_OK, intent);
                            finish();
                            return true;
                        }
                    }, ActionMenuItem.ActionType.BUTTON);
            // Sets the count on the label and disables the button while nothing is selected.
            ensureActionMenu();
        } else {
            setActionMenuItem(1, "添加联系人", new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    addContact();
                    return false;
                }
            });
        }

    }


    /**
     * With flag 8192 the label shows only the count, such as "OK(3)", or plain "OK" when empty.
     * Otherwise it shows count and limit, such as "OK(3/50)", where the limit comes from
     * max_limit_num and defaults to 50. In both cases the button is enabled only when at least one
     * account is chosen.
     */
    private void ensureActionMenu() {
        if (isMultiSelectAction()) {
            StringBuilder name = new StringBuilder();
            name.append(getString(R.string.app_ok));
            if (SelectFlag.isContain(listType, 8192)) {
                name.append(mAlreadySelects.size() > 0 ? String.format("(%s)", mAlreadySelects.size()) : "");
            } else {
                int limit = getIntent().getIntExtra("max_limit_num", 50);
                name.append(String.format("(%s/%s)", mAlreadySelects.size(), limit));
            }
            setActionMenuText(1, name.toString());

            if (mAlreadySelects.size() > 0) {
                setSingleActionMenuItemEnabled(1, true);
            } else {
                setSingleActionMenuItemEnabled(1, false);
            }
        }
    }

    @Override
    public RXNormalAdapter initAdapter() {
        return new InnerAdapter(this, isMultiSelectAction());
    }

    /**
     * Rows come straight from PHONE_ARRAY, and each item's employee uses the same string as both
     * account and name, which is the key isAlreadySelect and isAlwaysSelect look up.
     */
    public class InnerAdapter extends RXNormalAdapter {

        private InnerAdapter(OnSelectBindListener listener, boolean isMultiSelect) {
            super(listener, isMultiSelect);
        }

        @Override
        public int getCount() {
            return FastLoginActivity.PHONE_ARRAY.length;
        }

        @Override
        public BaseContactDataItem createDataItem(int position) {
            BaseContactDataItem item = new ContactItem(position);
            RXEmployee employee = new RXEmployee();
            employee.setAccount(FastLoginActivity.PHONE_ARRAY[position]);
            employee.setUnm(FastLoginActivity.PHONE_ARRAY[position]);
            item.employee = employee;
            return item;
        }
    }

    @Override
    public boolean hasSearchView() {
        return false;
    }

    @Override
    public boolean hasScrollbar() {
        return false;
    }

    @Override
    public RXSearchAdapter initSearchAdapter() {
        return null;
    }

    @Override
    public String onBindTitle() {
        return getString(R.string.ytx_str_fixed_friends);
    }

    @Override
    public void onContactClick(int position) {

        // List headers shift positions. With one header, a tap at position 3 maps to
        // PHONE_ARRAY[2], and a negative result means a header was tapped, so it is ignored.
        int offsetPosition = position - mListView.getHeaderViewsCount();
        if (offsetPosition < 0) {
            LogUtil.i(TAG, "offsetPosition is Smaller than 0, offsetPosition= " + offsetPosition
                    + " | position=" + position);
            return;
        }
        final String account = FastLoginActivity.PHONE_ARRAY[offsetPosition];

        if (isMultiSelectAction()) {
            // A second tap on a selected account removes it, so each account appears in the list
            // at most once.
            if (mAlreadySelects.contains(account)) {
                mAlreadySelects.remove(account);
            } else {
                mAlreadySelects.add(account);
            }
            ensureActionMenu();
            mNormalAdapter.notifyDataSetChanged();
        } else {
            // Single mode opens the chat and closes this screen, so nothing is returned to the
            // caller.
            IMPluginManager.getManager().startSingChat(this, account);
            finish();
        }

    }

    protected boolean isMultiSelectAction() {
        return SelectFlag.isContain(listType, 256);
    }


    @Override
    public boolean isAlreadySelect(BaseContactDataItem item) {
        // Only multi-select items that carry an employee are checked against mAlreadySelects, and
        // all others fall back to the base class.
        if (item != null && item.isMultiSelect) {
            if (item.employee != null) {
                return mAlreadySelects.contains(item.employee.getAccount());
            }
        }

        return super.isAlreadySelect(item);
    }

    @Override
    public boolean isAlwaysSelect(BaseContactDataItem item) {
        if (item != null) {
            if (item.employee != null) {
                return mAlwaysSelects.contains(item.employee.getAccount());
            }
        }
        return super.isAlwaysSelect(item);
    }

    /**
     * Asks for an account in a dialog. Empty text returns false and starts no chat, and any other
     * text opens a one-to-one chat and closes the screen.
     */
    private void addContact() {
        RXDialogMgr.showDialog(FixedSelectContactUI.this, "输入联系人账号", "", null, "联系人账号", false, new RXDialogMgr.OnEditDialogClickListener() {

            @Override
            public boolean onEditClick(CharSequence text) {
                if (TextUtils.isEmpty(text)) {
                    return false;
                }
                IMPluginManager.getManager().startSingChat(FixedSelectContactUI.this, text.toString());
                finish();
                return true;
            }
        });
    }
}
