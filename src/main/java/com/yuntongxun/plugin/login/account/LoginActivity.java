/*
 * Signs a user in with account, password and a one-time image code, then moves on to the main
 * screen. Each attempt sends the code key that UserManager returned together with the typed code,
 * and the code is fetched again after each failure. LoginModel reads the server's answer and
 * reports back through one of three ILoginBase callbacks: success, failure, or a list of
 * companies. Picking a company runs requestLogin again with that company's id and the same inputs.
 */
package com.yuntongxun.plugin.login.account;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.SDKCoreHelper;
import com.yuntongxun.plugin.common.common.utils.ECPreferenceSettings;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.ui.ECSuperActivity;
import com.yuntongxun.plugin.login.R;
import com.yuntongxun.plugin.login.baseview.VerifyCodeView;
import com.yuntongxun.plugin.login.common.LoginCheckUtils;
import com.yuntongxun.plugin.login.common.UserManager;
import com.yuntongxun.plugin.login.dao.bean.RXClientInfo;
import com.yuntongxun.plugin.login.model.LoginModel;
import com.yuntongxun.plugin.login.net.UserRequestUtils;
import com.yuntongxun.plugin.login.net.model.ClientAuthMult;
import com.yuntongxun.plugin.login.viewinterface.ILoginBase;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The sign-in screen: account, password and the image code; an account of several companies
 * then picks one. Signed in, it marks the session active, connects the SDK and opens the main
 * screen.
 */
public class LoginActivity extends ECSuperActivity implements View.OnClickListener, ILoginBase {

    /**
     * Protected so that subclasses such as FastLoginActivity can reach the same fields.
     */
    protected EditText mAccountEt;
    protected EditText mPasswordEt;
    protected EditText mImgCodeEt;
    protected VerifyCodeView mVerifyCodeView;
    protected Button mLoginBtn;
    /**
     * The key of the image code on screen, paired with the code the user types; getImgCode
     * replaces it whenever a new picture is loaded.
     */
    private String codeKey = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle(R.string.login_title);
        mAccountEt = (EditText) findViewById(R.id.login_account_et);
        mPasswordEt = (EditText) findViewById(R.id.login_password_et);
        mImgCodeEt = (EditText) findViewById(R.id.verifyCodeEt);
        mVerifyCodeView = (VerifyCodeView) findViewById(R.id.verifyCodeView);
        mVerifyCodeView.setOnClickListener(this);
        mLoginBtn = (Button) findViewById(R.id.login_btn);
        mLoginBtn.setOnClickListener(this);
        // Pre-fills the last account saved by onLoginSuccess.
        mAccountEt.setText(AppMgr.getAccount());
        // Sent here after the password was changed elsewhere: sign in with the new one.
        if (getIntent().getBooleanExtra("update_password", false)) {
            ToastUtil.showMessage(R.string.login_update_password);
        }
        // Loads the first code, so the form can be sent right away.
        getImgCode();
    }

    @Override
    public int getLayoutId() {
        return R.layout.login_activity;
    }

    /**
     * Clears the typed code along with the picture, so an old code is never sent with the new key.
     */
    private void getImgCode() {
        mImgCodeEt.setText("");
        codeKey = UserManager.getImgCode(mVerifyCodeView, mVerifyCodeView.getVerifyCodePic());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.verifyCodeView) {
            getImgCode();
        } else if (v.getId() == R.id.login_btn) {
            // An empty company id is the first try; the server then either signs in or answers
            // with a list of companies.
            requestLogin("");
        }
    }

    /**
     * compId is "" on a first try and a chosen company id after onLoginMultiEnterprise. The
     * account and code are trimmed but the password is sent exactly as typed.
     */
    protected void requestLogin(String compId) {
        final String account = mAccountEt.getText().toString().trim();
        String password = mPasswordEt.getText().toString();
        String imgCode = mImgCodeEt.getText().toString().trim();
        // A true result ends the attempt here, before anything is sent.
        if (LoginCheckUtils.checkAcountNdPsw(false, account, password)) {
            return;
        }
        if (TextUtil.isEmpty(imgCode)) {
            ToastUtil.showMessage(R.string.login_img_code_empty);
            return;
        }
        // The keyboard is hidden and the posting dialog shown only after the input checks pass;
        // every callback below dismisses the dialog.
        hideSoftKeyboard();
        showPostingDialog(R.string.login_posting);
        UserRequestUtils.doClientAuth(compId, account, LoginCheckUtils.PurposeType.LoginType, codeKey, imgCode,
                null, password, new Callback<JSONObject>() {
                    @Override
                    public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                        // A reply with no body, such as one with an HTTP error status, becomes a
                        // failure carrying the HTTP status as its code.
                        if (response.body() == null) {
                            onLoginFailed(String.valueOf(response.code()), getString(R.string.login_result_error));
                            return;
                        }
                        // LoginModel receives the body as a JSON string and calls back one of the
                        // three methods below on this activity.
                        new LoginModel().handerClientAuthResult(account, response.body().toString(),
                                LoginActivity.this, LoginCheckUtils.PurposeType.LoginType);
                    }

                    @Override
                    public void onFailure(Call<JSONObject> call, Throwable t) {
                        // "-2" is the code used when no reply arrived at all, for example on a
                        // network error.
                        onLoginFailed("-2", getString(R.string.login_result_error));
                    }
                });
    }

    @Override
    public void onLoginSuccess(RXClientInfo clientInfo) {
        dismissDialog();
        // The active flag and the account are saved before SDKCoreHelper.init runs, so they are
        // already in place during setup.
        AppMgr.savePreference(ECPreferenceSettings.SETTINGS_REGIST_ISACTIVE, true);
        AppMgr.saveAccount(mAccountEt.getText().toString().trim());
        SDKCoreHelper.init(this);
        Intent intent = new Intent();
        // Names the main screen by class name, so this module needs no compile-time link to it;
        // CLEAR_TOP removes screens above it if it is already in the task.
        intent.setClassName(this, "com.yuntongxun.rongxin.lite.ui.LauncherUI");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onLoginFailed(String errorCode, String errorMsg) {
        dismissDialog();
        // Falls back to the generic error text when the failure has no message of its own.
        ToastUtil.showMessage(TextUtil.isEmpty(errorMsg) ? getString(R.string.login_result_error) : errorMsg);
        // A code is good for one try.
        getImgCode();
    }

    /**
     * The company names are built in list order, so the index the dialog returns selects the
     * matching company id. No new image code is loaded here, so the follow-up request sends the
     * same key and code again.
     */
    @Override
    public void onLoginMultiEnterprise(final List<ClientAuthMult> clientAuthMults) {
        dismissDialog();
        String[] names = new String[clientAuthMults.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = clientAuthMults.get(i).getCompName();
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.login_choose_company)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestLogin(clientAuthMults.get(which).getCompId());
                    }
                })
                .show();
    }
}
