/*
 * Drives a single moment's detail screen. It fills a post's praise and comment lists from the
 * local tables, and sends fetch, praise, comment, delete-comment and delete-moment requests
 * through CircleRequestUtil. Each request callback first brings the local database in line with
 * the server reply and only then notifies the view, so the view reads the updated rows. The
 * praise, comment and delete actions also send an app-wide broadcast carrying the moment id, so
 * other screens can reload. Every view call is guarded by a null check, because mView may be null
 * when a reply arrives.
 */
package com.yuntongxun.plugin.circle.prsenter;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.yuntongxun.plugin.circle.dao.DBCommentTools;
import com.yuntongxun.plugin.circle.dao.DBMomentTools;
import com.yuntongxun.plugin.circle.dao.DBPostTools;
import com.yuntongxun.plugin.circle.dao.DBPraiseTools;
import com.yuntongxun.plugin.circle.dao.bean.Comment;
import com.yuntongxun.plugin.circle.dao.bean.Moment;
import com.yuntongxun.plugin.circle.dao.bean.Post;
import com.yuntongxun.plugin.circle.dao.bean.Praise;
import com.yuntongxun.plugin.circle.helper.CircleParseHelper;
import com.yuntongxun.plugin.circle.net.CircleRequestUtil;
import com.yuntongxun.plugin.circle.net.JsonObjectCallBack;
import com.yuntongxun.plugin.circle.prsenter.view.IMomentDetailView;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;

import java.util.List;

public class MomentDetailPresenter extends BasePresenter<IMomentDetailView> {



    public void loadMomentPraiseAndComment(Post post){
        // The post id, as a decimal string, is the key under which praises and comments are
        // stored; for id 42 the queries use "42". The queries run on the caller's thread.
        String version = "" + post.getId();
        List<Praise> praiseList = DBPraiseTools.getInstance().queryPraise(version);
        post.setPraiseList(praiseList);
        // These flags follow whether each list currently has any entries, so an emptied list
        // clears them.
        post.setHasPraise(praiseList != null && praiseList.size() > 0);
        // This flag comes from its own query rather than from praiseList, so it can differ from
        // hasPraise.
        post.setPraise(DBPraiseTools.getInstance().isPraise(version));

        List<Comment> commentList = DBCommentTools.getInstance().queryComment(version);
        post.setCommentList(commentList);
        post.setHasComment(commentList != null && commentList.size() > 0);

    }

    /**
     * 请求获取朋友圈动态详情
     * @param id 朋友圈唯一id值
     */
    public void getMoment(final long id){
        CircleRequestUtil.getMoment(id, new JsonObjectCallBack() {
            @Override
            public void onRequestResult(JSONObject object) {
                // The reply is parsed into the database first, and the post is then read back by
                // id. The view therefore receives the stored row, and a row still missing after
                // parsing is reported as a nonexistent moment.
                CircleParseHelper.getInstance().parseLoadMomentResult(object);
                Post post = DBPostTools.getInstance().queryPostById(id);
                if(mView != null) {
                    if (post != null) {
                        mView.onMomentRefreshComplete(post);
                    } else {
                        mView.onMomentNotExist();
                    }
                }
            }

            @Override
            public void onRequestFailure(String failureCode, String failureMsg) {
                // A failed request is reported the same way as a missing moment, so the view
                // cannot tell the two apart.
                if(mView != null) mView.onMomentNotExist();
            }
        });
    }

