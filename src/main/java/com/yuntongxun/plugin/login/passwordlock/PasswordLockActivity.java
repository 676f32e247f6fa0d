/*
 * Shows the lock settings. Both gesture actions go through UnlockGesturePasswordActivity, with the
 * mode in "password_lock_back": 2 from the lock switch and 1 from the change item. The fingerprint
 * switch is saved directly. Every onResume re-reads the stored state, so the switches show what
 * the other screens left.
 */
package com.yuntongxun.plugin.login.passwordlock;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.common.utils.ECPreferenceSettings;
import com.yuntongxun.plugin.common.ui.ECSuperActivity;
import com.yuntongxun.plugin.common.view.SettingItem;
import com.yuntongxun.plugin.login.R;

/**
 * The app lock settings: the gesture lock on or off and its pattern changed (each after drawing
 * the current pattern), and unlocking by fingerprint.
 */
public class PasswordLockActivity extends ECSuperActivity {

    private SettingItem mGestureItem;
    private SettingItem mChangeItem;
    private SettingItem mFingerprintItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle(R.string.password_lock_title);
        mGestureItem = (SettingItem) findViewById(R.id.gesture_lock);
        mGestureItem.getCheckedTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switch is not toggled here; its shown state comes only from onResume once
                // the unlock screen returns.
                startUnlock(2);
            }
        });
        mChangeItem = (SettingItem) findViewById(R.id.gesture_change);
        mChangeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startUnlock(1);
            }
        });
        mFingerprintItem = (SettingItem) findViewById(R.id.fingerprint_lock);
        mFingerprintItem.getCheckedTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggled first, so the value saved is the new state.
                mFingerprintItem.toggle();
                AppMgr.savePreference(ECPreferenceSettings.APP_FINGERPRINT_LOCK, mFingerprintItem.isChecked());
            }
        });
    }

    private void startUnlock(int mode) {
        Intent intent = new Intent(this, UnlockGesturePasswordActivity.class);
        intent.putExtra("password_lock_back", mode);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume, not only in onCreate, because the screens started from here may
        // switch the lock on or off.
        boolean locked = AppMgr.isOpenPasswordLock();
        mGestureItem.setChecked(locked);
        // With the lock off, changing the pattern and the fingerprint switch are hidden.
        mChangeItem.setVisibility(locked ? View.VISIBLE : View.GONE);
        mFingerprintItem.setVisibility(locked ? View.VISIBLE : View.GONE);
        // Defaults to false when nothing has been saved.
        mFingerprintItem.setChecked(AppMgr.getSharePreference().getBoolean(ECPreferenceSettings.APP_FINGERPRINT_LOCK.getId(), false));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_password_lock;
    }
}
