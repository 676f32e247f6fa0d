package appserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.yuntongxun.ecsdk.core.jni.IMNativeInterface;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

/**
 * The official-account part of the app-server stand-in: the accounts with their menus, who
 * follows which (pinned, receiving), and the sends published, each pushed to the followers that
 * receive them through the messaging cloud (msgType 31). Requests name the path and then the
 * signature, upper-case MD5 of account and client password. Endpoints: /pn/getPNList/ (search),
 * /pn/getPNFList/ (followed), /pn/getPN/ (one), /pn/f/ and /pn/f/d/ (follow, unfollow), /pn/t/,
 * /pn/t/d/, /pn/r/, /pn/r/d/ (pin, unpin, receive, mute), /pn/getPNmsg/ (the send a menu names),
 * /pn/getPNMHistoryList/ (older sends) and /pn/article.html (an article's page).
 */
public class OfficialAccountService {

    /** One official account. */
    public static class Account {
        public int id;
        public String name;
        public String summary = "";
        public String headPicUrl = "";
        /** 1 service account, 2 subscription. */
        public int type = 2;
        public int authenticates;
        public final JSONArray menus = new JSONArray();
        final long ctime = System.currentTimeMillis();
        long utime = ctime;
    }

    /** One follower's settings for an account. */
    private static class Follow {
        String top = "0";
        int recvMsg = 1;
        long utime = System.currentTimeMillis();
    }

    private final AppServer server;
    private final AtomicInteger ids = new AtomicInteger(100);
    private final Map<Integer, Account> accounts = new ConcurrentHashMap<>();
    /** account → the official accounts it follows. */
    private final Map<String, Map<Integer, Follow>> follows = new ConcurrentHashMap<>();
    /** The sends published, oldest first, each as its push body. */
    private final List<JSONObject> sends = new CopyOnWriteArrayList<>();
    private final Map<Integer, JSONObject> articles = new ConcurrentHashMap<>();

    OfficialAccountService(AppServer server) {
        this.server = server;
        signedRoute("/pn/getPNList/", body -> search(body));
        signedRoute("/pn/getPNFList/", body -> followed(body.getString("account")));
        signedRoute("/pn/getPN/", body -> one(body));
        signedRoute("/pn/f/", body -> follow(body));
        signedRoute("/pn/f/d/", body -> unfollow(body));
        signedRoute("/pn/t/", body -> setting(body, "1", -1));
        signedRoute("/pn/t/d/", body -> setting(body, "0", -1));
        signedRoute("/pn/r/", body -> setting(body, null, 1));
        signedRoute("/pn/r/d/", body -> setting(body, null, 0));
        signedRoute("/pn/getPNmsg/", body -> send(body));
        signedRoute("/pn/getPNMHistoryList/", body -> history(body));
        server.route("/pn/article.html", (body, query) -> article(query.get("id")));
    }

    /** Adds an account under a new id. */
    public Account addAccount(String name, String summary) {
        Account account = new Account();
        account.id = ids.incrementAndGet();
        account.name = name;
        account.summary = summary;
        accounts.put(account.id, account);
        return account;
    }

    /**
     * Adds a menu to the account's bar (parent null) or under a menu of it. contentType 1: content
     * is the id of a send; 2: content is a url.
     */
    public JSONObject addMenu(Account account, JSONObject parent, String name, int contentType, String content) {
        JSONObject menu = new JSONObject(true);
        menu.put("id", ids.incrementAndGet());
        menu.put("pnId", account.id);
        menu.put("menuName", name);
        menu.put("contentType", contentType);
        menu.put("content", content);
        menu.put("utime", String.valueOf(System.currentTimeMillis()));
        if (parent == null) {
            menu.put("childMenu", new JSONArray());
            account.menus.add(menu);
        } else {
            parent.getJSONArray("childMenu").add(menu);
        }
        account.utime = System.currentTimeMillis();
        return menu;
    }

