/*
 * Base activity that places a subclass layout below a gap the height of the title bar and manages
 * a single tracked loading dialog. onCreate adds the layout and then calls initView, so subclasses
 * can look up their views there. showLoadingDialog closes any showing dialog before it opens a new
 * one.
 */
package com.yuntongxun.plugin.phonemeeting;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public abstract class PHFragmentActivity extends FragmentActivity {

    protected int mTitleBarHeight;

    protected abstract int getLayoutId();

    public void initView() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getDimension returns pixels as a float and the cast truncates, e.g. 48.9 becomes 48;
        // that value becomes the top margin of the inflated layout.
        mTitleBarHeight = (int) getResources().getDimension(R.dimen.phone_actionbar_height);
        ViewGroup frameLayout = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
        View v = getLayoutInflater().inflate(getLayoutId(), null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.setMargins(0, mTitleBarHeight, 0, 0);
        // The layout is added to the window's content frame instead of going through
        // setContentView, so other children already in that frame are kept.
        frameLayout.addView(v, params);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private LDProgress mProgress;

    public void showLoadingDialog() {
        showLoadingDialog(getString(R.string.loading_press), true);
    }

    public void showLoadingDialog(boolean cancleOnTouchOutside) {
        showLoadingDialog(getString(R.string.loading_press), cancleOnTouchOutside);
    }

    public void showLoadingDialog(String press, boolean cancleOnTouchOutside) {
        dismissLoadingDialog();
        mProgress = new LDProgress(getActivity(), R.string.loading_press);
        mProgress.setPressText(press);
        mProgress.setCanceledOnTouchOutside(cancleOnTouchOutside);
        mProgress.show();
    }

    public void dismissLoadingDialog() {
        // A dialog that is no longer showing, for example one cancelled by touch, is not nulled
        // here; the next show replaces the reference.
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
            mProgress = null;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public Activity getActivity() {
        return this;
    }
}
