/*
 * Each method builds a LiveRequestService call from BaseRequestService's PBS service and enqueues
 * it with a LiveResponseCallBack. That callback's failure or result is turned into a call on one
 * listener interface per request kind. Failures pass on the error code, and for some requests the
 * message as well. Results are read from a named key of the result JSON, such as channel,
 * channels, url or medias. The class holds no request state, so each answer goes only to the
 * listener passed with that call.
 */
package com.yuntongxun.plugin.live.core;

import com.alibaba.fastjson.JSONObject;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.live.model.Channel;
import com.yuntongxun.plugin.live.model.DemandMedia;
import com.yuntongxun.plugin.live.net.LiveRequestService;
import com.yuntongxun.plugin.live.net.LiveResponseCallBack;
import com.yuntongxun.plugin.live.net.model.CreateLiveBean;
import com.yuntongxun.plugin.live.net.model.GetLiveListBean;
import com.yuntongxun.plugin.live.net.model.GetMediaListRequest;
import com.yuntongxun.plugin.live.net.model.RequestChannel;
import com.yuntongxun.plugin.okhttp.common.BaseRequestService;

import java.util.List;

/**
 * 直播频道接口: the channel requests of the app's server (create, list, info, push and play
 * urls, stop, delete, viewer statistics, recorded lives). Answers come on the main thread.
 */
public class ChannelHelper {

    /**
     * Log tag; only the channel list failure is logged.
     */
    private static final String TAG = LogUtil.getLogUtilsTag(ChannelHelper.class);
    private static ChannelHelper mInstance;

    /**
     * Lazily created shared instance that keeps no per-request state.
     */
    public static ChannelHelper getInstance() {
        if (mInstance == null) {
            mInstance = new ChannelHelper();
        }
        return mInstance;
    }

    /**
     * A service is created from the shared PBS request service on every call.
     */
    private LiveRequestService service() {
        return BaseRequestService.getRequestPBSService().create(LiveRequestService.class);
    }

    /**
     * Builds the uid and channel id body shared by info, push url, play url and realtime. Either
     * value may be null, as realtime passes a null uid.
     */
    private static RequestChannel request(String uid, String channelId) {
        RequestChannel request = new RequestChannel();
        request.setUid(uid);
        request.setChannelId(channelId);
        return request;
    }

    public void createChannel(CreateLiveBean bean, final OnCreateChannelListener listener) {
        service().createChannel(bean).enqueue(new LiveResponseCallBack() {
            @Override
            public void onRequestFailure(int errorCode, String message) {
                // Only the code is passed on, and the message is dropped.
                listener.onCreateFailure(errorCode);
            }

            @Override
            public void onRequestResult(JSONObject result) {
                // The new channel is parsed from the "channel" key of the result.
                listener.onCreateSuccess(result.getObject("channel", Channel.class));
            }
        });
    }

    /**
     * The channels of a page; those of the user's own list (isMine) are marked as hosted.
     */
    public void loadChannelList(GetLiveListBean bean, final boolean isMine, final OnLoadChannelListListener listener) {
        service().loadChannelList(bean).enqueue(new LiveResponseCallBack() {
            @Override
            public void onRequestFailure(int errorCode, String message) {
                // The error is logged with its code and message before the listener receives both.
                LogUtil.e(TAG, "loadChannelList error " + errorCode + " " + message);
                listener.onLoadFailure(errorCode, message);
            }

            @Override
            public void onRequestResult(JSONObject result) {
                // Host is set to isMine on every channel of the page rather than read from the
                // server's data.
                List<Channel> channels = result.getJSONArray("channels").toJavaList(Channel.class);
                for (Channel channel : channels) {
                    channel.setHost(isMine);
                }
                // Success always reports true; failures go to onLoadFailure instead.
                listener.onLoadComplete(true, channels);
            }
        });
    }

    public void channelInfo(String uid, String channelId, final OnChannelInfoListener listener) {
        service().channelInfo(request(uid, channelId)).enqueue(new LiveResponseCallBack() {
            @Override
            public void onRequestFailure(int errorCode, String message) {
                listener.onLoadFail(errorCode);
            }

            @Override
            public void onRequestResult(JSONObject result) {
                listener.onLoadComplete(result.getObject("channel", Channel.class));
            }
        });
    }

