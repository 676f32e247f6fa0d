/*
 * Checks the signed-in user's password before a protected step and hands the step back to the
 * caller. The activity reads its title, account and type from the starting intent and compares the
 * typed password with the one AppMgr keeps. Only a match sets RESULT_OK with the account and type
 * copied into the result intent; a wrong or empty password shows a toast and keeps the screen
 * open.
 */
package com.yuntongxun.plugin.login.account.pro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.ui.ECSuperActivity;
import com.yuntongxun.plugin.login.R;

/**
 * Asks the signed-in user for the password before a step (extra "type") of the account (extra
 * "account"); the caller gets RESULT_OK with both once the password matches.
 */
public class PasswordInputActivity extends ECSuperActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle(getIntent().getStringExtra("title"));
        findViewById(R.id.password_input_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = ((EditText) findViewById(R.id.password_input_et)).getText().toString();
                // An empty entry is rejected even when the stored password is empty too. The text
                // is not trimmed, so a stray space makes it a mismatch.
                if (password.isEmpty() || !password.equals(AppMgr.getPassword())) {
                    ToastUtil.showMessage(R.string.password_input_wrong);
                    return;
                }
                Intent result = new Intent();
                result.putExtra("account", getIntent().getStringExtra("account"));
                // A missing type comes back as 0, so the caller cannot tell 0 apart from no type
                // given.
                result.putExtra("type", getIntent().getIntExtra("type", 0));
                setResult(RESULT_OK, result);
                // Backing out sets no result, which the caller receives as RESULT_CANCELED.
                finish();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_password_input;
    }
}
