package appserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.yuntongxun.ecsdk.core.jni.NativeLiveChatRoom;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The live channels part of the app-server stand-in: the channels created, each with its live
 * chat room (kept by the SDK's cloud stand-in, which gives the viewer counts), its push and play
 * urls on this machine, and the recorded lives of those stopped. Answers are plain JSON with
 * "code" 0 on success. Endpoints under /live/channel/ (create, list, info, pushUrl, playUrl,
 * stop, delete, realtime), /live/media/list and /live/cover/ (the covers sent).
 * A channel is READY when made, LIVEING once its host has taken the push url, STOPED once
 * stopped, and DELETE (kept for its statistics and in the records, listed no more) once deleted.
 */
public class LiveChannelService {

    static final int NOT_FOUND = 404;
    static final int NOT_HOST = 403;
    static final int BAD_REQUEST = 400;

    private final AppServer server;
    private final AtomicInteger ids = new AtomicInteger(1000);
    /** Channels by id, oldest first. */
    private final Map<String, JSONObject> channels = Collections.synchronizedMap(new LinkedHashMap<String, JSONObject>());
    private final Map<String, byte[]> covers = new ConcurrentHashMap<>();
    /** Recorded lives, oldest first. */
    private final List<JSONObject> medias = new CopyOnWriteArrayList<>();

    LiveChannelService(AppServer server) {
        this.server = server;
        server.route("/live/channel/create", (body, query) -> create(body));
        server.route("/live/channel/list", (body, query) -> list(body));
        server.route("/live/channel/info", (body, query) -> info(body));
        server.route("/live/channel/pushUrl", (body, query) -> pushUrl(body));
        server.route("/live/channel/playUrl", (body, query) -> playUrl(body));
        server.route("/live/channel/stop", (body, query) -> stop(body));
        server.route("/live/channel/delete", (body, query) -> delete(body));
        server.route("/live/channel/realtime", (body, query) -> realtime(body));
        server.route("/live/media/list", (body, query) -> mediaList(body));
        server.route("/live/cover/", (body, query) -> covers.getOrDefault(query.get("sig"), new byte[0]));
    }

    private static JSONObject answer(int code) {
        JSONObject answer = new JSONObject();
        answer.put("code", code);
        return answer;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private String streamUrl(String channelId) {
        return "rtmp://" + server.getAddress() + "/live/" + channelId;
    }

    /** The channel as answered: its fields and its viewers now. */
    private JSONObject view(JSONObject channel) {
        int clients = NativeLiveChatRoom.memberCount(channel.getString("roomId"));
        channel.put("maxClients", Math.max(channel.getIntValue("maxClients"), clients));
        JSONObject view = new JSONObject(new LinkedHashMap<>(channel));
        view.remove("maxClients");
        view.remove("playCounts");
        view.remove("liveStart");
        view.remove("uploadTime");
        JSONObject info = new JSONObject();
        info.put("clients", clients);
        info.put("maxClients", channel.getIntValue("maxClients"));
        info.put("playCounts", channel.getIntValue("playCounts"));
        info.put("updateTime", System.currentTimeMillis());
        view.put("realtimeInfo", info);
        return view;
    }

    private Object create(JSONObject body) {
        String uid = body.getString("uid");
        String name = body.getString("name");
        if (uid == null || uid.isEmpty() || name == null || name.trim().isEmpty()) {
            return answer(BAD_REQUEST);
        }
        int id = ids.incrementAndGet();
        JSONObject channel = new JSONObject();
        channel.put("channelId", "ch" + id);
        channel.put("uid", uid);
        channel.put("name", name);
        channel.put("description", body.getString("description"));
        channel.put("status", "READY");
        channel.put("pushUrl", streamUrl("ch" + id));
        channel.put("securityPolicy", "NONE");
        channel.put("createTime", now());
        channel.put("updateTime", now());
        channel.put("roomId", "live" + id);
        String cover = body.getString("channelCover");
        if (cover != null && !cover.isEmpty()) {
            covers.put("ch" + id, Base64.getMimeDecoder().decode(cover));
            channel.put("channelCover", "http://" + server.getAddress() + "/live/cover/ch" + id);
        }
        channels.put("ch" + id, channel);
        JSONObject answer = answer(0);
        answer.put("channel", view(channel));
        return answer;
    }

    private JSONObject find(JSONObject body) {
        JSONObject channel = channels.get(body.getString("channelId"));
        return channel == null || "DELETE".equals(channel.getString("status")) ? null : channel;
    }

    /** With no status (the records) every channel that went live, ended and deleted ones too. */
    private Object list(JSONObject body) {
        String status = body.getString("status");
        String uid = body.getString("uid");
        List<JSONObject> found = new ArrayList<>();
        synchronized (channels) {
            for (JSONObject channel : channels.values()) {
                if ((status == null ? !channel.containsKey("liveStart") : "DELETE".equals(channel.getString("status")))
                        || status != null && !"ALL".equals(status) && !status.equals(channel.getString("status"))
                        || uid != null && !uid.equals(channel.getString("uid"))) {
                    continue;
                }
                found.add(channel);
            }
        }
        if (body.getIntValue("ascDesc") == 1) {
            Collections.reverse(found);
        }
        JSONArray page = new JSONArray();
        int size = body.getIntValue("pageSize") > 0 ? body.getIntValue("pageSize") : 10;
        for (int i = body.getIntValue("pageNo") * size; i < found.size() && page.size() < size; i++) {
            page.add(view(found.get(i)));
        }
        JSONObject answer = answer(0);
        answer.put("channels", page);
        return answer;
    }

    private Object info(JSONObject body) {
        JSONObject channel = find(body);
        if (channel == null) {
            return answer(NOT_FOUND);
        }
        JSONObject answer = answer(0);
        answer.put("channel", view(channel));
        return answer;
    }

    /** Only the host gets the push url; taking it starts the live. */
    private Object pushUrl(JSONObject body) {
        JSONObject channel = find(body);
        if (channel == null) {
            return answer(NOT_FOUND);
        }
        if (!channel.getString("uid").equals(body.getString("uid"))) {
            return answer(NOT_HOST);
        }
        if (!"LIVEING".equals(channel.getString("status"))) {
            channel.put("status", "LIVEING");
            channel.put("liveStart", System.currentTimeMillis());
            channel.put("updateTime", now());
        }
        JSONObject answer = answer(0);
        answer.put("url", channel.getString("pushUrl"));
        return answer;
    }

    private Object playUrl(JSONObject body) {
        JSONObject channel = find(body);
        if (channel == null) {
            return answer(NOT_FOUND);
        }
        channel.put("playCounts", channel.getIntValue("playCounts") + 1);
        JSONObject answer = answer(0);
        answer.put("url", streamUrl(channel.getString("channelId")));
        return answer;
    }

    /** Ends the live; what was pushed is kept as a recorded live. */
    private Object stop(JSONObject body) {
        JSONObject channel = find(body);
        if (channel == null) {
            return answer(NOT_FOUND);
        }
        if (!channel.getString("uid").equals(body.getString("uid"))) {
            return answer(NOT_HOST);
        }
        view(channel);
        if ("LIVEING".equals(channel.getString("status"))) {
            float seconds = (System.currentTimeMillis() - channel.getLongValue("liveStart")) / 1000f;
            channel.put("uploadTime", channel.getFloatValue("uploadTime") + seconds);
            JSONObject media = new JSONObject();
            media.put("uid", channel.getString("uid"));
            media.put("title", channel.getString("name"));
            media.put("description", channel.getString("description"));
            media.put("duration", String.valueOf(seconds));
            media.put("coverUrl", channel.getString("channelCover"));
            String video = "http://" + server.getAddress() + "/live/media/" + channel.getString("channelId") + ".mp4";
            media.put("mediaInfoList", Collections.singletonList(video));
            media.put("sourceVideoUrl", video);
            medias.add(media);
        }
        channel.put("status", "STOPED");
        channel.put("updateTime", now());
        return answer(0);
    }

    private Object delete(JSONObject body) {
        JSONObject channel = find(body);
        if (channel == null) {
            return answer(NOT_FOUND);
        }
        if (!channel.getString("uid").equals(body.getString("uid"))) {
            return answer(NOT_HOST);
        }
        channel.put("status", "DELETE");
        channel.put("updateTime", now());
        return answer(0);
    }

    /** The time the channel was live (s) and its most viewers; deleted channels still answer. */
    private Object realtime(JSONObject body) {
        JSONObject channel = channels.get(body.getString("channelId"));
        if (channel == null) {
            return answer(NOT_FOUND);
        }
        float seconds = channel.getFloatValue("uploadTime");
        if ("LIVEING".equals(channel.getString("status"))) {
            view(channel);
            seconds += (System.currentTimeMillis() - channel.getLongValue("liveStart")) / 1000f;
        }
        JSONObject answer = answer(0);
        answer.put("uploadTime", seconds);
        answer.put("maxClients", channel.getIntValue("maxClients"));
        return answer;
    }

    private Object mediaList(JSONObject body) {
        List<JSONObject> found = new ArrayList<>(medias);
        if (body.getIntValue("ascDesc") == 1) {
            Collections.reverse(found);
        }
        JSONArray page = new JSONArray();
        int size = body.getIntValue("pageSize") > 0 ? body.getIntValue("pageSize") : 10;
        for (int i = body.getIntValue("pageNo") * size; i < found.size() && page.size() < size; i++) {
            page.add(found.get(i));
        }
        JSONObject answer = answer(0);
        answer.put("medias", page);
        return answer;
    }
}
