/*
 * Implements the IM plugin's mini-app hooks. Most methods pass straight through to
 * WorkAssistUtils, MiniAppPushInfo or DBMiniAppTools. miniAppPwdLockAuth gates opening a mini app
 * behind either the gesture unlock screen or a two-item menu. Passing identity validation in that
 * menu calls startOpenWorkUI, which looks the app up by account and opens either its message list
 * or its web page.
 */
package com.yuntongxun.rongxin.lite.impl;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.MenuItem;

import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.common.helper.RXContentMenuHelper;
import com.yuntongxun.plugin.common.common.menu.ActionMenu;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.im.manager.OnMiniAppListener;
import com.yuntongxun.plugin.login.passwordlock.PasswordLockActivity;
import com.yuntongxun.plugin.login.passwordlock.UnlockGesturePasswordActivity;
import com.yuntongxun.plugin.login.passwordlock.view.LockPatternUtils;
import com.yuntongxun.plugin.workstore.dao.DBMiniAppTools;
import com.yuntongxun.plugin.workstore.model.MiniApp;
import com.yuntongxun.plugin.workstore.model.MiniAppPushInfo;
import com.yuntongxun.plugin.workstore.utils.WorkAssistUtils;
import com.yuntongxun.rongxin.lite.R;
import com.yuntongxun.rongxin.lite.ui.work.pro.ValidateDialog;
import com.yuntongxun.rongxin.lite.ui.work.pro.WorkIndexFragment;

/**
 * 小程序的接口实现
 */
public class MiniAppImpl implements OnMiniAppListener{

    private static MiniAppImpl instance;

    /**
     * Holds the validation dialog made by the most recent 身份认证 choice; each choice replaces it.
     */
    ValidateDialog actionDialog = null;

    private MiniAppImpl(){

    }

    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static MiniAppImpl getInstance(){
        if(instance == null){
            synchronized (MiniAppImpl.class){
                instance = new MiniAppImpl();
            }
        }
        return instance;
    }

    @Override
    public String assembleUrl(String args) {
        return WorkAssistUtils.getInstance().assembleUrl(args);
    }

    @Override
    public String mateAddress(String url) {
        return WorkAssistUtils.getInstance().mateAddress(url);
    }

    @Override
    public void cleanAppInfo() {
        WorkAssistUtils.getInstance().clearAppInfo();
    }

    @Override
    public String parseTitle(String content) {
        return MiniAppPushInfo.parseTitle(content);
    }

    /**
     * Returns the avatar URL stored for appName in the mini-app table.
     */
    @Override
    public String queryAccountByAvatarUrl(String appName) {
        return DBMiniAppTools.getInstance().getMiniAppAvatarUrl(appName);
    }

    /**
     * Returns the name stored for appName in the mini-app table.
     */
    @Override
    public String queryAccountByMiniAppName(String appName) {
        return DBMiniAppTools.getInstance().getMiniAppName(appName);
    }

    @Override
    public void miniAppPwdLockAuth(final Fragment fragment, final String appCode, final int appType) {
        // When the password lock is on, the lock state is forced to locked first. The check that
        // follows then depends only on the lock setting and whether the app is active.
        if (AppMgr.isOpenPasswordLock()) {
            LockPatternUtils.setLocked(true);

            if (AppMgr.isOpenPasswordLock() && AppMgr.isActive()
                    && LockPatternUtils.getLocked()) {// 需要进行登录解锁

                // Started for a result with request code 1 from the fragment, so that fragment's
                // onActivityResult receives the outcome. The app code is passed under
                // MINI_APP_CODE; appType is not passed.
                Intent intent = new Intent(fragment.getActivity(), UnlockGesturePasswordActivity.class);
                intent.putExtra(UnlockGesturePasswordActivity.MINI_APP_CODE, appCode);
                fragment.startActivityForResult(intent,1);
            }
        } else {
            // With no lock set, a menu offers item 1, 录入指纹, which opens PasswordLockActivity, and
            // item 2, 身份认证, which opens ValidateDialog.
            RXContentMenuHelper lockContentMenu = new RXContentMenuHelper(fragment.getActivity());
            lockContentMenu.setOnCreateActionMenuListener(new ActionMenu.OnCreateActionMenuListener() {
                @Override
                public void OnCreateActionMenu(ActionMenu menu) {
                    menu.add(1, "录入指纹");
                    menu.add(2, "身份认证");
                }
            });

            lockContentMenu.setOnActionMenuItemSelectedListener(new ActionMenu.OnActionMenuItemSelectedListener() {
                @Override
                public void OnActionMenuSelected(MenuItem item, int fastId) {
                    // These item ids must match the ones added in OnCreateActionMenu.
                    if (item.getItemId() == 1) {
                        fragment.startActivity(new Intent(fragment.getActivity(), PasswordLockActivity.class));
                    } else if (item.getItemId() == 2) {

                        // Only loginSuccess opens the app, passing appCode as the account to look
                        // up along with the caller's appType.
                        actionDialog = new ValidateDialog(fragment.getContext(), fragment, R.style.showdialog
                                , "身份验证", new ValidateDialog.PriorityListener() {
                            @Override
                            public void loginSuccess() {
                                startOpenWorkUI(fragment,appCode,appType);
                            }
                        });
                        actionDialog.getWindow().setGravity(Gravity.CENTER);
                        actionDialog.show();
                    }
                }
            });

            lockContentMenu.show();
        }
    }

    /**
     * Returns with no action if the account has no stored mini app. Type 1 opens the message list;
     * any other value opens the app's URL.
     */
    @Override
    public void startOpenWorkUI(Fragment fragment,String appAccount, int type) { // type 为 1 进入小助手消息列表，否则打开生活号 h5 应用
        MiniApp app = DBMiniAppTools.getInstance().getMiniApp(appAccount);
        if (app == null) {
            return;
        }
        if (type == 1) {
            Intent intent = new Intent();
            // The activity is named by a string, so renaming that class won't be caught at compile
            // time.
            intent.setClassName(fragment.getActivity(),"com.yuntongxun.plugin.workstore.ui.miniapp.MiniAppMsgListActivity");
            // The display name falls back to the app code when the name is empty; for example, an
            // empty name with code A1 gives appname A1.
            intent.putExtra("appname", TextUtil.isEmpty(app.getAppName()) ? app.getAppCode()
                    : app.getAppName());
            intent.putExtra("appaccount", appAccount);
            fragment.startActivity(intent);
        } else {
            // The app code is turned into a string by concatenating it with an empty string.
            WorkIndexFragment.startOpenWorkUrl(fragment.getActivity(), app.getAppCode() + "", app.getAppUrl(), true, false);
        }
    }
}
