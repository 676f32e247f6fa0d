/*
 * Hosts the live history list: the activity uses activity_live_history as its layout, sets the
 * action bar title and puts one LiveDataFragment, created with type 4, into the liveHistory
 * container.
 */
package com.yuntongxun.plugin.live.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;
import com.yuntongxun.plugin.common.ui.SuperPresenterActivity;
import com.yuntongxun.plugin.live.R;
import com.yuntongxun.plugin.live.ui.fragment.LiveDataFragment;

public class LiveHistoryActivity extends SuperPresenterActivity {
    private LiveDataFragment historyFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initliveDataFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_live_history;
    }

    /**
     * historyFragment is null for each new activity instance, so the fragment is added and shown
     * in one committed transaction.
     */
    private void initliveDataFragment() {
        setActionBarTitle(R.string.ytx_live_history);
        FragmentTransaction tran = getSupportFragmentManager().beginTransaction();
        if(historyFragment == null) {
            historyFragment = LiveDataFragment.newInstance(4);
            tran.add(R.id.liveHistory , historyFragment);
        }
        tran.show(historyFragment);
        tran.commit();
    }



    @Override
    public BasePresenter getPresenter() {
        return null;
    }
}
