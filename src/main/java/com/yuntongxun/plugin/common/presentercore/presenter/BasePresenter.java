package com.yuntongxun.plugin.common.presentercore.presenter;

/**
 * Presenter base: holds the view between {@link #attachView} and {@link #detachView}.
 */
public abstract class BasePresenter<V> {

    protected V mView;

    public void attachView(V view) {
        mView = view;
    }

    public void detachView() {
        mView = null;
    }
}
