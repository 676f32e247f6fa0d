package com.yuntongxun.plugin.common.ui;

import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;

/**
 * The plain screen base: a toolbar screen whose presenter is optional.
 */
public abstract class ECSuperActivity extends SuperPresenterActivity {

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    /**
     * Whether a translucent window is made opaque once it shows.
     */
    public boolean enableConvertFromTranslucent() {
        return false;
    }
}
