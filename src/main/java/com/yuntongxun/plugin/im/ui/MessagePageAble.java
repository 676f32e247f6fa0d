/*
 * Lets message rows reach their hosting page's activity, resources and shared click handler.
 */
package com.yuntongxun.plugin.im.ui;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;

/**
 * 显示消息列表的页面，供消息行取界面、资源与点击处理
 */
public interface MessagePageAble {

    Activity getCurrentActivity();

    View.OnClickListener getOnClickListener();

    Resources getResources();
}
