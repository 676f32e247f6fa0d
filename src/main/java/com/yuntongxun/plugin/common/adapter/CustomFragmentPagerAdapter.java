/*
 * Holds an ordered list of fragments as the pages of one ViewPager, attaching itself to that pager
 * on construction, and supplies optional tab titles by page index. Fragments are appended with
 * addFragments, and setTabLayout links a TabLayout that reads its labels back through
 * getPageTitle.
 */
package com.yuntongxun.plugin.common.adapter;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Pages of fragments for a ViewPager (it becomes the pager's adapter), with optional tab titles.
 */
public class CustomFragmentPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> mFragments = new ArrayList<>();
    private final ViewPager mViewPager;
    private String[] mTitles;

    public CustomFragmentPagerAdapter(FragmentActivity activity, ViewPager viewPager) {
        super(activity.getSupportFragmentManager());
        mViewPager = viewPager;
        // The adapter installs itself on the pager, so callers need not call setAdapter.
        viewPager.setAdapter(this);
    }

    public void addFragments(Fragment... fragments) {
        mFragments.addAll(Arrays.asList(fragments));
        notifyDataSetChanged();
    }

    /**
     * Ties the tabs to the pager, one title a page.
     */
    public void setTabLayout(String[] titles, TabLayout tabLayout) {
        // Titles are stored before setupWithViewPager runs, because that call builds the tabs by
        // asking getPageTitle.
        mTitles = titles;
        tabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A page without a title, e.g. index 3 when three titles were given, gets null.
        return mTitles != null && position < mTitles.length ? mTitles[position] : null;
    }
}
