/*
 * Pages the moments feed by combining server requests with reads of the local moment table.
 * getMomentList sends a request, and CircleParseHelper stores the reply and returns a status code.
 * That code decides whether to finish, request again, or read a page from the database on the io
 * scheduler for delivery on the main thread. Paging state lives in the fields: the coincidence
 * flag routes load-more to either the database or the server, and doSaveRequestRecord is the only
 * method here that moves the creation-time cursor and resizes the page. The praise, comment and
 * delete actions update the local tables and then notify the view, without sending broadcasts.
 */
package com.yuntongxun.plugin.circle.prsenter;

import com.alibaba.fastjson.JSONObject;
import com.yuntongxun.plugin.circle.dao.DBCommentTools;
import com.yuntongxun.plugin.circle.dao.DBMomentTools;
import com.yuntongxun.plugin.circle.dao.DBPostTools;
import com.yuntongxun.plugin.circle.dao.DBPraiseTools;
import com.yuntongxun.plugin.circle.dao.bean.Comment;
import com.yuntongxun.plugin.circle.dao.bean.Moment;
import com.yuntongxun.plugin.circle.dao.bean.Praise;
import com.yuntongxun.plugin.circle.helper.CircleParseHelper;
import com.yuntongxun.plugin.circle.net.CircleRequestUtil;
import com.yuntongxun.plugin.circle.net.JsonObjectCallBack;
import com.yuntongxun.plugin.circle.prsenter.view.IMomentsView;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class MomentPresenter extends BasePresenter<IMomentsView> {
    private static final String TAG = "RongXin.MomentPresenter";

    private long firstMomentId = 0;
    /**
     * Cursor for database paging. It starts as the current time in milliseconds as a string, and
     * only doSaveRequestRecord replaces it, with the last delivered moment's ctime.
     */
    private String lastMomentCreateTime = "" + System.currentTimeMillis();
    private long lastMomentId = 0;
    /**
     * Page size for both database reads and server requests; doSaveRequestRecord either grows it
     * by 10 or resets it to 10.
     */
    private int limitCount = 10;
    /**
     * While this is true, loadMoments reads the next page from the database. getMomentList sets it
     * from the parse result, and loadMomentsFromDB clears it when a database page comes back
     * empty.
     */
    private boolean coincidence = false;//是否处于重合状态

    /**
     * 数据加载方式类型，刷新
     */
    public static final int TYPE_REFRESH = 1;
    /**
     * 数据加载方式类型，加载更多
     */
    public static final int TYPE_LOAD = 2;
    /**
     * 数据加载方式类型，默认
     */
    public static final int TYPE_DEFAULT = 3;
    /**
     * 数据加载方式类型，在重合状态下加载更多
     */
    public static final int TYPE_LOAD_DB = 4;

    public MomentPresenter() {
        super();
    }

    public void refreshMoments() {
        // A refresh always asks the server for the first page, with id 0, the current limitCount
        // and page flag 1. TYPE_REFRESH routes any database result to onRefreshMomentsComplete.
        getMomentList(TYPE_REFRESH, 0, "", limitCount, 1);
    }

    public void loadMoments() {
        // Load-more goes to the database while coincidence is set, and otherwise to the server,
        // starting from the shared static CircleParseHelper.requestAgainId. Both paths carry
        // lastMomentCreateTime as the cursor.
        if (coincidence) {
            loadMomentsFromDB(limitCount, lastMomentCreateTime, TYPE_LOAD_DB);
        } else {
            getMomentList(TYPE_LOAD, CircleParseHelper.requestAgainId, lastMomentCreateTime, limitCount, 1);
        }
    }

    public void getAllCaregory() {
        CircleRequestUtil.getAllCategory(new JsonObjectCallBack() {
            @Override
            public void onRequestResult(JSONObject jsonObject) {
                // Only logs the reply; the status check has no effect on the view.
                LogUtil.d("---MomentPresenter-getAllCaregory--" + jsonObject.toJSONString());
                if (jsonObject.containsKey("status")) {
                    String status = jsonObject.getString("status");//返回状态
                    if (status.equals("000000")) {

                    } else {
                    }
                }
            }

            @Override
            public void onRequestFailure(String failureCode, String failureMsg) {
                LogUtil.d("MomentPresenter" + failureCode + failureMsg);
            }
        });
    }

    public void getMomentList(final int type, long msgId, final String time, final int limit, final int pageFlag) {
        CircleRequestUtil.getMomentList(msgId, limit, pageFlag, new JsonObjectCallBack() {
            @Override
            public void onRequestResult(JSONObject jsonObject) {
                // The parser stores the reply and returns a code that picks the next step. time
                // and type travel unchanged into whichever database load follows.
                int parseLoadMomentListResult = CircleParseHelper.getInstance().parseLoadMomentListResult(jsonObject);
                switch (parseLoadMomentListResult) {
                    // Code 1 sets coincidence, so later load-more calls read the database, and
                    // then reads this page locally.
                    case 1:
                        coincidence = true;
                        loadMomentsFromDB(limit, time, type);
                        break;
                    case 2:
                        // Code 2 ends loading without reading any data: a refresh gets
                        // onLoadComplete, and any other type gets onLoadEnd.
                        if (type == TYPE_REFRESH) {
                            if (mView != null) mView.onLoadComplete();
                        } else {
                            if (mView != null) mView.onLoadEnd();
                        }
                        break;
                    case 3:
                        coincidence = false;
                        loadMomentsFromDB(limit, time, type);
                        break;
                    case 4:
                        // 重新请求
                        coincidence = false;
                        // Code 4 sends a fresh request from requestAgainId with the same type,
                        // time and limit. This repeats, each time as a new network call, for as
                        // long as the parser keeps returning 4.
                        getMomentList(type, CircleParseHelper.requestAgainId, time, limit, 1);
                        break;
                    default:
                        // Any other code reads the database without touching coincidence.
                        loadMomentsFromDB(limit, time, type);
                        break;
                }
            }

            @Override
            public void onRequestFailure(String failureCode, String failureMsg) {
                // A failed request ends loading for every type, refresh included, and nothing is
                // read from the database.
                if (mView != null) mView.onLoadEnd();
            }
        });
    }

    public void loadMomentsFromDB(final int limit, final String loadTime, final int type) {
        // The query runs on the io scheduler and the switch below runs on the main thread. limit,
        // loadTime and type are captured when the call is made.
        Observable.create(new Observable.OnSubscribe<List<Moment>>() {
            @Override
            public void call(Subscriber<? super List<Moment>> subscriber) {
                subscriber.onNext(loadMoments(limit, loadTime));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<Moment>>() {
            @Override
            public void call(List<Moment> moments) {
                if (mView != null) {
                    switch (type) {
                        case TYPE_REFRESH:
                            // Only a non-null empty list ends a refresh; a null list still goes to
                            // onRefreshMomentsComplete.
                            if (moments != null && moments.size() <= 0) {
                                mView.onLoadEnd();
                            } else {
                                mView.onRefreshMomentsComplete(moments);
                            }
                            break;
                        case TYPE_LOAD:
                            if (moments != null && moments.size() <= 0) {
                                // An empty page retries through loadMoments(), which reads the
                                // database or asks the server depending on coincidence, using the
                                // cursor as it currently stands.
                                loadMoments();
                            } else {
                                mView.onLoadMomentsComplete(moments);
                            }
                            break;
                        case TYPE_DEFAULT:
                            mView.onLoadMomentsDefault(moments);
                            break;
                        case TYPE_LOAD_DB:
                            if (moments.size() <= 0) {
                                //数据库无数据
                                coincidence = false;
                                // With coincidence cleared, loadMoments() now asks the server
                                // instead of reading the empty database again.
                                loadMoments();
                            } else {
                                mView.onLoadMomentsComplete(moments);
                            }
                            break;
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // A failed read is only logged, and the view receives no callback.
                LogUtil.printErrStackTrace(TAG, throwable, "get Exception On");
            }
        });
    }

    public List<Moment> loadMoments(int limit, String loadTime) {
        // Runs synchronously, and loadMomentsFromDB calls it on the io scheduler. Each moment is
        // then filled with its praises and comments.
        List<Moment> moments = DBMomentTools.getInstance().loadMoments(limit, loadTime);
        queryAllPraiseAndComment(moments);
        return moments;
    }

    public void queryAllPraiseAndComment(List<Moment> moments) {
        // A null or empty list is returned as it is. For each moment the id string is the table
        // key, and the praise query, isPraise and the comment query each hit the database once, so
        // n moments cost 3n queries.
        if (moments != null && moments.size() >= 1) {
            for (Moment m : moments) {
                String version = "" + m.getId();
                List<Praise> praises = DBPraiseTools.getInstance().queryPraise(version);
                m.setPraiseList(praises);
                // These flags are only ever set to true here, never cleared, so a moment that
                // already had hasPraise or hasComment keeps it even when its query comes back
                // empty.
                if (praises != null && praises.size() > 0) {
                    m.setHasPraise(true);
                }
                m.setPraise(DBPraiseTools.getInstance().isPraise(version));

                List<Comment> comments = DBCommentTools.getInstance().queryComment(version);
                m.setCommentList(comments);
                if (comments != null && comments.size() > 0) {
                    m.setHasComment(true);
                }
            }
        }
    }

    /**
     * 记录本次请求的MomentId
     */
    public void doSaveRequestRecord(boolean refresh, List<Moment> data) {
        // noCount counts the moments at the head of data that were sent by the current user. It
        // stops at the first moment from anyone else, whose id becomes firstMomentId.
        int noCount = 0;
        boolean hasNews = false;
        for (Moment moment : data) {
            if (!AppMgr.getUserId().equals(moment.getSender())) {
                hasNews = true;
                firstMomentId = moment.getId();
                break;
            }
            noCount++;
        }
        // Example with limitCount 10: a page of 12 own moments gives noCount 12, so limitCount
        // becomes 20. Later, noCount 15 leaves it at 20, and noCount 3 drops it back to 10. A
        // refresh always resets it to 10.
        if (noCount >= limitCount) {
            limitCount = limitCount + 10;
        }
        if (noCount < 10) {
            limitCount = 10;
        }
        if (refresh) {
            limitCount = 10;
        }

        // An empty page leaves the cursor and ids as they were. Otherwise the cursor moves to the
        // last moment's ctime and id, and firstMomentId falls back to the first moment when every
        // moment was the user's own.
        if (data.size() > 0) {
            if (!hasNews)
                firstMomentId = data.get(0).getId();
            Moment lastMoment = data.get(data.size() - 1);
            lastMomentCreateTime = lastMoment.getCtime();
            lastMomentId = lastMoment.getId();
        }
    }

    public void praiseAction(final Moment moment) {
        CircleRequestUtil.praiseAction(moment, new JsonObjectCallBack() {
            @Override
            public void onRequestResult(JSONObject object) {
                JSONObject data = object.getJSONObject("data");

                if (data.containsKey("id")) {
                    // Praising and unpraising both store whatever the reply's data holds. No local
                    // praise row is deleted here, and no broadcast is sent.
                    CircleParseHelper.getInstance().parsePraiseAndCommentArray(data, "" + moment.getId());
                    if (mView != null) mView.onPraise(moment, !moment.isPraise());
                }
            }

            @Override
            public void onRequestFailure(String failureCode, String failureMsg) {

            }
        });
    }

    public void commentAction(final Moment moment, Comment reply, String content) {
        CircleRequestUtil.commentAction(moment, reply, content, new JsonObjectCallBack() {
            @Override
            public void onRequestResult(JSONObject object) {
                JSONObject data = object.getJSONObject("data");
                if (data.containsKey("id")) {
                    // The returned data is parsed into this moment's comment rows before the view
                    // redraws it.
                    CircleParseHelper.getInstance().parsePraiseAndCommentArray(data, "" + moment.getId());
                    if (mView != null) mView.onComment(moment);
                }
            }

            @Override
            public void onRequestFailure(String failureCode, String failureMsg) {

            }
        });
    }

    public void delCommentAction(final Moment moment, Comment c) {
        CircleRequestUtil.deleteCommentAction(c, new JsonObjectCallBack() {
            @Override
            public void onRequestResult(JSONObject object) {
                JSONObject data = object.getJSONObject("data");
                if (data.containsKey("id")) {
                    // The comment c is not deleted locally here; the local rows change only
                    // through what the reply's data parses into.
                    CircleParseHelper.getInstance().parsePraiseAndCommentArray(data, "" + moment.getId());
                    if (mView != null) mView.onComment(moment);
                }
            }

            @Override
            public void onRequestFailure(String failureCode, String failureMsg) {

            }
        });
    }

    public void delMoment(final Moment moment, final int index) {
        CircleRequestUtil.deleteMoment(moment, new JsonObjectCallBack() {
            @Override
            public void onRequestResult(JSONObject object) {
                // As on the detail screen, any successful callback clears the moment's rows by id
                // without reading the reply, and the view then removes the item at index.
                DBMomentTools.getInstance().delete(moment);
                DBPostTools.getInstance().deletePostById(moment.getId());
                DBPraiseTools.getInstance().deletePraiseByVersion("" + moment.getId());
                DBCommentTools.getInstance().deleteCommentById("" + moment.getId());
                if (mView != null) mView.onDeleteMomentComplete(moment, index);
            }

            @Override
            public void onRequestFailure(String failureCode, String failureMsg) {

            }
        });
    }
}
