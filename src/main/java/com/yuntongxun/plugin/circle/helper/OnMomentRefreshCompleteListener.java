package com.yuntongxun.plugin.circle.helper;

/** Told when the feed has finished refreshing. */
public interface OnMomentRefreshCompleteListener {
    void onRefreshMomentComplete();
}
