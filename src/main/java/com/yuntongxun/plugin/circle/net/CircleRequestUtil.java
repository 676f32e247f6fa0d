/*
 * Builds request objects for publishing, listing, praising, commenting and deleting moments, and
 * sends each one through a single Retrofit service interface with an auth string from getAuth. The
 * service comes from a lazily created singleton. When BaseRequestService supplies no Retrofit
 * instance, the service stays null; each request method then returns without enqueuing, and the
 * caller's callback is never called. Requests run asynchronously through enqueue, and results
 * reach only the caller's Callback. getPosts alone builds its body by hand, nesting a domain map
 * inside the Request/head/body envelope.
 */
package com.yuntongxun.plugin.circle.net;

import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.yuntongxun.plugin.circle.dao.DBPraiseTools;
import com.yuntongxun.plugin.circle.dao.bean.Comment;
import com.yuntongxun.plugin.circle.dao.bean.Moment;
import com.yuntongxun.plugin.circle.dao.bean.Praise;
import com.yuntongxun.plugin.circle.net.model.CommentAction;
import com.yuntongxun.plugin.circle.net.model.DelCommentAction;
import com.yuntongxun.plugin.circle.net.model.GetMomentList;
import com.yuntongxun.plugin.circle.net.model.MomentAction;
import com.yuntongxun.plugin.circle.net.model.PublishMoment;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.utils.DateUtil;
import com.yuntongxun.plugin.common.common.utils.ECPreferences;
import com.yuntongxun.plugin.common.common.utils.MD5Util;
import com.yuntongxun.plugin.login.common.UserManager;
import com.yuntongxun.plugin.login.dao.bean.RXClientInfo;
import com.yuntongxun.plugin.okhttp.common.BaseRequestService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;

public class CircleRequestUtil {

    /**
     * Null when no Retrofit instance was available at construction; because the singleton is
     * created only once, a Retrofit instance that appears later is not picked up.
     */
    private CircleRequestService mCircleRequestService = null;
    private static CircleRequestUtil mInstance;

    public CircleRequestUtil() {
        Retrofit retrofit = BaseRequestService.getRequestCircleService();
        if (null != retrofit) {
            mCircleRequestService = retrofit.create(CircleRequestService.class);
        }
    }

    /**
     * Created on first use and then reused by every request method.
     */
    private static CircleRequestUtil getInstance() {
        if (null == mInstance) {
            mInstance = new CircleRequestUtil();
        }
        return mInstance;
    }

    private static CircleRequestService getCircleRequestService() {
        return CircleRequestUtil.getInstance().mCircleRequestService;
    }

    public static void publishMoment(int mDomainType, int domainId, String content,
                              String title, List<String> corpId, Callback callback) {
        // The domain carries the caller's domain type and domain id, with a fixed 0 as its second
        // value.
        PublishMoment publishMoment =
                new PublishMoment(AppMgr.getUserId(), title, content, new PublishMoment.DomainBean(mDomainType, 0, domainId), corpId);
        if (null != getCircleRequestService()) {
            getCircleRequestService().publishMoment(getAuth(), publishMoment).enqueue(callback);
        }
    }

    public static void getMomentList(long msgId, final int limit, int corpId, Callback callback) {
        // The three stored ids are kept per user, since the key ends with the user id. Each
        // defaults to 0 when absent and is read as an int, then widened to long. E.g. user u1 with
        // nothing stored sends 0, 0, 0 together with the given corpId.
        long imMsgId = ECPreferences.getSharedPreferences().getInt("LOCAL_MSG_ID_" + AppMgr.getUserId(), 0);
        long imPariseId = ECPreferences.getSharedPreferences().getInt("LOCAL_PRAISE_ID_" + AppMgr.getUserId(), 0);
        long imCommentId = ECPreferences.getSharedPreferences().getInt("LOCAL_COMMENT_ID_" + AppMgr.getUserId(), 0);

        GetMomentList getMomentList =
                new GetMomentList(AppMgr.getUserId(), msgId, limit, new GetMomentList.DomainBean(imMsgId, imPariseId, imCommentId, corpId));
        if (null != getCircleRequestService()) {
            getCircleRequestService().getMomentList(getAuth(), getMomentList).enqueue(callback);
        }
    }

    public static void getMoment(long moment, Callback callback) {
        MomentAction getMoment = new MomentAction(AppMgr.getUserId(), moment);
        if (null != getCircleRequestService()) {
            getCircleRequestService().getMoment(getAuth(), getMoment).enqueue(callback);
        }
    }

    /**
     * 删除指定朋友圈
     * @param moment
     */
    public static void deleteMoment(Moment moment, Callback callback) {
        // Only the current user and the moment id are sent; the result arrives solely in the
        // callback.
        MomentAction delMoment =
                new MomentAction(AppMgr.getUserId(), moment.getId());
        if (null != getCircleRequestService()) {
            getCircleRequestService().deleteMoment(getAuth(), delMoment).enqueue(callback);
        }
    }

