package com.yuntongxun.plugin.common;

/**
 * A fragment that wants the back key before its activity does.
 */
public interface FragmentBackHandler {

    /**
     * @return true when the fragment consumed the back press
     */
    boolean onBackPressed();
}
