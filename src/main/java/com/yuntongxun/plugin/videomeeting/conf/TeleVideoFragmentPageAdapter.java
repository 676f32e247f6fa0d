/*
 * Supplies one or two fragment pages for the meeting pager: index 0 is the running video page and
 * index 1 the member page. Each fragment is created on first request and the same instance is
 * returned afterwards, so callers can fetch a page through getItem at any time. The page count
 * comes from the mode given at construction, two for MODE_ALL and one otherwise.
 */
package com.yuntongxun.plugin.videomeeting.conf;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;

public class TeleVideoFragmentPageAdapter extends FragmentPagerAdapter{

    private TeleVideoRunningFragment mRunningFragment;
    private TeleVideoMemberFragment mMemberFragment;
    private int mMode;

    public TeleVideoFragmentPageAdapter(FragmentManager fm, int mode) {
        super(fm);
        mMode = mode;
    }

    /**
     * Records each instance by index as getItem hands it out; append is keyed, so repeat calls
     * keep one entry per index.
     */
    public SparseArray<Fragment> mFragments;

    @Override
    public Fragment getItem(int i) {
        if (mFragments == null) {
            mFragments = new SparseArray<Fragment>();
        }
        switch (i) {
            case 0: {
                if (mRunningFragment == null) {
                    mRunningFragment = new TeleVideoRunningFragment();
                }
                mFragments.append(0, mRunningFragment);
                return mRunningFragment;
            }
            case 1: {
                if(mMemberFragment == null) {
                    mMemberFragment = new TeleVideoMemberFragment();
                }
                mFragments.append(1, mMemberFragment);
                return mMemberFragment;
            }
            // Any index other than 0 or 1 gives null.
            default:
                return null;
        }
    }

    @Override
    public long getItemId(int i) {
        return super.getItemId(i);
    }

    @Override
    public int getCount() {
        return mMode == TeleVideoConfRunningActivity.MODE_ALL ? 2 : 1;
    }
}
