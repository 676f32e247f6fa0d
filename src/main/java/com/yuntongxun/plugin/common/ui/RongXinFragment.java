/*
 * Fragment base that keeps the view it inflated so that findViewById works on it, and owns at most
 * one progress dialog. That dialog is closed before another is shown and when the view is
 * destroyed.
 */
package com.yuntongxun.plugin.common.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yuntongxun.plugin.common.common.dialog.RXProgressDialog;

/**
 * Fragment base that inflates {@link #getLayoutId()}, with the posting dialog.
 */
public abstract class RongXinFragment extends Fragment {

    /**
     * Set in onCreateView; findViewById falls back to getView while it is null.
     */
    private View mContentView;
    private RXProgressDialog mPostingDialog;

    public abstract int getLayoutId();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContentView = onCreateContentView(inflater, container);
        return mContentView;
    }

    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    public View findViewById(int id) {
        View view = mContentView != null ? mContentView : getView();
        // Returns null before any view exists instead of throwing.
        return view == null ? null : view.findViewById(id);
    }

    /** Whether the fragment is added and not hidden. */
    public boolean isShowing() {
        return isAdded() && !isHidden();
    }

    /** A key the activity passes on; true when the fragment used it. */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public void showPostingDialog(int resId) {
        // No dialog is shown while detached or while the activity is finishing, since there is no
        // usable window then.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // Any dialog still up is closed first, so only one is tracked at a time.
        dismissDialog();
        mPostingDialog = new RXProgressDialog(getActivity(), resId);
        mPostingDialog.show();
    }

    public void dismissDialog() {
        if (mPostingDialog != null && mPostingDialog.isShowing()) {
            // A failing dismiss is ignored, and the field is cleared either way.
            try {
                mPostingDialog.dismiss();
            } catch (Exception ignored) {
            }
        }
        mPostingDialog = null;
    }

    @Override
    public void onDestroyView() {
        // The dialog is closed before the view goes, so it does not outlive the fragment's window.
        dismissDialog();
        super.onDestroyView();
    }
}
