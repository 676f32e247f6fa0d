/*
 * Single-contact picker for adding a special-focus contact, built on HFContactSelectUI. Before the
 * base setup runs it marks the intent with a list attribute and reads the accounts already
 * followed. The first selected account is checked against the local employee table, the
 * already-followed list and the current user. Only then is a confirmation dialog shown; confirming
 * returns result code 43 with the account and closes the picker.
 */
package com.yuntongxun.plugin.rxcontacts.specialfocus;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.ui.base.RXDialogMgr;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.rxcontacts.HFContactSelectUI;
import com.yuntongxun.plugin.rxcontacts.R;
import com.yuntongxun.plugin.rxcontacts.dao.DBRXEmployeeTools;

import java.util.ArrayList;
import java.util.List;

/**
 * 特别关注 选择单个联系人
 */

public class SpecialFocusSelectContacts extends HFContactSelectUI {
    private ArrayList<String> hasAddEmployee = null;
    public static final String EXTRA_HAS_ADDED_EMPLOYEE = "extra_has_added_employee";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Written before super.onCreate so the value is already on the intent when the base
        // class's onCreate executes.
        getIntent().putExtra("list_attr", 8);
        hasAddEmployee = getIntent().getStringArrayListExtra(EXTRA_HAS_ADDED_EMPLOYEE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected boolean handle(Context context, List<String> accounts) {

        // With nothing selected this returns true without further action; otherwise only the first
        // account is used and false is returned.
        if (accounts == null || accounts.size() == 0) {
            return true;
        }

        String account = accounts.get(0);
        handle(account);

        return false;
    }

    public static final String TAG = "RongXin.ShareLinkSelectContacts";

    /**
     * The account must resolve to a locally stored employee; the stored account, not the raw
     * argument, is what gets checked and returned.
     */
    public void handle(String account) {
        RXEmployee employee = DBRXEmployeeTools.getInstance().queryEmployeeByAccount(account);
        String userId = null;
        if (employee != null) {
            userId = employee.getAccount();
        }
        if (TextUtil.isEmpty(account) || TextUtil.isEmpty(userId)) {
            LogUtil.e(TAG, "avatarUseName is null or nil show dialog fail ");
            return;
        } else {

            // Already-followed accounts are rejected with a toast instead of reaching the
            // confirmation dialog.
            if (hasAddEmployee.contains(userId)) {
                ToastUtil.showMessage(getString(R.string.ytx_has_follow));
                return;
            }

            // 不能添加自己为特别关注
            if (AppMgr.getUserId().equals(userId)) {
                ToastUtil.showMessage(getString(R.string.ytx_can_not_follow_yourself));
                return;
            }

            final String selectedAccount = userId;
            RXAlertDialog dialog = RXDialogMgr.showDialog(getActivity(), getString(R.string.app_remind), getString(R.string.ytx_sure_follow), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dismissDialog();
                    Intent data = new Intent();
                    data.putExtra(SPECIAL_FOCUS_ACCOUNT, selectedAccount);
                    // Result code 43 is the value SFContactListActivity.onActivityResult accepts
                    // before reading SPECIAL_FOCUS_ACCOUNT.
                    setResult(43, data);
                    SpecialFocusSelectContacts.this.finish();
                }
            }, null);

            if (dialog != null) {
                dialog.show();
            }
        }

    }

    /**
     * Intent extra key for the confirmed account, read back by SFContactListActivity.
     */
    public static final String SPECIAL_FOCUS_ACCOUNT = "special_focus_account";
}
