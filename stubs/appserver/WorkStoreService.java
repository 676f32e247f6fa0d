/*
 * Apps and banners are kept in publishing order and shared by all accounts; only the installed
 * sets are per account, made empty on first use. getAllApps returns a page of copies marked
 * installStatus 1 or 2, with page and pageSize raised to at least 1, and getMyApps returns
 * installed copies grouped by ascending groupId; an app whose isForcedInstall is above 1 counts as
 * installed for any account. A clock-in is kept, with status 0, only when it has both account and
 * longitude, else status 1 is answered. The HTML routes give one small page with an empty OnJSEvt,
 * and the approval page needs a sig of exactly four slash-separated parts whose password MD5 the
 * user service accepts.
 */
package appserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The work-store part of the app-server stand-in: the mini apps and banners published to it, each
 * account's installed apps (/common/appstore/*), the clock-ins sent by quick attendance
 * (/webhtml/asi/jsdkadd), the pages of the web apps and of attendance (/h5/, /webhtml/kaoqing/),
 * the approval page of an account whose password's MD5 is given (/public/checkUser/u/…/p/…), and
 * files to download (/work/file/).
 */
public class WorkStoreService {

    private final AppServer server;
    /** The apps as published: appId, appName, appType, appUrl, appCode, groupId, groupName, publicStatus, isForcedInstall, … */
    private final List<JSONObject> apps = new CopyOnWriteArrayList<>();
    private final List<JSONObject> banners = new CopyOnWriteArrayList<>();
    /** account → ids of the apps it installed. */
    private final Map<String, Set<Integer>> installed = new ConcurrentHashMap<>();
    /** The clock-ins received, as sent. */
    public final List<JSONObject> clockIns = new CopyOnWriteArrayList<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    WorkStoreService(AppServer server) {
        this.server = server;
        server.route("/common/appstore/getAppStoreBanners", (body, query) -> bannerList());
        server.route("/common/appstore/getAllApps", (body, query) -> allApps(body));
        server.route("/common/appstore/installApps", (body, query) -> install(body));
        server.route("/common/appstore/getMyApps", (body, query) -> myApps(body.getString("account")));
        server.route("/webhtml/asi/jsdkadd", (body, query) -> clockIn(body));
        server.route("/webhtml/kaoqing/", (body, query) -> page("考勤"));
        server.route("/h5/", (body, query) -> page("work app"));
        server.route("/public/checkUser/", (body, query) -> approval(query.get("sig").split("/")));
        server.route("/work/file/", (body, query) -> files.get(query.get("sig")));
    }

    /** Publishes an app; its appUrl may name a page of this server as "/h5/…". */
    public JSONObject addApp(int appId, String appName, int appType, String appUrl, int groupId, String groupName,
                             int publicStatus, int isForcedInstall) {
        JSONObject app = new JSONObject();
        app.put("appId", appId);
        app.put("appName", appName);
        app.put("appType", appType);
        app.put("appUrl", appUrl != null && appUrl.startsWith("/") ? url(appUrl) : appUrl);
        app.put("appCode", "app" + appId);
        app.put("appGroup", String.valueOf(groupId));
        app.put("groupId", groupId);
        app.put("groupName", groupName);
        app.put("groupCode", "g" + groupId);
        app.put("publicStatus", publicStatus);
        app.put("isForcedInstall", isForcedInstall);
        app.put("isHidden", 0);
        apps.add(app);
        return app;
    }

    public void addBanner(String title, String url, String image) {
        JSONObject banner = new JSONObject();
        banner.put("title", title);
        banner.put("url", url);
        banner.put("image", image);
        banners.add(banner);
    }

    /** Serves a file at the returned url. */
    public String addFile(String name, byte[] bytes) {
        files.put(name, bytes);
        return url("/work/file/" + name);
    }

    /** The ids of the apps the account installed. */
    public Set<Integer> installedOf(String account) {
        return installed.computeIfAbsent(account, a -> ConcurrentHashMap.newKeySet());
    }

    private String url(String path) {
        return "http://" + server.getAddress() + path;
    }

    private boolean isInstalled(String account, JSONObject app) {
        return app.getIntValue("isForcedInstall") > 1 || installedOf(account).contains(app.getInteger("appId"));
    }

    private Object bannerList() {
        JSONObject answer = new JSONObject();
        answer.put("dataList", new JSONArray(new java.util.ArrayList<Object>(banners)));
        return AppServer.response("000000", "", answer);
    }

    private Object allApps(JSONObject body) {
        int page = Math.max(1, body.getIntValue("currentPage"));
        int size = Math.max(1, body.getIntValue("pageSize"));
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * size; i < apps.size() && i < page * size; i++) {
            JSONObject app = (JSONObject) apps.get(i).clone();
            app.put("installStatus", isInstalled(body.getString("account"), app) ? 1 : 2);
            list.add(app);
        }
        int totalPages = (apps.size() + size - 1) / size;
        JSONObject pageInfo = new JSONObject();
        pageInfo.put("currentPage", page);
        pageInfo.put("pageSize", size);
        pageInfo.put("totalRows", apps.size());
        pageInfo.put("totalPages", totalPages);
        pageInfo.put("hasNextPage", page < totalPages ? "1" : "0");
        pageInfo.put("dataList", list);
        JSONObject answer = new JSONObject();
        answer.put("page", pageInfo);
        return AppServer.response("000000", "", answer);
    }

    private Object install(JSONObject body) {
        Set<Integer> mine = installedOf(body.getString("account"));
        Integer appId = body.getInteger("appId");
        if ("1".equals(body.getString("type"))) {
            mine.add(appId);
        } else if ("2".equals(body.getString("type"))) {
            mine.remove(appId);
        } else {
            return AppServer.response("111700", "unknown type", null);
        }
        return AppServer.response("000000", "", new JSONObject());
    }

    /** The installed apps of the account by group. */
    private Object myApps(String account) {
        Map<Integer, JSONObject> groups = new java.util.TreeMap<>();
        for (JSONObject app : apps) {
            if (!isInstalled(account, app)) {
                continue;
            }
            JSONObject group = groups.get(app.getInteger("groupId"));
            if (group == null) {
                group = new JSONObject();
                group.put("groupId", app.getInteger("groupId"));
                group.put("groupName", app.getString("groupName"));
                group.put("groupCode", app.getString("groupCode"));
                group.put("appList", new JSONArray());
                groups.put(app.getInteger("groupId"), group);
            }
            JSONObject mine = (JSONObject) app.clone();
            mine.put("installStatus", 1);
            group.getJSONArray("appList").add(mine);
        }
        JSONObject answer = new JSONObject();
        answer.put("groupList", new JSONArray(new java.util.ArrayList<Object>(groups.values())));
        return AppServer.response("000000", "", answer);
    }

    private Object clockIn(JSONObject body) {
        JSONObject resp = new JSONObject();
        resp.put("status", body.getString("account") == null || body.getString("longitude") == null ? "1" : "0");
        if ("0".equals(resp.getString("status"))) {
            clockIns.add(body);
        }
        JSONObject answer = new JSONObject();
        answer.put("resp", resp);
        return answer;
    }

    /** The approval page for "u/account/p/passmd5", when the account has that password. */
    private byte[] approval(String[] user) {
        return user.length == 4 && server.users.checkPassword(user[1], user[3]) ? page("审批") : null;
    }

    private byte[] page(String title) {
        return ("<html><head><title>" + title + "</title><script>function OnJSEvt(type, json) {}</script></head><body>"
                + title + "</body></html>").getBytes(StandardCharsets.UTF_8);
    }
}
