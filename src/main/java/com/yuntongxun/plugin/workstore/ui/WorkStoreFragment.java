/*
 * Tab fragment that creates one WorkPresenter on first request and reuses it, returns layout id 0,
 * and does nothing on tab click or UI release.
 */
package com.yuntongxun.plugin.workstore.ui;

import com.yuntongxun.plugin.common.ui.UITabFragment;

public class WorkStoreFragment extends UITabFragment<WorkStoreView, WorkPresenter>{

    @Override
    public WorkPresenter getPresenter() {
        if (mPresenter == null) {
            mPresenter = new WorkPresenter();
        }
        return mPresenter;
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void onTabFragmentClick() {

    }

    @Override
    public void onReleaseTabUI() {

    }
}
