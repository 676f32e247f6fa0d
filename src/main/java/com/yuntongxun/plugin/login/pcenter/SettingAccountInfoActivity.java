/*
 * Shows the signed-in user's name, phone number, company and duty, with an editable signature.
 * Saving sends the trimmed signature to the server. Only on status "000000" is it written into the
 * in-memory record and the database, the user listener told, and the screen closed with RESULT_OK.
 * Any other status shows the server's message and keeps the screen open for another try.
 */
package com.yuntongxun.plugin.login.pcenter;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.ui.ECSuperActivity;
import com.yuntongxun.plugin.login.R;
import com.yuntongxun.plugin.login.common.UserManager;
import com.yuntongxun.plugin.login.dao.DBRXClientInfoTools;
import com.yuntongxun.plugin.login.dao.bean.RXClientInfo;
import com.yuntongxun.plugin.login.net.UserRequestUtils;
import com.yuntongxun.plugin.okhttp.SimpleCallBack;
import com.yuntongxun.plugin.okhttp.pbsbase.ResponseHead;

/**
 * The signed-in user's profile; the signature can be changed. A saved change is stored, told to
 * the app's listener, and the personal centre redraws.
 */
public class SettingAccountInfoActivity extends ECSuperActivity {

    private RXClientInfo clientInfo;
    private EditText mSignatureEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle(R.string.account_info_title);
        // The record the personal centre shows, so a change here shows there.
        clientInfo = UserManager.getClientInfo();
        if (clientInfo == null) {
            // Without a signed-in record there is nothing to show; returning keeps the lookups
            // below from using a null record.
            finish();
            return;
        }
        ((TextView) findViewById(R.id.account_info_name)).setText(clientInfo.getUsername());
        ((TextView) findViewById(R.id.account_info_account)).setText(clientInfo.getPhonenum());
        ((TextView) findViewById(R.id.account_info_company)).setText(clientInfo.getCompanyname());
        ((TextView) findViewById(R.id.account_info_duty)).setText(clientInfo.getDuty());
        mSignatureEt = (EditText) findViewById(R.id.account_info_signature);
        mSignatureEt.setText(clientInfo.getSignature());
        findViewById(R.id.account_info_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Spaces around the text are trimmed; an empty signature is still sent.
                saveSignature(mSignatureEt.getText().toString().trim());
            }
        });
    }

    private void saveSignature(final String signature) {
        showPostingDialog();
        UserRequestUtils.updateUserInfo(clientInfo.getAccount(), signature, new SimpleCallBack<JSONObject>() {
            @Override
            public void onGetResult(ResponseHead head, JSONObject result) {
                dismissDialog();
                if (!"000000".equals(head.getStatusCode())) {
                    ToastUtil.showMessage(head.getStatusMsg());
                    return;
                }
                // The record changes only after the server accepts, so a failed save leaves both
                // memory and the database as before.
                clientInfo.setSignature(signature);
                DBRXClientInfoTools.getInstance().update(clientInfo);
                // The listener is optional; without one the change is still stored.
                if (UserManager.getUserListener() != null) {
                    UserManager.getUserListener().onUpdateClientInfo(clientInfo);
                }
                // RESULT_OK tells a caller that started this screen for a result that the profile
                // changed.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            protected void onFail(Throwable e) {
                super.onFail(e);
                dismissDialog();
                // A network failure shows a fixed message instead of the server's, and the screen
                // stays open.
                ToastUtil.showMessage(R.string.account_info_save_failed);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_account_info;
    }
}
