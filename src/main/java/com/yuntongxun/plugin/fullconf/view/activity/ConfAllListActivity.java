/*
 * Shows a two-page list of conferences, upcoming and history, with a tab strip bound to a
 * swipeable pager. The back button closes the screen, and the reserve button opens the
 * reservation-creation screen. Every touch event the activity receives is first passed to the
 * listeners added through registerMyOnTouchListener, then dispatched as usual, so registered code
 * sees touches anywhere in the window until it unregisters.
 */
package com.yuntongxun.plugin.fullconf.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.flyco.tablayout.SlidingTabLayout;
import com.yuntongxun.plugin.R;
import com.yuntongxun.plugin.common.ui.RongXinCompatActivity;
import com.yuntongxun.plugin.fullconf.view.adapter.ConfListPagerAdapter;
import com.yuntongxun.plugin.fullconf.view.fragment.ConfHistroyListFragment;
import com.yuntongxun.plugin.fullconf.view.fragment.ConfReserveListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 会议全部列表，包含即将开始和历史记录列表
 */
public class ConfAllListActivity extends RongXinCompatActivity {

    private SlidingTabLayout mTabLayout;

    private ViewPager mViewPager;


    /**
     * Listeners called by dispatchTouchEvent in registration order; 10 is only the starting
     * capacity, and the same listener can be added twice and then runs twice.
     */
    private ArrayList<MyOnTouchListener> onTouchListeners = new ArrayList<>(10);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    public boolean hasActionBar() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_conf_all_list;
    }


    private void initView() {
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.reserveTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ConfAllListActivity.this,CreateReserConfActivity.class));
            }
        });
        mTabLayout = (SlidingTabLayout) findViewById(R.id.conf_tab_layout);
        mViewPager = (ViewPager) findViewById(R.id.douban_movie_viewpager);
        // With just two pages, a limit of 2 keeps both fragments alive, so swiping between tabs
        // never recreates either one.
        mViewPager.setOffscreenPageLimit(2);
        List<Fragment> list = new ArrayList<>();
        list.add(new ConfReserveListFragment());
        list.add(new ConfHistroyListFragment());
        ConfListPagerAdapter pagerAdapter = new ConfListPagerAdapter(getSupportFragmentManager(), list);
        mViewPager.setAdapter(pagerAdapter);
        // Title order must match the fragment list above: index 0 is upcoming, index 1 is history.
        String[] mTitles = {getString(R.string.start_conference), getString(R.string.history_conference)};
        mTabLayout.setViewPager(mViewPager, mTitles);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Return values are ignored and the event always continues to super, so listeners can
        // observe touches but never consume them; a listener must not register or unregister from
        // inside onTouch, since changing the list during this for-each loop throws
        // ConcurrentModificationException.
        for (MyOnTouchListener touch : onTouchListeners) {
            touch.onTouch(event);
        }
        return super.dispatchTouchEvent(event);
    }

    public interface MyOnTouchListener {
        public boolean onTouch(MotionEvent ev);
    }

    public void registerMyOnTouchListener(MyOnTouchListener myOnTouchListener) {
        onTouchListeners.add(myOnTouchListener);
    }

    public void unregisterMyOnTouchListener(MyOnTouchListener myOnTouchListener) {
        // Removes the first matching entry only, and does nothing if the listener was never
        // registered.
        onTouchListeners.remove(myOnTouchListener);
    }


}
