/*
 * Asks the signed-in mobile account to re-verify in a dialog before the caller may continue. The
 * constructor inflates the layout, blocks dismissal by outside taps, takes the account from AppMgr
 * and loads a picture code, keeping its key in codeKey. Pressing the password button checks the
 * inputs, shows a spinner and runs login, which sends a client-auth request. The response goes to
 * LoginModel with this dialog as callback, so onLoginSuccess or onLoginFailed ends the flow. On
 * success the PriorityListener is notified and the dialog closes.
 */
package com.yuntongxun.rongxin.lite.ui.work.pro;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.RXConfig;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.base.CCPClearEditText;
import com.yuntongxun.plugin.common.common.utils.ECPreferenceSettings;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.login.baseview.VerifyCodeView;
import com.yuntongxun.plugin.login.common.LoginCheckUtils;
import com.yuntongxun.plugin.login.common.UserManager;
import com.yuntongxun.plugin.login.dao.bean.RXClientInfo;
import com.yuntongxun.plugin.login.model.LoginModel;
import com.yuntongxun.plugin.login.net.UserRequestUtils;
import com.yuntongxun.plugin.login.net.model.ClientAuthMult;
import com.yuntongxun.plugin.login.net.model.GetEnvironmentConfigResp;
import com.yuntongxun.plugin.login.viewinterface.ILoginBase;
import com.yuntongxun.plugin.okhttp.SimpleCallBack;
import com.yuntongxun.plugin.okhttp.pbsbase.ResponseHead;
import com.yuntongxun.rongxin.lite.R;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ValidateDialog extends Dialog implements View.OnClickListener, ILoginBase {

    public static final int REQUEST_CODE_FACE_LOGIN = 58;
    public static final int PERMISSIONS_REQUEST_INIT = 20;
    private String desc;
    private CCPClearEditText mInputPassword;
    private VerifyCodeView mVerifyCodeView;
    private CCPClearEditText mImgCodeEt;
    /**
     * Key returned with the picture code now shown; sent alongside the typed code and replaced on
     * every refresh.
     */
    private String codeKey = "";
    private String password = "";
    private String imgCode = "";
    private Context context;
    private TextView validateDescTv;
    private Fragment fragment;
    private PriorityListener listener;
    private ProgressBar loginLoadIv, loginFaceLoadIv;
    private LinearLayout psd_button, face_button;

    /**
     * Mobile number of the signed-in user; the dialog has no field to change it.
     */
    private String account = "";

    public interface PriorityListener {
        void loginSuccess();
    }

    public ValidateDialog(Context context, Fragment fragment, int themeResId, String desc, PriorityListener priorityListener) {
        super(context, themeResId);
        if (getWindow() != null) {
            getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        // Must come before findView, which looks up views from this layout.
        setContentView(R.layout.dialog_validate_work);
        this.context = context;
        this.fragment = fragment;
        /* 外面点击不取消*/
        setCanceledOnTouchOutside(false);

        listener = priorityListener;
        this.desc = desc;
        account = AppMgr.getMobile();
        findView();
        viewSetting();
    }

    /**
     * Called by LoginModel after a successful auth; the listener is notified before the dialog is
     * dismissed.
     */
    @Override
    public void onLoginSuccess(RXClientInfo clientInfo) {
        loginLoadIv.setVisibility(View.GONE);
        ToastUtil.showMessage("通过验证");
        listener.loginSuccess();
        dismiss();
    }

    /**
     * Hides the spinner and shows the error text but leaves the dialog open, so the user can
     * retry.
     */
    @Override
    public void onLoginFailed(String errorCode, String errorMsg) {
        loginLoadIv.setVisibility(View.GONE);
        ToastUtil.showMessage(errorMsg.toString());
    }

    @Override
    public void onLoginMultiEnterprise(List<ClientAuthMult> clientAuthMults) {

    }

    protected void findView() {
        mImgCodeEt = (CCPClearEditText) findViewById(R.id.verifyCodeEt);
        mVerifyCodeView = (VerifyCodeView) findViewById(R.id.verifyCodeView);
        mVerifyCodeView.setOnClickListener(this);
        mInputPassword = (CCPClearEditText) findViewById(R.id.password);
        psd_button = (LinearLayout) findViewById(R.id.psd_button);
        psd_button.setOnClickListener(this);
        face_button = (LinearLayout) findViewById(R.id.face_button);
        face_button.setOnClickListener(this);

        loginLoadIv = (ProgressBar) findViewById(R.id.loginLoadIv);
        loginFaceLoadIv = (ProgressBar) findViewById(R.id.loginFaceLoadIv);

        validateDescTv = (TextView) findViewById(R.id.validate_desc_tv);
        if (!TextUtil.isEmpty(desc)) {
            validateDescTv.setText(desc);
        }
        initViewStatus();
    }

    private void initViewStatus() {
        getImgCode();
    }

    /**
     * 获取图形验证码
     */
    private void getImgCode() {
        // Clears the typed code so it is never sent with a newer picture's key; codeKey is then
        // overwritten with that key.
        mImgCodeEt.setText("");
        codeKey = UserManager.getImgCode(mVerifyCodeView, mVerifyCodeView.getVerifyCodePic());
    }


    @Override
    public void onClick(View v) {
        // Tapping the picture loads a fresh code.
        if (v.getId() == R.id.verifyCodeView) {
            getImgCode();
        } else if (v.getId() == R.id.psd_button) {
            requestLogin("");
        }
    }


    /**
     * Reads both fields at the moment of the tap. It returns without a request when the account
     * and password check returns true or the code is empty, so the spinner shows only for a
     * request that is actually sent.
     */
    private void requestLogin(String conpId) {
        password = mInputPassword.getText().toString();
        imgCode = mImgCodeEt.getText().toString();
        if (LoginCheckUtils.checkAcountNdPsw(false, account, password)) {
            return;
        }
        if (TextUtil.isEmpty(imgCode)) {
            ToastUtil.showMessage("请填写验证码");
            return;
        }
        loginLoadIv.setVisibility(View.VISIBLE);

        // environmentId is null here, so login skips the configuration lookup and goes straight to
        // client auth.
        login(conpId, null, LoginCheckUtils.PurposeType.LoginType, account, password, codeKey, imgCode);
    }


    /**
     * With an environment id, login first fetches that environment's server config, stores its
     * first app server address and resets the API base address. It then calls itself with a null
     * id, which performs the client auth. Without an id it authenticates directly.
     */
    public void login(final String compId, String environmentId, final LoginCheckUtils.PurposeType purposeType, final String account, final String psw, final String codeKey, final String imgCode) {

        if (!TextUtils.isEmpty(environmentId)) {
            // 环境 ID 获取服务器配置
            UserRequestUtils.getEnvironmentConfig(environmentId, new SimpleCallBack<GetEnvironmentConfigResp>() {

                @Override
                protected void onFail(Throwable e) {
                    super.onFail(e);
                    loginLoadIv.setVisibility(View.GONE);
                }

                @Override
                public void onGetResult(ResponseHead head, GetEnvironmentConfigResp result) {
                    // Only a status code equal to this constant stores a new server address; any
                    // other code just hides the spinner.
                    if ("000000".equals(head.getStatusCode())) {
                        SharedPreferences.Editor sharedPreference = AppMgr.getSharePreferenceEditor();
                        // Uses the first entry of the returned app server list.
                        sharedPreference.putString(ECPreferenceSettings.SETTINGS_SERVERIP.getId(), result.getAppServer().get(0)).apply();
                        // 重置 API 请求地址
                        RXConfig.initBaseIp();
                        // 重新登录
                        login(compId, null, purposeType, account, psw, codeKey, imgCode);
                        loginLoadIv.setVisibility(View.GONE);
                    } else {
                        loginLoadIv.setVisibility(View.GONE);
                    }
                }
            });
            return;
        }

        UserRequestUtils.doClientAuth(compId, account, purposeType, codeKey, imgCode, null, psw, new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                if (response == null) {
                    return;
                }
                Object body = response.body();
                if (null != body) {
                    LoginModel clientModule = new LoginModel();
                    //传递账户信息
                    clientModule.handerClientAuthResult(account, body.toString(), ValidateDialog.this, purposeType);
                } else {
                    // A response with no body is reported with code -2, which hides the spinner
                    // and shows the message.
                    onLoginFailed("-2", "client account exception");
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                // A network or conversion failure uses the same -2 code with the generic server
                // error text.
                onLoginFailed("-2", RongXinApplicationContext.getContext().getString(R.string.errormsg_server));
            }
        });

    }

    /**
     * Called by the constructor after findView; empty here and protected, so a subclass can add
     * its own view setup.
     */
    protected void viewSetting() {

    }

}
