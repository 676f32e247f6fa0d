package com.yuntongxun.ecsdk;

/**
 * The state of a live stream's connection.
 */
public interface OnLiveStreamListener {

    void onLiveStreamNetWorkStatus(long id, ECLiveStreamManager.ECLiveStreamStatusCode status);
}