    /**
     * 点赞或取消点赞
     * @param moment
     */
    public static void praiseAction(Moment moment, Callback callback) {

        if (null != getCircleRequestService()) {
            Call<JSONObject> jsonObjectCall = null;
            // Already praised: the user's own praise row is looked up by the moment id as a
            // string, and the delete request carries the praise id, not the moment id. With no
            // local row the method returns without sending a request or calling the callback.
            if (moment.isPraise()) {
                Praise praise = DBPraiseTools.getInstance().querySelfPraise(moment.getId() + "");
                if (praise == null) {
                    return;
                }
                MomentAction action = new MomentAction(AppMgr.getUserId(), praise.getId());
                jsonObjectCall = getCircleRequestService().deletePraiseAction(getAuth(), action);
            } else {
                MomentAction action = new MomentAction(AppMgr.getUserId(), moment.getId());
                // Not praised yet: the praise request carries the moment id.
                jsonObjectCall = getCircleRequestService().praiseAction(getAuth(), action);
            }
            jsonObjectCall.enqueue(callback);
        }
    }

    /**
     * 评论或回复
     * @param moment
     */
    public static void commentAction(Moment moment, Comment targetComment, String commentText, Callback callback) {

        CommentAction commentAction;
        // A target with a non-empty account makes this a reply that also sends that account; a
        // null target, or one with an empty account, gives a plain comment on the moment.
        if (null != targetComment && !TextUtils.isEmpty(targetComment.getAccount())) {
            //回复 需要传递被回复者账号
            commentAction =
                    new CommentAction(AppMgr.getUserId(), targetComment.getAccount(), moment.getId(), commentText);
        } else {
            commentAction =
                    new CommentAction(AppMgr.getUserId(), moment.getId(), commentText);
        }
        if (null != getCircleRequestService()) {
            getCircleRequestService().commentAction(getAuth(), commentAction).enqueue(callback);
        }
    }

    public static void deleteCommentAction(Comment comment, Callback callback) {
        // The comment is identified only by its id together with the current user.
        DelCommentAction delCommentAction = new DelCommentAction(AppMgr.getUserId(), comment.getId());
        if (null != getCircleRequestService()) {
            getCircleRequestService().deleteCommentAction(getAuth(), delCommentAction).enqueue(callback);
        }
    }

    /**
     * Here account is the friend whose posts are wanted and goes into domain as friend_account,
     * while the top-level account is always the current user. Resulting body:
     * {Request:{head:{...},body:{account,msgId,limit,domain:{lMsgId,friend_account}}}}.
     */
    public static void getPosts(String account, long msgId, long lMsgId, int limit, Callback callback) {
        if (getCircleRequestService() != null) {
            Map<String, Object> requestParams = new HashMap<>();
            requestParams.put("account", AppMgr.getUserId());
            requestParams.put("msgId", msgId);
            requestParams.put("limit", limit);
            Map<String, Object> domaim = new HashMap<>();
            domaim.put("lMsgId", lMsgId);
            domaim.put("friend_account", account);
            requestParams.put("domain", buildRequestBody(domaim));
            JSONObject object = buildRequestJSONBody(requestParams);
            getCircleRequestService().getPostList(getAuth(), object).enqueue(callback);
        }
    }

    public static void getAllCategory(Callback callback) {
        if (getCircleRequestService() != null) {
            getCircleRequestService().getAllCategory(getAuth()).enqueue(callback);
        }
    }

    /**
     * Returns the uppercase MD5 hex of the account followed by the client password, e.g. account a
     * and password p hash the string "ap". If client info is missing or either value is empty, it
     * returns an empty string and callers still send the request.
     */
    public static String getAuth() {
        RXClientInfo clientInfo = UserManager.getClientInfo();
        if (clientInfo != null && !TextUtils.isEmpty(clientInfo.getAccount()) && !TextUtils.isEmpty(clientInfo.getClientPwd())) {
            return MD5Util.md5(clientInfo.getAccount() + clientInfo.getClientPwd()).toUpperCase();
        }
        return "";
    }


    /**
     * Copies each map entry into a flat fastjson object; getPosts uses it to nest a sub-map as one
     * value inside the larger body.
     */
    public static JSONObject buildRequestBody(Map<String, Object> paramMap) {
        JSONObject singleEntity = new JSONObject();
        for (Map.Entry<String, Object> entry : paramMap.entrySet()) {
            singleEntity.put(entry.getKey(), entry.getValue());
        }
        return singleEntity;
    }

    /**
     * 构造请求的 HTTP 正文, 内部包含 head 和 body
     *
     * @param paramMap 参数表
     * @return 完整的 HTTP 请求正文
     */
    public static JSONObject buildRequestJSONBody(Map<String, Object> paramMap) {

        JSONObject generalEntity = new JSONObject();
        // The useragent value is Android;release;codename;appVersion;model, and reqtime comes from
        // DateUtil's default format.
        generalEntity.put("useragent", "Android;" + Build.VERSION.RELEASE + ";" + Build.VERSION.CODENAME + ";" + RongXinApplicationContext.getVersion() + ";" + Build.MODEL);
        generalEntity.put("reqtime", DateUtil.getDefaultFormat());

        JSONObject singleEntity = new JSONObject();
        // A null map gives an empty body object, so the full envelope is still produced.
        if (null != paramMap) {
            for (Map.Entry<String, Object> entry : paramMap.entrySet()) {
                singleEntity.put(entry.getKey(), entry.getValue());
            }
        }
        JSONObject request = new JSONObject();
        request.put("head", generalEntity);
        request.put("body", singleEntity);
        JSONObject finalEntity = new JSONObject();
        finalEntity.put("Request", request);
        return finalEntity;
    }
}
