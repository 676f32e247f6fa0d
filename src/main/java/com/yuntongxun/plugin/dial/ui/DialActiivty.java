/*
 * Full-screen host for DialTabFragment, which it adds into fl_content on creation, and the
 * receiver of that fragment's two callbacks. Both callbacks first try to resolve the given account
 * or number to an enterprise employee, then fall back to the cached phone contact.
 */
package com.yuntongxun.plugin.dial.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.yuntongxun.plugin.common.common.helper.AuthTagHelper;
import com.yuntongxun.plugin.common.ui.CCPFragment;
import com.yuntongxun.plugin.common.ui.ECSuperActivity;
import com.yuntongxun.plugin.dial.R;
import com.yuntongxun.plugin.dial.common.utils.NetPhoneUtils;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.rxcontacts.common.EnterpriseManager;
import com.yuntongxun.plugin.rxcontacts.dao.DBRXEmployeeTools;
import com.yuntongxun.plugin.rxcontacts.localcontacts.ContactLogic;
import com.yuntongxun.plugin.voip.dao.bean.RXVoipCall;

public class DialActiivty extends ECSuperActivity implements DialTabFragment.ViewContacListener {

    private CCPFragment mFragment;

    @Override
    public int getLayoutId() {
        return R.layout.ytx_activity_dial;
    }

    @Override
    public boolean hasActionBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFragment = (CCPFragment) Fragment.instantiate(this, DialTabFragment.class.getName(), null);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_content, mFragment)
                .commit();
    }

    private long mt = 0;

    @Override
    public void doViewContactDetail(Context mContext, String account) {
        RXEmployee employee = DBRXEmployeeTools.getInstance().queryEmployeeByAccountOrMTel(account);
        if (null != employee) {
            EnterpriseManager.doViewContactDetail(this, employee);
        } else {
            // 手机联系人跳转
            EnterpriseManager.doMobileContactDetail(this, ContactLogic.getCacheContact(account), false);
        }
    }

    @Override
    public void clickCallLogItem(String phoneNumber, RXVoipCall rxVoipCall) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return;
        }
        RXEmployee employee = DBRXEmployeeTools.getInstance().queryEmployeeByAccountOrMTel(phoneNumber);
        String account = null;
        String nick = null;
        String callPhoneNumber = null;

        if (null != employee) {
            if (TextUtils.isEmpty(employee.getTel())) {
                callPhoneNumber = String.valueOf(employee.getMtel());
            } else {
                callPhoneNumber = employee.getTel();
            }
            account = employee.getAccount();
            nick = employee.getUnm();
        } else {
            if (ContactLogic.getCacheContact(phoneNumber) != null) {
                nick = ContactLogic.getCacheContact(phoneNumber).getUnm();
                callPhoneNumber = phoneNumber;
            } else {
                callPhoneNumber = phoneNumber;
            }
        }
        // When voice calling is enabled, the call goes through NetPhoneUtils, which is given an
        // account only for employees. Otherwise the system dialer opens with the number.
        if (AuthTagHelper.getInstance().isSupportVoiceCall()) {
            NetPhoneUtils netPhone = new NetPhoneUtils(this);
            netPhone.doNetPhone(callPhoneNumber, employee == null ? null : account, nick);
        } else {
            NetPhoneUtils.startSystemCalling(this, callPhoneNumber);
        }
    }
}
