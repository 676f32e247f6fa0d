/*
 * Callbacks for a single moment's detail screen: on top of the shared like, comment and delete
 * callbacks, it reports a refreshed Post or that the moment no longer exists.
 */
package com.yuntongxun.plugin.circle.prsenter.view;

import com.yuntongxun.plugin.circle.dao.bean.Post;

public interface IMomentDetailView extends IMomentActionView {

    /**
     * 刷新成功
     * @param post
     */
    void onMomentRefreshComplete(Post post);

    /**
     * 当前动态不存在
     */
    void onMomentNotExist();

}