    /** A new article whose page this server shows; the app adds the reader's account to its url. */
    public JSONObject article(String title, String description) {
        int id = ids.incrementAndGet();
        JSONObject article = new JSONObject(true);
        article.put("id", id);
        article.put("msg_url", "http://" + server.getAddress() + "/pn/article.html?id=" + id + "&account=");
        article.put("cover_photo_url", "");
        article.put("msg_title", title);
        article.put("description", description);
        article.put("ignoreContent", 0);
        article.put("msgType", 1);
        articles.put(id, article);
        return article;
    }

    /**
     * Publishes a send of these articles and pushes it to each follower that receives the
     * account's messages. Returns the send's id.
     */
    public long publish(Account account, JSONObject... list) {
        long now = System.currentTimeMillis();
        JSONObject send = new JSONObject(true);
        send.put("pn_id", account.id);
        send.put("msg_send_id", ids.incrementAndGet());
        send.put("pn_name", account.name);
        send.put("ptime", String.valueOf(now));
        send.put("utime", String.valueOf(now));
        send.put("msg_title", list[0].getString("msg_title"));
        JSONArray articleList = new JSONArray();
        for (JSONObject article : list) {
            articleList.add(article);
        }
        send.put("list", articleList);
        sends.add(send);
        JSONObject push = new JSONObject(true);
        push.put("msgType", 31);
        push.put("msgDomain", Base64.getEncoder().encodeToString(send.toJSONString().getBytes(StandardCharsets.UTF_8)));
        for (Map.Entry<String, Map<Integer, Follow>> follower : follows.entrySet()) {
            Follow follow = follower.getValue().get(account.id);
            if (follow != null && follow.recvMsg == 1) {
                IMNativeInterface.pushServerMessage(follower.getKey(), push.toJSONString());
            }
        }
        return send.getLongValue("msg_send_id");
    }

    /** Whether the account follows the official account. */
    public boolean isFollowing(String account, Account officialAccount) {
        return follows(account).containsKey(officialAccount.id);
    }

    /** The follower's pin ("1"/"0") and receive (1/0) settings, or null when it doesn't follow. */
    public String[] settings(String account, Account officialAccount) {
        Follow follow = follows(account).get(officialAccount.id);
        return follow == null ? null : new String[]{follow.top, String.valueOf(follow.recvMsg)};
    }

    /** Answers the path only when the signature after it is the account's, else refuses. */
    private void signedRoute(String path, Function<JSONObject, JSONObject> handler) {
        server.route(path, (body, query) -> {
            String account = body.getString("account");
            String password = account == null ? null : server.users.getClientPassword(account);
            if (password == null || !UserService.md5(account + password).toUpperCase().equals(query.get("sig"))) {
                return answer("100401", null);
            }
            return handler.apply(body);
        });
    }

    private JSONObject search(JSONObject body) {
        String name = body.getString("pn_name");
        int after = body.getIntValue("lPnId");
        int limit = body.getIntValue("limit");
        Map<Integer, Follow> mine = follows(body.getString("account"));
        List<Account> found = new ArrayList<>();
        for (Account account : accounts.values()) {
            if (account.id > after && name != null && account.name.contains(name)) {
                found.add(account);
            }
        }
        found.sort((a, b) -> a.id - b.id);
        JSONArray data = new JSONArray();
        for (Account account : found.subList(0, Math.min(limit, found.size()))) {
            data.add(describe(account, mine.get(account.id)));
        }
        return answer("000000", data);
    }

    private JSONObject followed(String user) {
        JSONArray data = new JSONArray();
        for (Map.Entry<Integer, Follow> follow : follows(user).entrySet()) {
            data.add(describe(accounts.get(follow.getKey()), follow.getValue()));
        }
        return answer("000000", data);
    }

    private JSONObject one(JSONObject body) {
        Account account = accounts.get(body.getIntValue("pn_id"));
        if (account == null) {
            JSONObject gone = new JSONObject();
            gone.put("status", "610100");
            return gone;
        }
        return answer("000000", describe(account, follows(body.getString("account")).get(account.id)));
    }

