/*
 * Stand-in for the eclivekit RTMP push engine (a vendor SDK, not served). Capturing, encoding and
 * sending video are a device's work: this engine keeps its state, takes the stream's url and
 * reports it opened and closed on the main thread, and sends nothing.
 */
package org.eclivekit.core;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class ECSparkLiveEngine {

    public enum VideoQuality {
        RTMP_Video_SD, RTMP_Video_HD
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final ISparkLiveHelper helper;
    VideoQuality quality;
    long capturer;
    String url;
    int camera;

    public ECSparkLiveEngine(Activity activity, ISparkLiveHelper helper) {
        this.helper = helper;
    }

    public void SetVideoQuality(VideoQuality quality) {
        this.quality = quality;
    }

    public void SetVideoCapturer(long renderPointer, boolean front) {
        capturer = renderPointer;
        camera = front ? 1 : 0;
    }

    /** A url that is not rtmp fails with code -1. */
    public void StartRtmpStream(final String url) {
        this.url = url;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (url != null && url.startsWith("rtmp://")) {
                    helper.OnRtmpStreamOK();
                } else {
                    helper.OnRtmpStreamFailed(-1);
                }
            }
        });
    }

    public void StopRtmpStream() {
        if (url == null) {
            return;
        }
        url = null;
        main.post(new Runnable() {
            @Override
            public void run() {
                helper.OnRtmpStreamClosed();
            }
        });
    }

    public void SwitchCamera() {
        camera = 1 - camera;
    }
}
