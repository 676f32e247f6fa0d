package appserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.yuntongxun.ecsdk.core.jni.IMNativeInterface;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's server (the host of RXConfig.BASE_URL): a small HTTP server on this
 * machine that keeps in memory what it is sent. Requests come in the envelope
 * {"Request":{"head":…,"body":…}} and are answered in {"Response":{"head":{statusCode,statusMsg},"body":…}}.
 * Each area adds its endpoints with {@link #route}: sign-in's are in {@link UserService}, the
 * app update's in {@link UpdateService}, the official accounts' in {@link OfficialAccountService}.
 * Its file server (in {@link CircleService}) keeps the message cloud's attachments too.
 */
public class AppServer {

    /** Answers one endpoint: a JSON-able answer, or bytes (an image). */
    public interface Handler {
        Object handle(JSONObject body, Map<String, String> query) throws Exception;
    }

    private final HttpServer server;
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    public final UserService users;
    public final UpdateService updates;
    public final ImService im;
    public final FavoriteService favorites;
    public final EnterpriseService enterprise;
    public final OfficialAccountService officialAccounts;
    public final CircleService circle;
    public final LiveChannelService live;
    public final WorkStoreService workStore;

    /** Starts on the port of 127.0.0.1, a free one for 0. */
    public AppServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::dispatch);
        server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "app-server");
            thread.setDaemon(true);
            return thread;
        }));
        users = new UserService(this);
        updates = new UpdateService(this);
        im = new ImService(this);
        favorites = new FavoriteService(this);
        enterprise = new EnterpriseService(this, users);
        officialAccounts = new OfficialAccountService(this);
        circle = new CircleService(this);
        live = new LiveChannelService(this);
        workStore = new WorkStoreService(this);
        server.start();
        IMNativeInterface.setFileServer("http://" + getAddress());
    }

    /** "host:port", the form of the app's server setting. */
    public String getAddress() {
        return "127.0.0.1:" + getPort();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    public void stop() {
        server.stop(0);
    }

    /** The answer envelope. */
    public static JSONObject response(String statusCode, String statusMsg, Object body) {
        JSONObject head = new JSONObject();
        head.put("statusCode", statusCode);
        head.put("statusMsg", statusMsg);
        JSONObject response = new JSONObject();
        response.put("head", head);
        response.put("body", body);
        JSONObject envelope = new JSONObject();
        envelope.put("Response", response);
        return envelope;
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            Handler handler = routes.get(path);
            // A path under a folder's route (a signature, a page): the nearest such folder, the rest
            // of the path as "sig".
            for (int slash = path.lastIndexOf('/'); handler == null && slash >= 0; slash = path.lastIndexOf('/', slash - 1)) {
                handler = routes.get(path.substring(0, slash + 1));
                query.put("sig", path.substring(slash + 1));
            }
            if (handler == null) {
                send(exchange, 404, "text/plain", new byte[0]);
                return;
            }
            JSONObject body = null;
            byte[] raw = IMNativeInterface.readAll(exchange.getRequestBody());
            String text = new String(raw, StandardCharsets.UTF_8);
            if (!text.trim().startsWith("{") && raw.length > 0) {
                // a file upload: its bytes as they came
                body = new JSONObject();
                body.put("bytes", raw);
            } else if (text.trim().startsWith("{")) {
                JSONObject request = JSON.parseObject(text).getJSONObject("Request");
                body = request == null ? JSON.parseObject(text) : request.getJSONObject("body");
            }
            Object result = handler.handle(body == null ? new JSONObject() : body, query);
            if (result == null) {
                // nothing there
                send(exchange, 404, "text/plain", new byte[0]);
            } else if (result instanceof byte[]) {
                send(exchange, 200, path.endsWith("Code") ? "image/png" : path.endsWith(".html")
                        ? "text/html;charset=UTF-8" : "application/octet-stream", (byte[]) result);
            } else {
                send(exchange, 200, "application/json;charset=UTF-8", JSON.toJSONString(result).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(data);
            }
        }
        exchange.close();
    }
}
