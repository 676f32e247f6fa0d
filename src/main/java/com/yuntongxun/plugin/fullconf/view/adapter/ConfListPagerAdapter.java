/*
 * Serves a caller-supplied list of fragments to a ViewPager through FragmentStatePagerAdapter,
 * with fixed Chinese tab titles for the first two pages.
 */
package com.yuntongxun.plugin.fullconf.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public class ConfListPagerAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> mFragments;

    public ConfListPagerAdapter(FragmentManager fm, List<Fragment> mFragments) {
        super(fm);

        this.mFragments = mFragments;
    }


    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list yields zero pages instead of throwing.
        return mFragments == null ? 0 : mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Position 0 is the start-meeting tab and 1 the history tab; any other position falls back
        // to the first title.
        if (position == 0) {
            return "开始会议";
        } else if (position == 1) {
            return "历史会议";
        }
        return "开始会议";
    }
}
