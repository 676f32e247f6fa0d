package appserver;

import com.alibaba.fastjson.JSONObject;

/**
 * The app-update part of the app-server stand-in: the newest version published to it, answered
 * at /common/checkVersion, and its package, served at /common/package/&lt;name&gt;.
 */
public class UpdateService {

    private final AppServer server;
    private volatile JSONObject published;
    private volatile byte[] packageBytes;

    UpdateService(AppServer server) {
        this.server = server;
        server.route("/common/checkVersion", (body, query) -> AppServer.response("000000", "",
                published == null ? new JSONObject() : published));
    }

    /**
     * Publishes a version with its package; tag "1" lets the user put it off, "2" forces it.
     */
    public void publish(int versionCode, String version, String desc, String tag, String packageName, byte[] bytes) {
        packageBytes = bytes;
        server.route("/common/package/" + packageName, (body, query) -> packageBytes);
        JSONObject info = new JSONObject();
        info.put("versionCode", versionCode);
        info.put("version", version);
        info.put("desc", desc);
        info.put("tag", tag);
        info.put("length", bytes.length);
        info.put("url", "http://" + server.getAddress() + "/common/package/" + packageName);
        published = info;
    }
}
