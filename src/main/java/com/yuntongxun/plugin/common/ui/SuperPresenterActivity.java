package com.yuntongxun.plugin.common.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;

/**
 * A toolbar screen with a presenter: {@link #getPresenter()} is attached to the screen before the
 * subclass's onCreate goes on, and detached when the screen is destroyed.
 */
public abstract class SuperPresenterActivity<V, P extends BasePresenter<V>> extends RongXinCompatActivity {

    protected P mPresenter;

    public abstract P getPresenter();

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mPresenter = getPresenter();
        if (mPresenter != null) {
            mPresenter.attachView((V) this);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }

    @Override
    protected void onHandleReceiver(Context context, Intent intent) {
        super.onHandleReceiver(context, intent);
        handleReceiver(context, intent);
    }

    protected void handleReceiver(Context context, Intent intent) {
    }
}
