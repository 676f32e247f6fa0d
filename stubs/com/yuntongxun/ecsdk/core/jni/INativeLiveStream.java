/*
 * Streams are JSON records keyed by ids from a counter, and any call on a released id returns
 * ERR_NO_STREAM. Play or push queues status 0 and then 1, or 3 for a bad url; stop queues 2. Each
 * status goes to the processer set at that moment, or is dropped when there is none.
 */
package com.yuntongxun.ecsdk.core.jni;

import com.yuntongxun.ecsdk.core.jni.live.LiveStreamProcesser;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the native live stream engine, a device that can't be had here: streams are
 * records with their settings; pushing or playing a url reports connecting then connected (a url
 * that is not rtmp or http fails), stopping reports stopped, each later on the NativeCore worker.
 * Nothing is encoded, sent or drawn.
 */
public class INativeLiveStream {

    static final int ERR_NO_STREAM = 170012;

    private static long sNextId = 0;
    private static LiveStreamProcesser sProcesser;
    private static final Map<Long, JSONObject> sStreams = new HashMap<Long, JSONObject>();

    public static void setProcesser(LiveStreamProcesser processer) {
        sProcesser = processer;
    }

    private static void status(final long id, final int status) {
        NativeCore.later(new Runnable() {
            @Override
            public void run() {
                if (sProcesser != null) {
                    sProcesser.onStatus(id, status);
                }
            }
        });
    }

    private static int put(long id, String key, Object value) {
        synchronized (sStreams) {
            JSONObject stream = sStreams.get(id);
            if (stream == null) {
                return ERR_NO_STREAM;
            }
            try {
                stream.put(key, value);
            } catch (JSONException e) {
                return 170002;
            }
            return 0;
        }
    }

    public static long createLiveStream() {
        synchronized (sStreams) {
            long id = ++sNextId;
            sStreams.put(id, new JSONObject());
            return id;
        }
    }

    public static int releaseLiveStream(long id) {
        synchronized (sStreams) {
            return sStreams.remove(id) == null ? ERR_NO_STREAM : 0;
        }
    }

    public static int setLiveStreamConfig(long id, int width, int height, boolean hardEncoder, int quality, int degree) {
        return put(id, "config", width + "x" + height + "/" + hardEncoder + "/" + quality + "/" + degree);
    }

    public static int switchLiveStreamCamera(long id, int camera) {
        return put(id, "camera", camera);
    }

    public static int setLiveVideoFrameDegree(long id, int degree) {
        return put(id, "degree", degree);
    }

    public static int setLiveStream(long id, String view) {
        return put(id, "view", view);
    }

    private static int start(long id, String key, String url) {
        int ret = put(id, key, url);
        if (ret == 0) {
            status(id, 0);
            boolean ok = url != null && (url.startsWith("rtmp://") || url.startsWith("http://") || url.startsWith("https://"));
            status(id, ok ? 1 : 3);
        }
        return ret;
    }

    public static int playLiveStream(long id, String url) {
        return start(id, "play", url);
    }

    public static int pushLiveStream(long id, String url) {
        return start(id, "push", url);
    }

    public static int stopLiveStream(long id) {
        int ret = put(id, "stopped", true);
        if (ret == 0) {
            status(id, 2);
        }
        return ret;
    }
}
