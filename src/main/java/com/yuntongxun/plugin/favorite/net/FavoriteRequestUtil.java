/*
 * Builds the request bodies for adding, deleting and fetching favorites of the current user and
 * sends each one asynchronously. Each method wraps its model in a RequestBean and then a Request,
 * calls the matching method of a FavoriteRequestService created from the shared PBS request
 * service, and enqueues the call with the caller's callback. Fetching also sends a sync time that
 * is read from shared preferences, so what the server returns depends on the value stored there
 * for that user.
 */
package com.yuntongxun.plugin.favorite.net;

import android.content.SharedPreferences;

import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.common.utils.ECPreferences;
import com.yuntongxun.plugin.favorite.dao.bean.Favorite;
import com.yuntongxun.plugin.favorite.net.model.AddFavorite;
import com.yuntongxun.plugin.favorite.net.model.DeleteFavorite;
import com.yuntongxun.plugin.favorite.net.model.GetFavorites;
import com.yuntongxun.plugin.okhttp.common.BaseRequestService;
import com.yuntongxun.plugin.okhttp.pbsbase.Request;
import com.yuntongxun.plugin.okhttp.pbsbase.RequestBean;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Callback;

public class FavoriteRequestUtil {
    /**
     * 添加收藏
     */
    public static void addFavorite(List<Favorite> favoriteList, Callback callback) {
        // Null entries are skipped, so the request carries only real favorites. An empty or
        // all-null input list still sends a request whose contents list is empty.
        List<AddFavorite.CollectContentsBean> contents = new ArrayList<>();
        for (Favorite favorite : favoriteList) {
            if (favorite == null) {
                continue;
            }
            contents.add(new AddFavorite.CollectContentsBean(favorite.getFromAccount(),
                    favorite.getType(), favorite.getUrl(),
                    favorite.getDomain(), favorite.getFavoriteMsgId()));
        }

        // The request is tied to the user id from AppMgr rather than to the accounts stored on the
        // favorites.
        AddFavorite addFavorite = new AddFavorite(AppMgr.getUserId(), contents);
        BaseRequestService.getRequestPBSService().create(FavoriteRequestService.class)
                .addFavorite(new Request<>(new RequestBean<>(addFavorite)))
                .enqueue(callback);
    }

    /**
     * 删除收藏
     */
    public static void deleteFavorit(Favorite favorite, Callback callback) {
        List<String> favoriteIds = new ArrayList<>();
        // Only this one favorite id is sent. It is wrapped in a list because DeleteFavorite takes
        // a list of ids.
        favoriteIds.add(favorite.getFavoriteId());
        DeleteFavorite favorite1 = new DeleteFavorite(AppMgr.getUserId(), favoriteIds);
        BaseRequestService.getRequestPBSService().create(FavoriteRequestService.class)
                .deleteFavorite(new Request<DeleteFavorite>(new RequestBean<>(favorite1)))
                .enqueue(callback);

    }

    /**
     * 拉取收藏
     */
    public static void getFavorites(Callback callback) {
        SharedPreferences preferences = ECPreferences.getSharedPreferences();
        // The key ends with the user id, so each account keeps its own sync time. When no value
        // has been stored for that key, an empty string is sent.
        String syncTime = preferences.getString("FAVORITE_SYNCTIME_" + AppMgr.getUserId(), "");
        GetFavorites getFavorites = new GetFavorites(AppMgr.getUserId(), syncTime);
        BaseRequestService.getRequestPBSService().create(FavoriteRequestService.class)
                .getFavorites(new Request<GetFavorites>(new RequestBean<>(getFavorites)))
                .enqueue(callback);
    }
}
