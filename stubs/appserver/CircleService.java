package appserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.yuntongxun.ecsdk.core.jni.IMNativeInterface;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The moments part of the app-server stand-in (RXConfig.CIRCLE_IP is the same host) and the
 * file server's upload. It keeps the moments published, with their praises and comments.
 * Endpoints /circle/… answer {"status":"000000","data":…}; a moment goes out as {id, sender,
 * userName, departmentName, photoUrl, photoMD5, content, subject, fileUrl, ctime, msgType,
 * praises:[…], comments:[…]}. The upload (/2015-03-26/Corp/yuntongxun/Upload/VTM) keeps the
 * bytes and answers the address they are fetched from (/circle/file?name=…). Another's praise or
 * comment is pushed to the moment's owner through the message cloud.
 */
public class CircleService {

    private final AppServer server;
    private final AtomicLong ids = new AtomicLong(100);
    private final AtomicLong clock = new AtomicLong();
    /** The moments, oldest first. */
    public final List<JSONObject> moments = new CopyOnWriteArrayList<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    CircleService(AppServer server) {
        this.server = server;
        server.route("/circle/publishMoment", (body, query) -> publish(body));
        server.route("/circle/getMomentList", (body, query) -> page(null, body.getLongValue("msgId"), body.getIntValue("limit"), "moments"));
        server.route("/circle/getPostList", (body, query) -> page(body.getJSONObject("domain").getString("friend_account"),
                body.getLongValue("msgId"), body.getIntValue("limit"), "posts"));
        server.route("/circle/getMoment", (body, query) -> {
            JSONObject moment = find(body.getLongValue("id"));
            return moment == null ? answer("100404", null) : answer("000000", moment);
        });
        server.route("/circle/deleteMoment", (body, query) -> {
            JSONObject moment = find(body.getLongValue("id"));
            if (moment == null || !moment.getString("sender").equals(body.getString("account"))) {
                return answer("100403", null);
            }
            moments.remove(moment);
            return answer("000000", new JSONObject());
        });
        server.route("/circle/praise", (body, query) -> praise(body));
        server.route("/circle/deletePraise", (body, query) -> removeAction("praises", body.getLongValue("id"), body.getString("account")));
        server.route("/circle/comment", (body, query) -> comment(body));
        server.route("/circle/deleteComment", (body, query) -> removeAction("comments", body.getLongValue("commentId"), body.getString("account")));
        server.route("/circle/getAllCategory", (body, query) -> answer("000000", new JSONArray()));
        server.route("/2015-03-26/Corp/yuntongxun/Upload/VTM", (body, query) -> {
            String name = ids.incrementAndGet() + "_" + query.get("fileName");
            files.put(name, body.getBytes("bytes"));
            JSONObject answer = new JSONObject();
            answer.put("statusCode", "000000");
            answer.put("downloadUrl", "http://" + server.getAddress() + "/circle/file?name=" + URLEncoder.encode(name, "UTF-8"));
            return answer;
        });
        server.route("/circle/file", (body, query) -> files.get(query.get("name")));
    }

    private static JSONObject answer(String status, Object data) {
        JSONObject answer = new JSONObject();
        answer.put("status", status);
        answer.put("data", data);
        return answer;
    }

    private String now() {
        return String.valueOf(clock.updateAndGet(last -> Math.max(last + 1, System.currentTimeMillis())));
    }

    private String nameOf(String account) {
        UserService.Profile profile = server.users.current(account);
        return profile == null ? account : profile.username;
    }

    private JSONObject find(long id) {
        for (JSONObject moment : moments) {
            if (moment.getLongValue("id") == id) {
                return moment;
            }
        }
        return null;
    }

    private Object publish(JSONObject body) {
        String account = body.getString("account");
        UserService.Profile profile = server.users.current(account);
        JSONObject moment = new JSONObject();
        moment.put("id", ids.incrementAndGet());
        moment.put("sender", account);
        moment.put("userName", nameOf(account));
        moment.put("departmentName", profile == null ? "" : server.enterprise.departmentName(profile));
        moment.put("photoUrl", profile == null ? "" : profile.photourl);
        moment.put("photoMD5", profile == null ? "" : profile.urlmd5);
        moment.put("content", body.getString("content"));
        moment.put("subject", body.getString("title"));
        JSONArray urls = body.getJSONArray("fileUrls");
        moment.put("fileUrl", JSON.toJSONString(urls == null ? new JSONArray() : urls));
        moment.put("ctime", now());
        moment.put("msgType", body.getJSONObject("domain").getIntValue("domainType"));
        moment.put("praises", new JSONArray());
        moment.put("comments", new JSONArray());
        moments.add(moment);
        return answer("000000", moment);
    }