    public void praiseAction(final Moment moment){
        CircleRequestUtil.praiseAction(moment, new JsonObjectCallBack() {
            @Override
            public void onRequestResult(JSONObject object) {
                JSONObject data = object.getJSONObject("data");

                // A "data" object containing "id" is the only success test. Any other reply leaves
                // the database and the view untouched, and failures are ignored as well.
                if(data.containsKey("id")){
                    // moment.isPraise() still holds the state from before the request, so true
                    // means this request removed the praise and the own praise row is deleted
                    // locally. Otherwise the returned data is parsed in as the new praise.
                    if (moment.isPraise()) {
                        Praise praise = DBPraiseTools.getInstance().querySelfPraise("" + moment.getId());
                        if(praise != null) {
                            DBPraiseTools.getInstance().delete(praise);
                        }
                    } else {
                        CircleParseHelper.getInstance().parsePraiseAndCommentArray(data, "" + moment.getId());
                    }
                    // The view is given the toggled state; this method does not change the flag on
                    // moment itself.
                    if(mView != null)mView.onPraise(moment, !moment.isPraise());
                    Intent intent = new Intent("com.yuntongxun.laidian.intent.ACTION_UPDATE_CIRCLE_NEWS_PRAISE");
                    // The moment id goes out as a string extra under "version", the same key used
                    // for the praise and comment tables.
                    intent.putExtra("version", "" + moment.getId());
                    RongXinApplicationContext.getContext().sendBroadcast(intent);
                }
            }

            @Override
            public void onRequestFailure(String failureCode, String failureMsg) {

            }
        });
    }

    public void commentAction(final Moment moment, Comment reply, String content){
        CircleRequestUtil.commentAction(moment, reply, content, new JsonObjectCallBack() {
            @Override
            public void onRequestResult(JSONObject object) {
                JSONObject data = object.getJSONObject("data");
                if(data.containsKey("id")){
                    // Parsing the returned data stores the new comment under this moment's key
                    // before the view is told to redraw.
                    CircleParseHelper.getInstance().parsePraiseAndCommentArray(data, "" + moment.getId());
                    if(mView != null)mView.onComment(moment);
                    Intent intent = new Intent("com.yuntongxun.laidian.intent.ACTION_UPDATE_CIRCLE_NEWS_COMMENT");
                    intent.putExtra("version", "" + moment.getId());
                    RongXinApplicationContext.getContext().sendBroadcast(intent);
                }
            }

            @Override
            public void onRequestFailure(String failureCode, String failureMsg) {

            }
        });
    }
    public void delCommentAction(final Moment moment, final Comment c){
        CircleRequestUtil.deleteCommentAction(c, new JsonObjectCallBack() {
            @Override
            public void onRequestResult(JSONObject jsonObject) {
                JSONObject data = jsonObject.getJSONObject("data");
                if(data.containsKey("id")){
                    // Only the local row for c is removed; the moment's other comments stay as
                    // stored.
                    DBCommentTools.getInstance().delete(c);
                    if(mView != null)mView.onComment(moment);
                    Intent intent = new Intent("com.yuntongxun.laidian.intent.ACTION_UPDATE_CIRCLE_NEWS_COMMENT");
                    intent.putExtra("version", "" + moment.getId());
                    RongXinApplicationContext.getContext().sendBroadcast(intent);
                }

            }

            @Override
            public void onRequestFailure(String failureCode, String failureMsg) {

            }
        });
    }
    public void delMoment(final Moment moment, final int index){
        CircleRequestUtil.deleteMoment(moment, new JsonObjectCallBack() {
            @Override
            public void onRequestResult(JSONObject jsonObject) {
                // Any successful callback counts as a deletion, and the reply body is not checked.
                // The moment, its post row, its praises and its comments are all cleared by id
                // before the view removes the item at index.
                DBMomentTools.getInstance().delete(moment);
                DBPostTools.getInstance().deletePostById(moment.getId());
                DBPraiseTools.getInstance().deletePraiseByVersion("" + moment.getId());
                DBCommentTools.getInstance().deleteCommentById("" + moment.getId());
                if(mView != null)mView.onDeleteMomentComplete(moment, index);
                Intent intent = new Intent("com.yuntongxun.laidian.intent.ACTION_DELETE_CIRCLE_NEWS");
                // Here the extra is a long rather than the string used by the praise and comment
                // broadcasts, so a receiver has to read it as a long.
                intent.putExtra("version", moment.getId());
                RongXinApplicationContext.getContext().sendBroadcast(intent);
            }

            @Override
            public void onRequestFailure(String failureCode, String failureMsg) {

            }
        });
    }
}
