package com.yuntongxun.plugin.common.ui;

import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;

/**
 * A page of the main screen's tab bar.
 */
public abstract class UITabFragment<V, P extends BasePresenter<V>> extends CCPFragment<V, P> {

    /**
     * The tab of this page was tapped while it was already showing.
     */
    public abstract void onTabFragmentClick();

    /**
     * The page is left, or the main screen goes away.
     */
    public abstract void onReleaseTabUI();
}
