package com.yuntongxun.plugin.videomeeting;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the video meeting's fragments: inflates getLayoutId(), looks views up in it, shows the
 * host screen's loading dialog and finishes the host screen.
 */
public abstract class LDFragment extends Fragment {

    private View mRootView;
    private boolean mMarkFinish;

    protected abstract int getLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(getLayoutId(), container, false);
        return mRootView;
    }

    public View findViewById(int id) {
        return mRootView == null ? null : mRootView.findViewById(id);
    }

    protected void initViews() {
    }

    protected void showLoadingDialog(String message, boolean cancelable) {
        if (getActivity() instanceof LDFragmentActivity) {
            ((LDFragmentActivity) getActivity()).showLoadingDialog(message, cancelable);
        }
    }

    protected void dismissLoadingDialog() {
        if (getActivity() instanceof LDFragmentActivity) {
            ((LDFragmentActivity) getActivity()).dismissLoadingDialog();
        }
    }

    protected boolean isFinishing() {
        return mMarkFinish || getActivity() == null || getActivity().isFinishing();
    }

    /** Marks the screen as closing, so isFinishing answers true from now on. */
    public void markFinish(boolean finish) {
        mMarkFinish = finish;
    }

    public void finish() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
