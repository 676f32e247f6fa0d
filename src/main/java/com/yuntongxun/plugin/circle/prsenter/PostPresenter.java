/*
 * Pages one account's posts. getPosts asks the server and the parser stores the reply; the list
 * the view receives is then read back from the local post table on the io scheduler and delivered
 * on the main thread. The lastMsgId field is the paging cursor shared by these steps: setPostTime
 * advances it to the last post that has an id, and a refresh resets it to -1. setPostTime also
 * marks which posts start a new calendar day, and addPostNewEntrance keeps one placeholder post of
 * type -1 at the head of a list.
 */
package com.yuntongxun.plugin.circle.prsenter;

import com.alibaba.fastjson.JSONObject;
import com.yuntongxun.plugin.circle.dao.DBPostTools;
import com.yuntongxun.plugin.circle.dao.bean.Post;
import com.yuntongxun.plugin.circle.helper.CircleParseHelper;
import com.yuntongxun.plugin.circle.net.CircleRequestUtil;
import com.yuntongxun.plugin.circle.net.JsonObjectCallBack;
import com.yuntongxun.plugin.circle.prsenter.view.IPostView;
import com.yuntongxun.plugin.common.common.utils.ECPreferences;
import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class PostPresenter extends BasePresenter<IPostView> {
    /**
     * 数据加载方式类型，刷新
     */
    public static final int TYPE_REFRESH = 1;
    /**
     * 数据加载方式类型，加载更多
     */
    public static final int TYPE_LOAD = 2;

    /**
     * The previous post's date while setPostTime walks a list, used to detect a change of day.
     */
    private int currentYear, currentMonth, currentDay;
    /**
     * Paging cursor for the local reads and the server request; -1 is its starting value and is
     * restored on refresh.
     */
    private long lastMsgId = -1;
    private int limit = 10;
    public PostPresenter() {
        super();
    }

    public void getPosts(final String account, final int type) {
            // This local variable, read from preferences under "lmsgId_" plus the account with a
            // default of 0, shadows the field. The request receives both the cursor field and this
            // stored id.
            long lastMsgId = ECPreferences.getSharedPreferences().getLong("lmsgId_" + account, 0);
            CircleRequestUtil.getPosts(account, this.lastMsgId,lastMsgId, limit, new JsonObjectCallBack() {
                @Override
                public void onRequestResult(JSONObject object) {
                    int result = CircleParseHelper.getInstance().parseLoadPostResult(account, object);
                    // Results other than 2 and 3 leave the view without a callback. Failures
                    // fall back to the stored posts.
                    switch (result) {
                        case 2:
                            if (mView != null)mView.onLoadEnd();
                            break;

                        case 3:
                            if(type == TYPE_REFRESH){
                                // A refresh restores the starting cursor, so the local read uses
                                // the same cursor a new presenter would.
                                PostPresenter.this.lastMsgId = -1;
                            }
                            loadPostFromDB(account, type);
                            break;
                    }
                }

                @Override
                public void onRequestFailure(String failureCode, String failureMsg) {
                    if(type == TYPE_REFRESH){
                        PostPresenter.this.lastMsgId = -1;
                    }
                    loadPostFromDB(account, type);
                }
            });
    }

    public void loadPostFromDB(final String account, final int type) {
        // The query runs on the io scheduler, and delivery moves to the main thread.
        final long msgId = lastMsgId;
        Single.fromCallable(new Callable<List<Post>>() {
                    @Override
                    public List<Post> call() throws Exception {
                        return DBPostTools.getInstance().getPostList(account, limit, msgId);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<Post>>() {
            @Override
            public void call(List<Post> posts) {
                if(mView != null){
                    // Any type other than refresh or load gets no callback.
                    switch (type){
                        case TYPE_REFRESH:
                            mView.onRefreshPostComplete(posts);
                            break;
                        case TYPE_LOAD:
                            mView.onLoadPostComplete(posts);
                            break;
                    }
                }
            }
        });
    }
    public void setPostTime(List<Post> posts){
            // The trackers are reset on each call, so the first post in the list always shows its
            // date.
            currentYear = 0;
            currentMonth = 0;
            currentDay = 0;
            for(Post post : posts){
                Calendar calendar = Calendar.getInstance();
                // getTime must hold epoch milliseconds as a decimal string, or parseLong throws.
                // The date is worked out in the default time zone.
                calendar.setTime(new Date(Long.parseLong(post.getTime())));
                int tempY = calendar.get(Calendar.YEAR);
                // Calendar.MONTH counts from 0, so 1 is added to get a month from 1 to 12.
                int tempM = calendar.get(Calendar.MONTH) + 1;
                int tempD = calendar.get(Calendar.DAY_OF_MONTH);
                post.setYear(tempY);
                post.setMonth(tempM);
                post.setDay(tempD);
                // Only the first post of each run of same-day posts shows its date; posts dated 5
                // Mar, 5 Mar and 4 Mar get true, false and true.
                if(currentYear == tempY && currentMonth == tempM && currentDay == tempD){
                    post.setIsshowTime(false);
                }else{
                    post.setIsshowTime(true);
                }
                currentYear = tempY;
                currentMonth = tempM;
                currentDay = tempD;
                // The cursor ends at the last post in the list with a non-null id, which the next
                // getPosts or loadPostFromDB call then uses.
                if(post.getId() != null) {
                    lastMsgId = post.getId();
                }
            }
    }

    public void addPostNewEntrance(List<Post> posts) {
        // Only the head item is checked, so calling this again replaces the placeholder instead of
        // adding a second one at the front.
        if(posts.size() > 0 && posts.get(0).getMsgType() == -1){
            posts.remove(0);
        }
        // The placeholder carries the current time and type -1; its other fields keep their
        // defaults.
        Post post = new Post();
        post.setTime(""+System.currentTimeMillis());
        post.setMsgType(-1);
        posts.add(0, post);
    }


}
