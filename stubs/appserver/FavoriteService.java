package appserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The favourites part of the app-server stand-in: each account's favourites as sent.
 * Endpoints: /favorite/addFavorite, /favorite/deleteFavorite and /favorite/getFavorites (what
 * was added or deleted after the given sync time, and the new sync time).
 */
public class FavoriteService {

    private final AtomicLong ids = new AtomicLong(1000);
    private final AtomicLong clock = new AtomicLong();
    /** account → favourites, each with favoriteId, fromAccount, type, url, content, time (and deleted). */
    private final Map<String, List<JSONObject>> favorites = new ConcurrentHashMap<>();

    FavoriteService(AppServer server) {
        server.route("/favorite/addFavorite", (body, query) -> add(body));
        server.route("/favorite/deleteFavorite", (body, query) -> delete(body));
        server.route("/favorite/getFavorites", (body, query) -> sync(body));
    }

    /** A time after every earlier one, in ms, so two changes in one ms still differ. */
    private String now() {
        return String.valueOf(clock.updateAndGet(last -> Math.max(last + 1, System.currentTimeMillis())));
    }

    /** The account's favourites as kept (deleted ones marked). */
    public List<JSONObject> of(String account) {
        return favorites.computeIfAbsent(account, a -> new CopyOnWriteArrayList<>());
    }

    private Object add(JSONObject body) {
        JSONArray contents = body.getJSONArray("collectContents");
        if (contents == null || contents.isEmpty()) {
            return AppServer.response("111601", "nothing to add", null);
        }
        JSONArray added = new JSONArray();
        for (int i = 0; i < contents.size(); i++) {
            JSONObject content = contents.getJSONObject(i);
            JSONObject favorite = new JSONObject();
            favorite.put("favoriteId", String.valueOf(ids.incrementAndGet()));
            favorite.put("fromAccount", content.getString("fromAccount"));
            favorite.put("type", content.getString("type"));
            favorite.put("url", content.getString("url"));
            favorite.put("content", content.getString("content"));
            favorite.put("favoriteMsgId", content.getString("favoriteMsgId"));
            favorite.put("time", now());
            of(body.getString("account")).add(favorite);
            added.add(favorite.getString("favoriteId"));
        }
        JSONObject answer = new JSONObject();
        answer.put("favoriteIds", added);
        return AppServer.response("000000", "", answer);
    }

    private Object delete(JSONObject body) {
        JSONArray deleteIds = body.getJSONArray("favoriteIds");
        for (JSONObject favorite : of(body.getString("account"))) {
            if (deleteIds != null && deleteIds.contains(favorite.getString("favoriteId"))) {
                favorite.put("deleted", now());
            }
        }
        return AppServer.response("000000", "", new JSONObject());
    }

    private Object sync(JSONObject body) {
        String since = body.getString("syncTime");
        long after = since == null || since.isEmpty() ? 0 : Long.parseLong(since);
        JSONArray changed = new JSONArray();
        JSONArray deleted = new JSONArray();
        for (JSONObject favorite : of(body.getString("account"))) {
            if (favorite.containsKey("deleted")) {
                if (favorite.getLongValue("deleted") > after) {
                    deleted.add(favorite.getString("favoriteId"));
                }
            } else if (favorite.getLongValue("time") > after) {
                changed.add(favorite);
            }
        }
        JSONObject answer = new JSONObject();
        answer.put("favorites", changed);
        answer.put("deleteIds", deleted);
        answer.put("syncTime", now());
        return AppServer.response("000000", "", answer);
    }
}
