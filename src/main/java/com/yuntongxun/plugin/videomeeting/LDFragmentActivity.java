/*
 * Base activity that builds its screen from getLayoutId and then runs subclass hooks in a fixed
 * order: initActionBar, receiver registration, then initView. With the bar enabled, it adds an
 * LDActionBar to the window's content frame and places the layout below it, offset by a top margin
 * equal to the bar height. A receiver for the actions from getReceiverAction is registered in
 * onCreate and unregistered in onDestroy, and one field tracks the current loading dialog.
 */
package com.yuntongxun.plugin.videomeeting;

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
import android.widget.FrameLayout;

public abstract class LDFragmentActivity extends FragmentActivity {

    /**
     * Null when enableActionBar returns false.
     */
    protected LDActionBar mTitleBar;

    protected int mTitleBarHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When this is false, mTitleBar stays null but initActionBar is still called with it, so
        // overrides must accept null.
        if(enableActionBar()) {
            mTitleBarHeight = (int)getResources().getDimension(R.dimen.ld_actionbar_height);
            View decor = getWindow().getDecorView();
            ViewGroup content = (ViewGroup)decor.findViewById(android.R.id.content);
            mTitleBar = new LDActionBar(this);
            content.addView(mTitleBar);
            mTitleBar.removeAllActions();
            // Inflated without a parent; the params below give it full size inside the content
            // frame.
            View contentView = getLayoutInflater().inflate(getLayoutId(), null);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.LEFT | Gravity.TOP;
            // A top margin equal to the bar height makes the layout start below the bar instead of
            // underneath it, since both sit in the same frame with the bar added first.
            params.setMargins(0, mTitleBarHeight, 0, 0);
            content.addView(contentView, params);
        }else{
            setContentView(getLayoutId());
        }

        // These run after the content view exists, so the hooks can look up views; initView comes
        // last.
        initActionBar(mTitleBar);
        registerReceiver();
        initView();

    }

    public void initView() {

    }

    public void showLoadingDialog() {
        showLoadingDialog(getString(R.string.loading_press), true);
    }

    public void showLoadingDialog(boolean canceledOnTouchOutside) {
        showLoadingDialog(getString(R.string.loading_press), canceledOnTouchOutside);
    }

    /**
     * Each call dismisses a dialog that is still showing before creating a new one, so only the
     * latest one stays open.
     */
    public void showLoadingDialog(String message, boolean canceledOnTouchOutside){
        dismissLoadingDialog();
        mProgress = new LDProgress(getActivity(), R.string.loading_press);
        mProgress.setPressText(message);
        mProgress.setCanceledOnTouchOutside(canceledOnTouchOutside);
        mProgress.show();
    }

    /**
     * mProgress is cleared only while its dialog is showing; a dialog closed another way stays
     * referenced until the next show replaces it.
     */
    public void dismissLoadingDialog() {
        if(mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
            mProgress = null;
        }
    }

    /**
     * Subclasses return false to use their layout as the whole content view with no bar.
     */
    public boolean enableActionBar() {
        return true;
    }

    public Activity getActivity() {
        return this;
    }

    protected abstract int getLayoutId();

    private LDProgress mProgress;

    protected void initActionBar(LDActionBar actionBar) {

    }

    protected LDActionBar getActionbar() {
        return mTitleBar;
    }

    /**
     * Null or empty means the receiver is registered with an empty filter and receives nothing.
     */
    protected String[] getReceiverAction(){ return null;}

    protected void handleReceiver(Context context, Intent intent){}

    /**
     * Exceptions from unregisterReceiver, such as for a receiver that was never registered, are
     * swallowed so destruction continues.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try{
            unregisterReceiver(internalReceiver);
        }catch (Exception e) {}
    }

    private InternalReceiver internalReceiver;

    private class InternalReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Null intents and intents without an action never reach handleReceiver.
            if(intent != null && intent.getAction() != null) {
                handleReceiver(context, intent);
            }
        }
    }

    private void registerReceiver(){
        String[] actions = getReceiverAction();
        IntentFilter intentFilter = new IntentFilter();
        if(actions != null && actions.length > 0){
            for (String action : actions){
                intentFilter.addAction(action);
            }
        }
        // The receiver is created once and reused, so onDestroy unregisters the same instance.
        if(internalReceiver == null) {
            internalReceiver = new InternalReceiver();
        }
        registerReceiver(internalReceiver, intentFilter);
    }


}
