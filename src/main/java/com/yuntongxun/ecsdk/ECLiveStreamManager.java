package com.yuntongxun.ecsdk;

import android.view.View;

/**
 * Live video streams: push one's camera to a url, or play a url, into a view.
 */
public interface ECLiveStreamManager {

    enum ECLiveStreamDegree {
        ECLiveFrameDegree_0, ECLiveFrameDegree_90, ECLiveFrameDegree_180, ECLiveFrameDegree_270
    }

    enum ECLiveStreamStatusCode {
        CONNECTING, CONNECTED, STOPPED, FAILED
    }

    /**
     * The new stream's id, 0 when none could be made.
     */
    long createLiveStream();

    int setLiveStream(long id, View view);

    int setLiveStreamConfig(long id, int width, int height, boolean hardEncoder, int quality, ECLiveStreamDegree degree);

    int playLiveStream(long id, String url);

    int pushLiveStream(long id, String url);

    int stopLiveStream(long id);

    int releaseLiveStream(long id);

    int switchLiveStreamCamera(long id, int cameraIndex);

    int setLiveVideoFrameDegree(long id, ECLiveStreamDegree degree);

    void setOnLiveStreamListener(OnLiveStreamListener listener);
}
