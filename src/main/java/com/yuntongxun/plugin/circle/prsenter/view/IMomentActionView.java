package com.yuntongxun.plugin.circle.prsenter.view;

import com.yuntongxun.plugin.circle.dao.bean.Moment;

/**
 * Callbacks for actions on a single moment, shared by the list and detail views.
 */
public interface IMomentActionView {
    /**
     * 点赞操作
     *
     * @param moment
     * @param praise
     */
    void onPraise(Moment moment, boolean praise);


    void onComment(Moment moment);

    /**
     * 删除好友朋友圈信息
     *
     * @param moment
     */
    void onDeleteMomentComplete(Moment moment, int position);

}
