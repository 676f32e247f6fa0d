/*
 * Base fragment that ties a presenter to its lifecycle: onCreate gets the presenter from
 * getPresenter and attaches this fragment as its view, and onDestroy detaches it. When
 * hasActionBar is true, the layout is inflated inside a wrapper that has a toolbar. The toolbar's
 * back button hides the keyboard, then runs the custom navigation listener or finishes the
 * activity. The fragment can also hold one broadcast receiver on the host activity, which forwards
 * to handleReceiver and is unregistered in onDestroy.
 */
package com.yuntongxun.plugin.common.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.yuntongxun.plugin.common.R;
import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;

/**
 * Fragment with a presenter, a receiver for {@link #registerReceiver(String[])} and, when
 * {@link #hasActionBar()}, its own toolbar over the layout.
 */
public abstract class CCPFragment<V, P extends BasePresenter<V>> extends RongXinFragment {

    protected P mPresenter;
    private Toolbar mToolbar;
    private MenuItem.OnMenuItemClickListener mNavigationListener;
    private BroadcastReceiver mReceiver;
    /**
     * Set by markFinish, so isFinishing can report true before the activity itself does.
     */
    private boolean mMarkFinish;

    public abstract P getPresenter();

    public boolean hasActionBar() {
        return false;
    }

    protected boolean isEnableSwipe() {
        return false;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = getPresenter();
        if (mPresenter != null) {
            // The cast is unchecked, so a subclass that does not implement V fails only when the
            // presenter calls into its view.
            mPresenter.attachView((V) this);
        }
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        // Without a toolbar, the superclass layout is used and mToolbar stays null; getToolbar
        // then returns null and setActionBarShadowVisibility does nothing.
        if (!hasActionBar()) {
            return super.onCreateContentView(inflater, container);
        }
        View root = inflater.inflate(R.layout.ytx_compat_activity, container, false);
        ViewGroup content = (ViewGroup) root.findViewById(R.id.ytx_content_fl);
        // The subclass layout is inflated straight into the wrapper's content frame.
        inflater.inflate(getLayoutId(), content, true);
        mToolbar = (Toolbar) root.findViewById(R.id.ytx_toolbar);
        mToolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard();
                if (mNavigationListener != null) {
                    // The listener receives null instead of a menu item.
                    mNavigationListener.onMenuItemClick(null);
                } else {
                    finish();
                }
            }
        });
        // The toolbar becomes the support action bar only when the host is an AppCompatActivity;
        // otherwise getActonBarV7 returns null.
        if (getActivity() instanceof AppCompatActivity) {
            ((AppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
        }
        return root;
    }

    public Toolbar getToolbar() {
        return mToolbar;
    }

    public ActionBar getActonBarV7() {
        return getActivity() instanceof AppCompatActivity
                ? ((AppCompatActivity) getActivity()).getSupportActionBar() : null;
    }

    public void setNavigationOnClickListener(MenuItem.OnMenuItemClickListener listener) {
        mNavigationListener = listener;
    }

    public void setActionBarShadowVisibility(boolean visible) {
        if (mToolbar != null) {
            // The elevation is 4dp converted to pixels, for example 4 × 3.0 density = 12px, or 0
            // to hide the shadow.
            mToolbar.setElevation(visible ? getResources().getDisplayMetrics().density * 4 : 0);
        }
    }

    public void registerReceiver(String[] actions) {
        if (actions == null || actions.length == 0 || getActivity() == null) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        // Any earlier receiver is unregistered first, so only one receiver is held and the new
        // filter replaces the old one.
        unregisterReceiver();
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null && intent.getAction() != null) {
                    handleReceiver(context, intent);
                }
            }
        };
        // Registered with the host activity, so unregisterReceiver can remove it only while that
        // activity is still attached.
        getActivity().registerReceiver(mReceiver, filter);
    }

    private void unregisterReceiver() {
        if (mReceiver != null && getActivity() != null) {
            try {
                getActivity().unregisterReceiver(mReceiver);
            } catch (Exception ignored) {
            }
        }
        mReceiver = null;
    }

    protected void handleReceiver(Context context, Intent intent) {
    }

    public void hideSoftKeyboard() {
        if (getActivity() == null) {
            return;
        }
        View focus = getActivity().getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Unlike the activity version, this does nothing when no view has focus.
        if (imm != null && focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public void markFinish(boolean finish) {
        mMarkFinish = finish;
    }

    public boolean isFinishing() {
        // True once markFinish(true) has been called, when the fragment has no activity, or when
        // its activity is finishing.
        return mMarkFinish || getActivity() == null || getActivity().isFinishing();
    }

    public void finish() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onDestroy() {
        // The receiver is removed and the presenter detached before super.onDestroy, while
        // getActivity still returns the host.
        unregisterReceiver();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        super.onDestroy();
    }
}
