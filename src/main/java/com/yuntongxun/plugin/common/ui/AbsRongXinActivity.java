/*
 * Base activity for subclasses to extend. In onCreate it registers a broadcast receiver for the
 * actions returned by getReceiverAction and forwards each broadcast to onHandleReceiver. In
 * onDestroy it closes any dialog and unregisters that receiver. It also tracks a single progress
 * dialog, replacing any shown one when a new one is requested, and hides the soft keyboard.
 */
package com.yuntongxun.plugin.common.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.yuntongxun.plugin.common.R;
import com.yuntongxun.plugin.common.common.dialog.RXProgressDialog;

/**
 * Base of every screen: a receiver for {@link #getReceiverAction()}, the posting dialog and the
 * soft keyboard.
 */
public abstract class AbsRongXinActivity extends PermissionActivity {

    private RXProgressDialog mPostingDialog;
    private InternalReceiver mInternalReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getReceiverAction is read only once, here, so actions it would return later are never
        // registered.
        registerInternalReceiver(getReceiverAction());
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the window goes away, so it is not left attached to a
        // destroyed activity.
        dismissDialog();
        if (mInternalReceiver != null) {
            try {
                // Any failure to unregister is swallowed, so teardown still reaches
                // super.onDestroy.
                unregisterReceiver(mInternalReceiver);
            } catch (Exception ignored) {
            }
            mInternalReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * Window set-up a screen does before its content view is attached.
     */
    public void onActivityInit() {
    }

    /**
     * Whether the screen closes with a swipe from its edge.
     */
    protected boolean isEnableSwipe() {
        return true;
    }

    protected String[] getReceiverAction() {
        return null;
    }

    protected void onHandleReceiver(Context context, Intent intent) {
    }

    private void registerInternalReceiver(String[] actions) {
        // A null or empty array means no receiver. mInternalReceiver then stays null and onDestroy
        // skips unregistering.
        if (actions == null || actions.length == 0) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        mInternalReceiver = new InternalReceiver();
        registerReceiver(mInternalReceiver, filter);
    }

    private class InternalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that carry no action are dropped before reaching the subclass.
            if (intent != null && intent.getAction() != null) {
                onHandleReceiver(context, intent);
            }
        }
    }

    public Activity getActivity() {
        return this;
    }

    public void showPostingDialog() {
        showPostingDialog(R.string.loading_press);
    }

    public void showPostingDialog(int resId) {
        showPostingDialog(getString(resId), true);
    }

    public void showPostingDialog(int resId, boolean cancelable) {
        showPostingDialog(getString(resId), cancelable);
    }

    public void showPostingDialog(String text) {
        showPostingDialog(text, true);
    }

    public void showPostingDialog(String text, boolean cancelable) {
        // A finishing activity gets no dialog, so no window is added while it closes.
        if (isFinishing()) {
            return;
        }
        // Any previous dialog is dismissed first, so only one posting dialog is tracked at a time.
        dismissDialog();
        mPostingDialog = new RXProgressDialog(this, text);
        mPostingDialog.setCancelable(cancelable);
        mPostingDialog.show();
    }

    public void dismissDialog() {
        if (mPostingDialog != null && mPostingDialog.isShowing()) {
            try {
                mPostingDialog.dismiss();
            } catch (Exception ignored) {
            }
        }
        // The field is cleared even when the dialog is no longer showing, for example after the
        // user cancelled it.
        mPostingDialog = null;
    }

    public void hideSoftKeyboard() {
        View focus = getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Falls back to the decor view's token when nothing has focus.
            imm.hideSoftInputFromWindow(focus != null ? focus.getWindowToken()
                    : getWindow().getDecorView().getWindowToken(), 0);
        }
    }
}
