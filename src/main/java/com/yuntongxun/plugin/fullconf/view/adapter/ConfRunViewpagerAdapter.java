/*
 * Supplies ViewPager pages by asking the running-conference activity for the fragment at each
 * position. The page count is set by the constructor and can be changed later through setTabCount.
 */
package com.yuntongxun.plugin.fullconf.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.yuntongxun.plugin.fullconf.view.activity.ConfRunningActivity;

public class ConfRunViewpagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Page count returned by getCount; the default of 2 is always replaced by the constructor
     * argument.
     */
    private int tab = 2;
    public ConfRunningActivity activity;

    public ConfRunViewpagerAdapter(FragmentActivity activity, int count) {
        super(activity.getSupportFragmentManager());
        if (activity instanceof ConfRunningActivity) {
            // activity stays null when the given FragmentActivity is not a ConfRunningActivity,
            // and getItem reads this field.
            this.activity = (ConfRunningActivity) activity;
        }
        this.tab = count;
    }

    /**
     * The pager only picks up a new count after notifyDataSetChanged is called on this adapter.
     */
    public void setTabCount(int count) {
        this.tab = count;
    }

    public int getTab() {
        return this.tab;
    }

    @Override
    public Fragment getItem(int position) {
        return activity.getTabView(position);
    }

    @Override
    public int getCount() {
        return tab;
    }
}
