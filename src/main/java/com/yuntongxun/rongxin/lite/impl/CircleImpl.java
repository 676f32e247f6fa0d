/*
 * A singleton circle callback that turns a Moment into a favorite of one of four kinds: picture,
 * text, link or video. FavoriteBuildHelper builds the entry, and FavoriteManager stores it only
 * when the builder returns non-null. URLs come from moment.parseFileUrls(). For pictures and
 * videos, a trailing "_thum" is removed before the favorite is built. Posting a new item is handed
 * to RXPluginHelper.openContextMenu.
 */
package com.yuntongxun.rongxin.lite.impl;

import android.content.Context;

import com.yuntongxun.plugin.circle.dao.bean.Moment;
import com.yuntongxun.plugin.circle.helper.ICircleCallBack;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.favorite.dao.bean.Favorite;
import com.yuntongxun.plugin.favorite.helper.FavoriteBuildHelper;
import com.yuntongxun.plugin.favorite.helper.FavoriteManager;
import com.yuntongxun.rongxin.lite.ui.RXPluginHelper;

import java.util.List;

public class CircleImpl implements ICircleCallBack {

    private static CircleImpl outInstance;
    public static CircleImpl getInstance() {
        if(outInstance == null) {
            synchronized (CircleImpl.class) {
                outInstance = new CircleImpl();
            }
        }
        return outInstance;
    }
    private CircleImpl() {}

    @Override
    public void favoritePicture(Context context, Moment moment, int position) {
        List<String> list = moment.parseFileUrls();
        // A position past the last URL returns silently. For example, with 3 URLs, position 3
        // saves nothing.
        if(position >= list.size()) {
            return;
        }
        String url = list.get(position);
        if (url.endsWith("_thum")) {
            // Removes the 5 characters of "_thum", so "a/b.jpg_thum" becomes "a/b.jpg".
            url = url.substring(0, url.length() - 5);
        }
        Favorite favoriteImage = FavoriteBuildHelper.buildImageFavorite(url, moment.getSender());
        if (favoriteImage != null) {
            FavoriteManager.addFavorite(favoriteImage);
        }
    }

    @Override
    public void favoriteContent(Context context, Moment moment) {
        Favorite favoriteTxt = FavoriteBuildHelper.buildTxtFavorite(moment.getContent(),moment.getSender());
        if (favoriteTxt != null) {
            FavoriteManager.addFavorite(favoriteTxt);
        }
    }

    @Override
    public void favoriteUrl(Context context, Moment moment) {
        List<String> list = moment.parseFileUrls();
        // The list must hold at least one URL. With two or more, the second is the cover and the
        // first is the thumbnail; with one, it is the cover and the thumbnail is empty.
        String cover_url = list.size() >= 2 ? list.get(1): list.get(0);
        String thumbUrl = list.size() >= 2 ? list.get(0) : "";
        Favorite urlFavorite = FavoriteBuildHelper.buildUrlFavorite(cover_url, moment.getSubject(),"",thumbUrl, moment.getSender());
        if (urlFavorite != null) {
            FavoriteManager.addFavorite(urlFavorite);
        }
    }

    @Override
    public void favoriteSight(Context context, Moment moment) {
        List<String> list = moment.parseFileUrls();
        // The list must be non-empty. A null or empty first URL returns without saving.
        String url = list.get(0);
        if(BackwardSupportUtil.isNullOrNil(url)){
            return;
        }
        if (url.endsWith("_thum")) {
            url = url.substring(0, url.length() - 5);
        }
        Favorite favoriteVideo = FavoriteBuildHelper.
                buildVideoFavorite(url, 0L, "", moment.getSender());
        if (favoriteVideo != null) {
            FavoriteManager.addFavorite(favoriteVideo);
        }
    }

    @Override
    public void postNewDelegate(Context context) {
        RXPluginHelper.openContextMenu(context);
    }



}
