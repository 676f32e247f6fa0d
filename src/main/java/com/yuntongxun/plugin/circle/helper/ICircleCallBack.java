package com.yuntongxun.plugin.circle.helper;

import android.content.Context;

import com.yuntongxun.plugin.circle.dao.bean.Moment;

/** What the moments need of the app: favouriting their parts, and the "post new" menu. */
public interface ICircleCallBack {

    void favoritePicture(Context context, Moment moment, int position);

    void favoriteContent(Context context, Moment moment);

    void favoriteUrl(Context context, Moment moment);

    void favoriteSight(Context context, Moment moment);

    void postNewDelegate(Context context);
}
