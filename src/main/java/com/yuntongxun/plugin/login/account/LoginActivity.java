package com.yuntongxun.plugin.login.account;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.ui.ECSuperActivity;
import com.yuntongxun.plugin.login.R;

/**
 * The sign-in screen: account and password.
 */
public class LoginActivity extends ECSuperActivity {

    protected EditText mAccountEt;
    protected EditText mPasswordEt;
    protected Button mLoginBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle(R.string.login_title);
        mAccountEt = (EditText) findViewById(R.id.login_account_et);
        mPasswordEt = (EditText) findViewById(R.id.login_password_et);
        mLoginBtn = (Button) findViewById(R.id.login_btn);
        mAccountEt.setText(AppMgr.getAccount());
    }

    @Override
    public int getLayoutId() {
        return R.layout.login_activity;
    }
}
