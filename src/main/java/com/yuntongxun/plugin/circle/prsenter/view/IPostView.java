/*
 * Callbacks for a paged post list: the results of loading more, the results of a refresh, and the
 * end of paging.
 */
package com.yuntongxun.plugin.circle.prsenter.view;

import com.yuntongxun.plugin.circle.dao.bean.Post;

import java.util.List;

public interface IPostView {


    /**
     * 结束加载更多
     */
    void onLoadEnd();

    void onLoadPostComplete(List<Post> moments);

    void onRefreshPostComplete(List<Post> moments);

}
