/*
 * Turns a favourite's JSON text into the display fields of a Favorite, and applies one favourites
 * sync answer to the local database. parseLoadFavoriteResult works in a fixed order: it inserts
 * first, then deletes, then saves the new sync time under a key for the signed-in user, so the
 * next sync can start from that time. Both methods return quietly on null input.
 */
package com.yuntongxun.plugin.favorite.helper;

import com.alibaba.fastjson.JSONObject;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.common.utils.ECPreferences;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.favorite.dao.DBFavoriteTools;
import com.yuntongxun.plugin.favorite.dao.bean.Favorite;
import com.yuntongxun.plugin.favorite.net.model.GetFavoritesResult;

import java.util.ArrayList;
import java.util.List;

/** Reads a favourite's domain JSON and stores the favourites sync. */
public class FavoriteParseHelper {

    private static final String TAG = "RongXin.FavoriteParseHelper";
    /**
     * Created on the first getInstance call and reused after that. The helper keeps no other
     * state.
     */
    private static FavoriteParseHelper instance;

    public static FavoriteParseHelper getInstance() {
        if (instance == null) {
            instance = new FavoriteParseHelper();
        }
        return instance;
    }

    /** Fills the favourite's shown fields from the keys FavoriteBuildHelper writes. */
    public void parseFavoriteDomain(String domain, Favorite favorite) {
        if (TextUtil.isEmpty(domain) || favorite == null) {
            return;
        }
        try {
            JSONObject json = JSONObject.parseObject(domain);
            // fastjson's getString gives null for an absent key, so content, urlTitle,
            // urlDescription, urlThum and fileName are overwritten even when the JSON lacks them.
            // Missing numeric keys read as 0.
            favorite.setContent(json.getString("content"));
            // Only url keeps its old value when its key is missing.
            if (json.containsKey("url")) {
                favorite.setUrl(json.getString("url"));
            }
            favorite.setUrlTitle(json.getString("urlTitle"));
            favorite.setUrlDescription(json.getString("urlDescription"));
            favorite.setUrlThum(json.getString("urlThum"));
            favorite.setFileName(json.getString("fileName"));
            favorite.setFileSize(json.getLongValue("fileSize"));
            favorite.setLength(json.getIntValue("length"));
        } catch (Exception e) {
            // The error is only logged. Fields set before the failure keep their new values, and
            // the caller gets no signal.
            LogUtil.e(TAG, "bad favorite domain " + domain);
        }
    }

    /** Stores what the sync brought, drops what the server removed, and keeps the new sync time. */
    public void parseLoadFavoriteResult(GetFavoritesResult result) {
        if (result == null) {
            return;
        }
        List<Favorite> favorites = new ArrayList<>();
        if (result.getFavorites() != null) {
            for (GetFavoritesResult.FavoriteItem item : result.getFavorites()) {
                favorites.add(new Favorite(item.getFavoriteId(), item.getFromAccount(), item.getContent(),
                        item.getUrl(), item.getType(), item.getTime(), null));
            }
        }
        // This runs even when the list is empty. Deletions come after it, so an id found in both
        // lists ends with the delete applied last.
        DBFavoriteTools.getInstance().insertFavoriteList(favorites);
        if (result.getDeleteIds() != null) {
            for (String id : result.getDeleteIds()) {
                DBFavoriteTools.getInstance().deleteFavorite(id);
            }
        }
        // An answer without a sync time keeps the stored one. For user "1001" the key is
        // "FAVORITE_SYNCTIME_1001".
        if (!TextUtil.isEmpty(result.getSyncTime())) {
            ECPreferences.getSharedPreferencesEditor()
                    .putString("FAVORITE_SYNCTIME_" + AppMgr.getUserId(), result.getSyncTime()).commit();
        }
    }
}
