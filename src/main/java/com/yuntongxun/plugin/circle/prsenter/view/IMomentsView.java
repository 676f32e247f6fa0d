package com.yuntongxun.plugin.circle.prsenter.view;

import com.yuntongxun.plugin.circle.dao.bean.Moment;

import java.util.List;

/**
 * Moment list screen. Results arrive through separate callbacks for refresh, paged load, default
 * content and end of data.
 */
public interface IMomentsView extends IMomentActionView {


    /**
     * 加载完所有数据
     */
    void onLoadEnd();

    /**
     * 加载动态结果
     *
     * @param ms
     */
    void onLoadMomentsComplete(List<Moment> ms);


    /**
     * 刷新动态结果
     * @param ms
     */
    void onRefreshMomentsComplete(List<Moment> ms);


    /**
     * 加载默认的动态
     * @param ms
     */
    void onLoadMomentsDefault(List<Moment> ms);

    /**
     * 加载完毕
     */
    void onLoadComplete();

}
