/*
 * Base FragmentActivity that places a subclass's layout below a title-bar gap, manages one loading
 * dialog and forwards broadcasts to subclasses. onCreate inflates getLayoutId() into the content
 * root with a top margin of phone_actionbar_height, calls initView, and then registers a receiver.
 * The receiver listens for the kick-off action plus any actions from getReceiverAction. Each
 * received intent that has an action reaches handleReceiver. onDestroy unregisters the receiver.
 */
package com.yuntongxun.plugin.fullconf.view.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.yuntongxun.plugin.R;
import com.yuntongxun.plugin.fullconf.view.ui.LDProgress;

public abstract class PHFragmentActivity extends FragmentActivity {
    private LDProgress mProgress;
    private InternalReceiver internalReceiver;
    /**
     * Pixel height read from phone_actionbar_height. It is the top margin of the inflated layout
     * and is also readable by subclasses.
     */
    protected int mTitleBarHeight;

    private String TAG = getClass().getSimpleName();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitleBarHeight = (int) getResources().getDimension(R.dimen.phone_actionbar_height);
        FrameLayout.LayoutParams layoutParams;
        ViewGroup rootView = (ViewGroup) getWindow().getDecorView()
                .findViewById(android.R.id.content);
        // Inflated with no parent, so the layout root's own layout params are dropped and replaced
        // by the params below.
        View customView = getLayoutInflater().inflate(getLayoutId(), null);
        layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.setMargins(0, mTitleBarHeight, 0, 0);
        rootView.addView(customView, layoutParams);
        // initView runs after the layout is attached, so overrides can find their views. The
        // receiver is registered after it, so handleReceiver is not called before initView.
        initView();
        registerReceiver();
    }


    private void registerReceiver() {
        String[] receiveAction = getReceiverAction();
        IntentFilter filter = new IntentFilter();
        // The kick-off action is always added, so subclasses receive it in handleReceiver even
        // when getReceiverAction returns null.
        filter.addAction("com.yuntongxun.Intent_ACTION_KICK_OFF");
        if (receiveAction != null) {
            for (String action : receiveAction) {
                filter.addAction(action);
            }
        }
        if (null == internalReceiver) {
            internalReceiver = new InternalReceiver();
        }
        registerReceiver(internalReceiver, filter);
    }

    /**
     * 显示进度条,提示用户,loading_text 等待中...
     */
    public void showLoadingDialog() {
        showLoadingDialog(getString(R.string.loading_press), true);
    }

    public void showLoadingDialog(boolean cancelOnTouchOutside) {
        showLoadingDialog(getString(R.string.loading_press), cancelOnTouchOutside);
    }

    /**
     * 显示进度条
     *
     * @param str 提示用户需要展示的文本
     */
    public void showLoadingDialog(String str, boolean cancelOnTouchOutside) {
        // Each call creates a new dialog and mProgress keeps only the latest one.
        dismissLoadingDialog();
        mProgress = new LDProgress(getActivity(), R.string.loading_press);
        mProgress.setPressText(str);
        mProgress.setCanceledOnTouchOutside(cancelOnTouchOutside);
        mProgress.show();
    }

    /**
     * 关闭等待进度条
     */
    public void dismissLoadingDialog() {
        // Clears mProgress only while the dialog is showing. A dialog already dismissed by other
        // means stays referenced until the next show call replaces it.
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
            mProgress = null;
        }
    }

    /**
     * Hook for subclasses. The default ignores every broadcast.
     */
    protected void handleReceiver(Context context, Intent intent) {

    }

    protected String[] getReceiverAction() {
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any exception from unregistering is swallowed, so destruction continues even if the
        // receiver is not registered.
        try {
            unregisterReceiver(internalReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * Uses the decor view's window token, which hides the keyboard whichever view in the window
     * holds focus.
     */
    void hideSoftKeyboard() {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Returns this activity, which serves as the loading dialog's context.
     */
    public Activity getActivity() {
        return this;
    }

    public void initView() {
    }

    /**
     * Layout inflated in onCreate before initView runs.
     */
    public abstract int getLayoutId();

    private class InternalReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (null == intent || null == intent.getAction()) {
                return;
            }
            handleReceiver(context, intent);
        }
    }
}
