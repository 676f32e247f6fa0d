package com.yuntongxun.plugin.okhttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;
import com.yuntongxun.plugin.common.RXConfig;
import com.yuntongxun.plugin.common.common.utils.ECPreferenceSettings;
import com.yuntongxun.plugin.common.common.utils.ECPreferences;
import com.yuntongxun.plugin.okhttp.common.BaseRequestService;
import com.yuntongxun.plugin.okhttp.pbsbase.Request;
import com.yuntongxun.plugin.okhttp.pbsbase.RequestBean;
import com.yuntongxun.plugin.okhttp.pbsbase.Response;
import com.yuntongxun.plugin.okhttp.pbsbase.ResponseHead;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

@RunWith(RobolectricTestRunner.class)
public class SimpleCallBackTest {

    interface UserService {
        @POST("/user/info")
        Call<Response<Info>> info(@Body Request<Map<String, String>> request);
    }

    public static class Info {
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    static class Result extends SimpleCallBack<Info> {
        ResponseHead head;
        Info info;
        Throwable failure;
        boolean done;

        @Override
        public void onGetResult(ResponseHead head, Info result) {
            this.head = head;
            this.info = result;
            done = true;
        }

        @Override
        protected void onFail(Throwable e) {
            failure = e;
            done = true;
        }
    }

    private final String[] received = new String[1];

    @Test
    public void followsTheServerSetAndHandsAnyHeadToOnGetResultAndTransportFailuresToOnFail() throws Exception {
        HttpServer gone = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        gone.start();
        gone.stop(0);
        Result failed = ask(gone.getAddress().getPort());
        assertNotNull(failed.failure);
        assertNull(failed.head);

        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/user/info", exchange -> {
            received[0] = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] answer = ("{\"Response\":{\"head\":{\"statusCode\":\"111111\",\"statusMsg\":\"denied\"},"
                    + "\"body\":{\"name\":\"alice\"}}}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        try {
            Result result = ask(server.getAddress().getPort());
            assertNull(result.failure);
            assertEquals("111111", result.head.getStatusCode());
            assertEquals("alice", result.info.getName());
            JSONObject request = JSON.parseObject(received[0]).getJSONObject("Request");
            assertEquals("a1", request.getJSONObject("body").getString("account"));
            assertEquals(14, request.getJSONObject("head").getString("reqtime").length());
        } finally {
            server.stop(0);
        }
    }

    /** Points the app at a server the way the settings do, then asks it through the PBS client. */
    private Result ask(int port) throws InterruptedException {
        ECPreferences.getSharedPreferencesEditor()
                .putString(ECPreferenceSettings.SETTINGS_SERVERIP.getId(), "127.0.0.1:" + port).commit();
        RXConfig.initBaseIp();
        Result result = new Result();
        BaseRequestService.getRequestPBSService().create(UserService.class)
                .info(new Request<>(new RequestBean<>(Collections.singletonMap("account", "a1"))))
                .enqueue(result);
        for (int i = 0; i < 500 && !result.done; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result;
    }
}