    /** limit moments older than msgId (<= 0: the newest), newest first; of one sender when given. */
    private Object page(String sender, long msgId, int limit, String key) {
        List<JSONObject> page = new ArrayList<>();
        for (int i = moments.size() - 1; i >= 0 && page.size() < limit; i--) {
            JSONObject moment = moments.get(i);
            if ((msgId <= 0 || moment.getLongValue("id") < msgId)
                    && (sender == null || sender.equals(moment.getString("sender")))) {
                page.add(moment);
            }
        }
        JSONObject data = new JSONObject();
        data.put(key, page);
        return answer("000000", data);
    }

    /** What an action answers: its id and the moment's praises and comments now. */
    private static JSONObject actionAnswer(long id, JSONObject moment) {
        JSONObject data = new JSONObject();
        data.put("id", id);
        data.put("praises", moment.getJSONArray("praises"));
        data.put("comments", moment.getJSONArray("comments"));
        return answer("000000", data);
    }

    private Object praise(JSONObject body) {
        JSONObject moment = find(body.getLongValue("id"));
        if (moment == null) {
            return answer("100404", null);
        }
        JSONObject praise = new JSONObject();
        praise.put("id", ids.incrementAndGet());
        praise.put("account", body.getString("account"));
        praise.put("userName", nameOf(body.getString("account")));
        moment.getJSONArray("praises").add(praise);
        tellOwner(moment, praise);
        return actionAnswer(praise.getLongValue("id"), moment);
    }

    private Object comment(JSONObject body) {
        JSONObject moment = find(body.getLongValue("momentId"));
        if (moment == null) {
            return answer("100404", null);
        }
        JSONObject comment = new JSONObject();
        comment.put("id", ids.incrementAndGet());
        comment.put("account", body.getString("account"));
        comment.put("userName", nameOf(body.getString("account")));
        String accepter = body.getString("accepter");
        if (accepter != null) {
            comment.put("accepterAccount", accepter);
            comment.put("accepterUserName", nameOf(accepter));
        }
        comment.put("content", body.getString("content"));
        comment.put("time", now());
        moment.getJSONArray("comments").add(comment);
        tellOwner(moment, comment);
        return actionAnswer(comment.getLongValue("id"), moment);
    }

    /**
     * Pushes another's praise or comment to the moment's owner through the message cloud, as the
     * app's moments notice (msgType 30): {account, userName, photoUrl, photoMD5, momentId,
     * content (none for a praise), time}.
     */
    private void tellOwner(JSONObject moment, JSONObject action) {
        String account = action.getString("account");
        if (account.equals(moment.getString("sender"))) {
            return;
        }
        UserService.Profile profile = server.users.current(account);
        JSONObject push = new JSONObject();
        push.put("msgType", 30);
        push.put("account", account);
        push.put("userName", action.getString("userName"));
        push.put("photoUrl", profile == null ? "" : profile.photourl);
        push.put("photoMD5", profile == null ? "" : profile.urlmd5);
        push.put("momentId", moment.getLongValue("id"));
        push.put("content", action.getString("content"));
        push.put("time", now());
        IMNativeInterface.pushServerMessage(moment.getString("sender"), push.toJSONString());
    }

    /** Takes back one's own praise or comment. */
    private Object removeAction(String kind, long id, String account) {
        for (JSONObject moment : moments) {
            JSONArray items = moment.getJSONArray(kind);
            for (int i = 0; i < items.size(); i++) {
                JSONObject item = items.getJSONObject(i);
                if (item.getLongValue("id") == id && item.getString("account").equals(account)) {
                    items.remove(i);
                    return actionAnswer(id, moment);
                }
            }
        }
        return answer("100404", null);
    }
}
