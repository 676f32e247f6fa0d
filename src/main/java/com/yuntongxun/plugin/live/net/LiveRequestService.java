/*
 * Declares the server's live channel calls for Retrofit. Each method POSTs its bean as the JSON
 * body to a fixed path and returns a Call, and nothing is sent until the caller executes or
 * enqueues that Call. Answers are read as fastjson JSONObjects, so callers pick the fields out by
 * key.
 */
package com.yuntongxun.plugin.live.net;

import com.alibaba.fastjson.JSONObject;
import com.yuntongxun.plugin.live.net.model.CreateLiveBean;
import com.yuntongxun.plugin.live.net.model.GetLiveListBean;
import com.yuntongxun.plugin.live.net.model.GetMediaListRequest;
import com.yuntongxun.plugin.live.net.model.RequestChannel;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/** The live channel requests of the app's server; each answers a JSON body with "code" 0 on success. */
public interface LiveRequestService {

    /**
     * A path that starts with a slash resolves from the host of the base url and drops any path
     * the base url has, and this holds for every method here.
     */
    @POST("/live/channel/create")
    Call<JSONObject> createChannel(@Body CreateLiveBean bean);

    @POST("/live/channel/list")
    Call<JSONObject> loadChannelList(@Body GetLiveListBean bean);

    /**
     * This call and the five after it all take the same RequestChannel: the uid of the user asking
     * and the channel id.
     */
    @POST("/live/channel/info")
    Call<JSONObject> channelInfo(@Body RequestChannel request);

    @POST("/live/channel/pushUrl")
    Call<JSONObject> pushUrl(@Body RequestChannel request);

    @POST("/live/channel/playUrl")
    Call<JSONObject> playUrl(@Body RequestChannel request);

    @POST("/live/channel/stop")
    Call<JSONObject> stopChannel(@Body RequestChannel request);

    @POST("/live/channel/delete")
    Call<JSONObject> deleteChannel(@Body RequestChannel request);

    @POST("/live/channel/realtime")
    Call<JSONObject> realtime(@Body RequestChannel request);

    /**
     * The only call here paged by GetMediaListRequest instead of a channel bean.
     */
    @POST("/live/media/list")
    Call<JSONObject> loadMediaList(@Body GetMediaListRequest request);
}
