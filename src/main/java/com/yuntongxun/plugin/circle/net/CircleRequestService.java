/*
 * Retrofit interface with one POST endpoint per method; sig always goes in the query string. Every
 * method except getAllCategory also sends a request model as the JSON body. Answers come back as
 * raw fastjson JSONObjects, so checking the status and reading data are left to the caller, for
 * instance CircleParseHelper.
 */
package com.yuntongxun.plugin.circle.net;

import com.alibaba.fastjson.JSONObject;
import com.yuntongxun.plugin.circle.net.model.CommentAction;
import com.yuntongxun.plugin.circle.net.model.DelCommentAction;
import com.yuntongxun.plugin.circle.net.model.GetMomentList;
import com.yuntongxun.plugin.circle.net.model.MomentAction;
import com.yuntongxun.plugin.circle.net.model.PublishMoment;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The moments server's requests; sig is the caller's MD5(account + password). Each answers
 * {"status":"000000","data":{…}}.
 */
public interface CircleRequestService {

    @POST("/circle/publishMoment")
    Call<JSONObject> publishMoment(@Query("sig") String sig, @Body PublishMoment body);

    /**
     * A GetMomentList body with msgId 0 asks for the newest page.
     */
    @POST("/circle/getMomentList")
    Call<JSONObject> getMomentList(@Query("sig") String sig, @Body GetMomentList body);

    @POST("/circle/getMoment")
    Call<JSONObject> getMoment(@Query("sig") String sig, @Body MomentAction body);

    @POST("/circle/deleteMoment")
    Call<JSONObject> deleteMoment(@Query("sig") String sig, @Body MomentAction body);

    @POST("/circle/praise")
    Call<JSONObject> praiseAction(@Query("sig") String sig, @Body MomentAction body);

    @POST("/circle/deletePraise")
    Call<JSONObject> deletePraiseAction(@Query("sig") String sig, @Body MomentAction body);

    @POST("/circle/comment")
    Call<JSONObject> commentAction(@Query("sig") String sig, @Body CommentAction body);

    @POST("/circle/deleteComment")
    Call<JSONObject> deleteCommentAction(@Query("sig") String sig, @Body DelCommentAction body);

    /**
     * This one takes a plain JSONObject body, so its field names are whatever the caller puts into
     * it.
     */
    @POST("/circle/getPostList")
    Call<JSONObject> getPostList(@Query("sig") String sig, @Body JSONObject body);

    /**
     * Sends no body, only the sig.
     */
    @POST("/circle/getAllCategory")
    Call<JSONObject> getAllCategory(@Query("sig") String sig);
}