    private JSONObject follow(JSONObject body) {
        Account account = accounts.get(body.getIntValue("pn_id"));
        if (account == null) {
            return answer("610100", null);
        }
        Map<Integer, Follow> mine = follows(body.getString("account"));
        mine.putIfAbsent(account.id, new Follow());
        return answer("000000", describe(account, mine.get(account.id)));
    }

    private JSONObject unfollow(JSONObject body) {
        Follow follow = follows(body.getString("account")).remove(body.getIntValue("pn_id"));
        return answer(follow == null ? "610009" : "000000", null);
    }

    /** Pins (top "1"), unpins ("0"), receives (recvMsg 1) or mutes (0) a followed account. */
    private JSONObject setting(JSONObject body, String top, int recvMsg) {
        Follow follow = follows(body.getString("account")).get(body.getIntValue("pn_id"));
        if (follow == null) {
            return answer("610009", null);
        }
        if (top != null) {
            follow.top = top;
        } else {
            follow.recvMsg = recvMsg;
        }
        follow.utime = System.currentTimeMillis();
        JSONObject data = new JSONObject();
        data.put("utime", String.valueOf(follow.utime));
        data.put("top", follow.top);
        return answer("000000", data);
    }

    /** The send a menu names (by its id), as its push body. */
    private JSONObject send(JSONObject body) {
        int pnId = body.getIntValue("pn_id");
        for (JSONObject send : sends) {
            if (send.getIntValue("pn_id") == pnId && send.getString("msg_send_id").equals(body.getString("msglist"))) {
                return answer("000000", send);
            }
        }
        return answer("610101", null);
    }

    /** The account's sends older than msg_send_id (all when 0), newest first, limit of them. */
    private JSONObject history(JSONObject body) {
        int pnId = body.getIntValue("pn_id");
        long before = body.getLongValue("msg_send_id");
        JSONArray matching = new JSONArray();
        for (int i = sends.size() - 1; i >= 0; i--) {
            JSONObject send = sends.get(i);
            if (send.getIntValue("pn_id") == pnId && (before == 0 || send.getLongValue("msg_send_id") < before)) {
                JSONObject entry = new JSONObject(true);
                entry.put("msg_send_id", send.getLongValue("msg_send_id"));
                entry.put("pn_id", pnId);
                entry.put("pushtime", send.getString("ptime"));
                entry.put("msglist", send.getJSONArray("list"));
                matching.add(entry);
            }
        }
        JSONObject answer = answer("000000", new JSONArray(matching.subList(0, Math.min(body.getIntValue("limit"), matching.size()))));
        answer.put("totalSize", matching.size());
        return answer;
    }

    private byte[] article(String id) {
        JSONObject article = id == null ? null : articles.get(Integer.valueOf(id));
        if (article == null) {
            throw new IllegalArgumentException("no article " + id);
        }
        return ("<html><body><h1>" + article.getString("msg_title") + "</h1><p>"
                + article.getString("description") + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
    }

    private JSONObject describe(Account account, Follow follow) {
        JSONObject info = new JSONObject(true);
        info.put("id", account.id);
        info.put("pn_name", account.name);
        info.put("head_pic_url", account.headPicUrl);
        info.put("summary", account.summary);
        info.put("authenticates", account.authenticates);
        info.put("has_been_concerned", follow == null ? 0 : 1);
        info.put("pn_type", account.type);
        info.put("status", 1);
        info.put("ctime", String.valueOf(account.ctime));
        info.put("utime", String.valueOf(follow == null ? account.utime : Math.max(account.utime, follow.utime)));
        info.put("top", follow == null ? "0" : follow.top);
        info.put("recvMsg", follow == null ? 0 : follow.recvMsg);
        info.put("menus", account.menus);
        return info;
    }

    private Map<Integer, Follow> follows(String account) {
        return account == null ? new ConcurrentHashMap<>() : follows.computeIfAbsent(account, key -> new ConcurrentHashMap<>());
    }

    private static JSONObject answer(String statusCode, Object data) {
        JSONObject answer = new JSONObject(true);
        answer.put("statusCode", statusCode);
        if (data != null) {
            answer.put("data", data);
        }
        return answer;
    }
}