    public void getChannelPushUrl(String uid, String channelId, final OnGetPushUrlListener listener) {
        service().pushUrl(request(uid, channelId)).enqueue(new LiveResponseCallBack() {
            @Override
            public void onRequestFailure(int errorCode, String message) {
                listener.onFail(errorCode);
            }

            @Override
            public void onRequestResult(JSONObject result) {
                // The push url is the string at the "url" key, and the play url below is read the
                // same way.
                listener.onSuccess(result.getString("url"));
            }
        });
    }

    public void getChannelPlayUrl(String uid, String channelId, final OnGetPlayUrlListener listener) {
        service().playUrl(request(uid, channelId)).enqueue(new LiveResponseCallBack() {
            @Override
            public void onRequestFailure(int errorCode, String message) {
                listener.onFail(errorCode);
            }

            @Override
            public void onRequestResult(JSONObject result) {
                listener.onSuccess(result.getString("url"));
            }
        });
    }

    /**
     * Stop and delete take a request the caller built, unlike the methods that take a uid and
     * channel id.
     */
    public void stopChannel(RequestChannel request, final OnStopChannelListener listener) {
        service().stopChannel(request).enqueue(new LiveResponseCallBack() {
            @Override
            public void onRequestFailure(int errorCode, String message) {
                listener.onStopFailure(errorCode, message);
            }

            @Override
            public void onRequestResult(JSONObject result) {
                listener.onStopSuccess();
            }
        });
    }

    public void deleteChannel(RequestChannel request, final OnDeleteChannelListener listener) {
        service().deleteChannel(request).enqueue(new LiveResponseCallBack() {
            @Override
            public void onRequestFailure(int errorCode, String message) {
                listener.onDeleteFailure(errorCode, message);
            }

            @Override
            public void onRequestResult(JSONObject result) {
                listener.onDeleteSuccess();
            }
        });
    }

    /** How long the channel was live (s) and the most viewers it had at once. */
    public void streamRealtimeInfo(String channelId, final OnStreamRealTimeInfoListener listener) {
        // Only the channel id is sent, and uid is null.
        service().realtime(request(null, channelId)).enqueue(new LiveResponseCallBack() {
            @Override
            public void onRequestFailure(int errorCode, String message) {
                listener.onoQueryInfoFailure(errorCode, message);
            }

            @Override
            public void onRequestResult(JSONObject result) {
                // fastjson's primitive getters return 0 for a missing key, so an empty result
                // reports 0 s and 0 viewers rather than failing.
                listener.onQueryInfoSuccess(result.getFloatValue("uploadTime"), result.getIntValue("maxClients"));
            }
        });
    }

    public void loadMediaList(GetMediaListRequest request, final OnLoadMediaListener listener) {
        service().loadMediaList(request).enqueue(new LiveResponseCallBack() {
            @Override
            public void onRequestFailure(int errorCode, String message) {
                listener.onLoadFailure(errorCode, message);
            }

            @Override
            public void onRequestResult(JSONObject result) {
                // Recorded lives come from the "medias" array as DemandMedia objects.
                listener.onLoadSuccess(result.getJSONArray("medias").toJavaList(DemandMedia.class));
            }
        });
    }

    public interface OnCreateChannelListener {
        void onCreateSuccess(Channel channel);

        void onCreateFailure(int code);
    }

    public interface OnLoadChannelListListener {
        void onLoadComplete(boolean isSuccess, List<Channel> channelList);

        void onLoadFailure(int code, String msg);
    }

    /**
     * Info failure gets only the code, as do the create, push url and play url failures.
     */
    public interface OnChannelInfoListener {
        void onLoadComplete(Channel channel);

        void onLoadFail(int code);
    }

    public interface OnGetPushUrlListener {
        void onSuccess(String url);

        void onFail(int code);
    }

    public interface OnGetPlayUrlListener {
        void onSuccess(String url);

        void onFail(int code);
    }

    public interface OnStopChannelListener {
        void onStopSuccess();

        void onStopFailure(int code, String msg);
    }

    public interface OnDeleteChannelListener {
        void onDeleteSuccess();

        void onDeleteFailure(int code, String msg);
    }

    public interface OnStreamRealTimeInfoListener {
        void onQueryInfoSuccess(float uploadTime, int maxClients);

        void onoQueryInfoFailure(int errorCode, String errorMsg);
    }

    public interface OnLoadMediaListener {
        void onLoadSuccess(List<DemandMedia> list);

        void onLoadFailure(int code, String msg);
    }
}
