/*
 * Shows one account's posts, loaded in pages by a PostPresenter that calls back into the IPostView
 * methods here. A refresh replaces the shared posts list and a load appends to it. After each
 * change setPostTime runs over the whole list, and the LoadMoreWrapper is notified. The loading
 * and ended flags gate load-more requests, and an empty page ends paging.
 */
package com.yuntongxun.plugin.circle;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yuntongxun.plugin.circle.dao.bean.Post;
import com.yuntongxun.plugin.circle.helper.MomentManager;
import com.yuntongxun.plugin.circle.prsenter.PostPresenter;
import com.yuntongxun.plugin.circle.prsenter.view.IPostView;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.adapter.recyclerview.CommonAdapter;
import com.yuntongxun.plugin.common.adapter.recyclerview.LoadMoreView;
import com.yuntongxun.plugin.common.adapter.recyclerview.MultiItemTypeAdapter;
import com.yuntongxun.plugin.common.adapter.recyclerview.base.ViewHolder;
import com.yuntongxun.plugin.common.adapter.recyclerview.wrapper.LoadMoreWrapper;
import com.yuntongxun.plugin.common.common.utils.GlideHelper;
import com.yuntongxun.plugin.common.ui.SuperPresenterActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * One user's album ("extra_account", "extra_user_name"): their moments, newest first, each day's
 * date once; one's own starts with the "post new" row. A tap opens the moment.
 */
public class PostActivity extends SuperPresenterActivity<IPostView, PostPresenter> implements IPostView {

    /**
     * The adapter, the load-more wrapper and the click handler all read this one list, and the
     * presenter's addPostNewEntrance and setPostTime change it in place.
     */
    private final List<Post> posts = new ArrayList<Post>();
    private String account;
    private LoadMoreWrapper<Post> mLoadMoreAdapter;
    private LoadMoreView mLoadMoreView;
    /**
     * True from a request until its callback arrives. The ended flag becomes true once onLoadEnd
     * runs, either directly or after an empty page.
     */
    private boolean loading;
    private boolean ended;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        account = getIntent().getStringExtra(MomentManager.EXTRA_ACCOUNT);
        String name = getIntent().getStringExtra(MomentManager.EXTRA_USER_NAME);
        setActionBarTitle(TextUtils.isEmpty(name) ? account : name);
        CommonAdapter<Post> adapter = new CommonAdapter<Post>(this, R.layout.layout_post_item, posts, true) {
            @Override
            protected void convert(ViewHolder holder, Post post, int position) {
                TextView date = (TextView) holder.getView(R.id.post_date_tv);
                // INVISIBLE rather than GONE keeps the date column's space, so rows without a date
                // stay aligned with those that have one.
                date.setVisibility(post.isshowTime() ? View.VISIBLE : View.INVISIBLE);
                date.setText(getString(R.string.moment_post_date, post.getMonth(), post.getDay()));
                TextView content = (TextView) holder.getView(R.id.post_content_tv);
                ImageView picture = (ImageView) holder.getView(R.id.post_picture_iv);
                List<String> urls = post.parseFileUrls();
                // msgType -1 marks the "post new" entry, which never shows a picture even if it
                // has urls.
                picture.setVisibility(urls.isEmpty() || post.getMsgType() == -1 ? View.GONE : View.VISIBLE);
                if (picture.getVisibility() == View.VISIBLE) {
                    // Only the first url is shown as the row's thumbnail.
                    GlideHelper.displayImage(PostActivity.this, urls.get(0), picture, R.drawable.circle_image_load_fail);
                }
                // Link moments (URL_TYPE) show their subject, other moments show their content,
                // and the entry row shows the "post new" text.
                content.setText(post.getMsgType() == -1 ? getString(R.string.moment_post_new)
                        : post.getMsgType() == PublishMomentActivity.URL_TYPE ? post.getSubject() : post.getContent());
            }
        };
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                Post post = posts.get(position);
                if (post.getMsgType() == -1) {
                    MomentManager.postNewDelegate(PostActivity.this);
                } else {
                    MomentManager.startMomentDetailsActivity(PostActivity.this, post.getId());
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        mLoadMoreView = new LoadMoreView(this);
        mLoadMoreView.setEmptyTip(getString(R.string.moment_no_more));
        mLoadMoreAdapter = new LoadMoreWrapper<Post>(adapter);
        mLoadMoreAdapter.setLoadMoreView(mLoadMoreView);
        mLoadMoreAdapter.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Requests are dropped while one is in flight or after paging has ended, so
                // repeated scroll triggers never ask for the same page twice.
                if (!loading && !ended) {
                    loading = true;
                    mPresenter.getPosts(account, PostPresenter.TYPE_LOAD);
                }
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mLoadMoreAdapter);
        // Set before the first request, so a load-more fired during the first layout is ignored
        // until the refresh answers.
        loading = true;
        mPresenter.getPosts(account, PostPresenter.TYPE_REFRESH);
    }

    private boolean isSelf() {
        // Compares the signed-in user's id with the album's account; a null account never matches.
        return AppMgr.getUserId().equals(account);
    }

    @Override
    public void onLoadEnd() {
        loading = false;
        ended = true;
        // This covers the case where nothing was loaded: one's own empty album still gets the
        // "post new" row, with its date set.
        if (posts.isEmpty() && isSelf()) {
            mPresenter.addPostNewEntrance(posts);
            mPresenter.setPostTime(posts);
        }
        mLoadMoreView.switchMode(LoadMoreView.MODE_NO_MORE);
        mLoadMoreAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadPostComplete(List<Post> list) {
        loading = false;
        // An empty page means there are no more posts, so this hands over to onLoadEnd instead of
        // appending.
        if (list.isEmpty()) {
            onLoadEnd();
            return;
        }
        posts.addAll(list);
        mPresenter.setPostTime(posts);
        mLoadMoreAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefreshPostComplete(List<Post> list) {
        loading = false;
        // A refresh replaces the list rather than merging into it.
        posts.clear();
        posts.addAll(list);
        if (isSelf()) {
            // The entry row is added only on one's own album, and before setPostTime, so the date
            // pass runs over it too.
            mPresenter.addPostNewEntrance(posts);
        }
        mPresenter.setPostTime(posts);
        // Switches the footer back to loading, so scrolling to the end can ask for the next page.
        mLoadMoreView.switchMode(LoadMoreView.MODE_LOADING);
        mLoadMoreAdapter.notifyDataSetChanged();
    }

    @Override
    public PostPresenter getPresenter() {
        // Returns the presenter that the base class stores as mPresenter.
        return new PostPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_moment_details;
    }
}
