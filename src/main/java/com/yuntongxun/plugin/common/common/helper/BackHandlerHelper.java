package com.yuntongxun.plugin.common.common.helper;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.yuntongxun.plugin.common.FragmentBackHandler;

import java.util.List;

/**
 * Offers the back key to the visible fragments that want it (FragmentBackHandler), the newest
 * first, then to the back stack.
 */
public class BackHandlerHelper {

    /**
     * @return true when a fragment or the back stack took the back press
     */
    public static boolean handleBackPress(FragmentActivity activity) {
        return handleBackPress(activity.getSupportFragmentManager());
    }

    private static boolean handleBackPress(FragmentManager manager) {
        List<Fragment> fragments = manager.getFragments();
        if (fragments != null) {
            for (int i = fragments.size() - 1; i >= 0; i--) {
                Fragment fragment = fragments.get(i);
                if (fragment != null && fragment.isVisible() && fragment instanceof FragmentBackHandler
                        && ((FragmentBackHandler) fragment).onBackPressed()) {
                    return true;
                }
            }
        }
        if (manager.getBackStackEntryCount() > 0) {
            manager.popBackStack();
            return true;
        }
        return false;
    }
}
