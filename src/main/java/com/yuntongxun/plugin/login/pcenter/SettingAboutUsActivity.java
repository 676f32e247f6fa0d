/*
 * Shows the app's name and version, with a dot on the update item taken from the stored
 * "version_update" flag. Pressing the item asks the server, and the answer rewrites the stored
 * flag and package length. The app then either shows a toast that it is the newest version or
 * opens AppUpdaterUI with the answer's url, version, desc and tag.
 */
package com.yuntongxun.plugin.login.pcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.yuntongxun.plugin.common.RXConfig;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.ui.ECSuperActivity;
import com.yuntongxun.plugin.common.view.SettingItem;
import com.yuntongxun.plugin.login.R;
import com.yuntongxun.plugin.login.net.UserRequestUtils;
import com.yuntongxun.plugin.login.updateapp.AppUpdaterUI;
import com.yuntongxun.plugin.login.updateapp.SystemConfigPrefs;
import com.yuntongxun.plugin.okhttp.SimpleCallBack;
import com.yuntongxun.plugin.okhttp.pbsbase.ResponseHead;

/**
 * The app's name and version, and the check for a newer version, which opens the update screen.
 */
public class SettingAboutUsActivity extends ECSuperActivity {

    private SettingItem mCheckUpdateItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle(R.string.pcenter_about);
        ((TextView) findViewById(R.id.about_version_tv)).setText(
                RXConfig.APP_NAME + " " + getString(R.string.version) + " " + RongXinApplicationContext.getVersion());
        mCheckUpdateItem = (SettingItem) findViewById(R.id.about_check_update);
        // Reflects the last stored check, or false if none has been stored.
        mCheckUpdateItem.setNewUpdateVisibility(SystemConfigPrefs.getSystemConfigPrefs().getBoolean("version_update", false));
        mCheckUpdateItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkVersion();
            }
        });
    }

    /**
     * Asks the server for the newest version. A newer one is remembered ("version_update", its
     * size) and offered on the update screen; "2" as its tag makes the update forced.
     */
    private void checkVersion() {
        // The dialog is dismissed in both the result callback and the failure callback.
        showPostingDialog();
        UserRequestUtils.checkVersion(RongXinApplicationContext.getVersionCode(), new SimpleCallBack<JSONObject>() {
            @Override
            public void onGetResult(ResponseHead head, JSONObject result) {
                dismissDialog();
                // The answer counts as newer only with status "000000" and a versionCode above the
                // installed one. fastjson's getIntValue gives 0 for a missing field, so an answer
                // without one never counts. Example: installed 12 and server 13 gives true; server
                // 12 gives false.
                boolean newer = "000000".equals(head.getStatusCode()) && result != null
                        && result.getIntValue("versionCode") > RongXinApplicationContext.getVersionCode();
                // Both values are overwritten on every answer, so an up-to-date answer clears the
                // flag and sets the length to 0.
                SystemConfigPrefs.getSystemConfigPrefsEdit().putBoolean("version_update", newer)
                        .putInt("new_version_length", newer ? result.getIntValue("length") : 0).commit();
                mCheckUpdateItem.setNewUpdateVisibility(newer);
                if (!newer) {
                    ToastUtil.showMessage(R.string.about_newest);
                    return;
                }
                // The update screen opens on top of this one, which stays open.
                Intent intent = new Intent(SettingAboutUsActivity.this, AppUpdaterUI.class);
                // result cannot be null here, since newer requires it.
                intent.putExtra("com.egfbank.imhengxin_UPDATER_URI", result.getString("url"));
                intent.putExtra("com.egfbank.imhengxin_UPDATER_VER", result.getString("version"));
                intent.putExtra("com.egfbank.imhengxin_UPDATER_DESC", result.getString("desc"));
                intent.putExtra("com.egfbank.imhengxin_UPDATER_TAG", result.getString("tag"));
                startActivity(intent);
            }

            @Override
            protected void onFail(Throwable e) {
                // A failed request leaves the stored flag and the dot as they were.
                super.onFail(e);
                dismissDialog();
                ToastUtil.showMessage(R.string.about_check_failed);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_about_us;
    }
}
