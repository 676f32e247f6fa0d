package com.yuntongxun.plugin.workstore;

import static com.yuntongxun.rongxin.lite.TestApp.waitFor;

import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.plugin.im.ui.chatting.helper.IMChattingHelper;
import com.yuntongxun.rongxin.lite.TestApp;

import org.junit.After;
import org.junit.Before;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import appserver.AppServer;

/**
 * What the work tests share: an account of their own signed in against the app-server stand-in,
 * and the platform's messages (work apps, monitor, attendance) handed in as the SDK hands them.
 */
public abstract class WorkTestSupport {

    private static final AtomicInteger USERS = new AtomicInteger();

    protected AppServer server;
    protected String user;

    @Before
    public void setUp() throws Exception {
        TestApp.signOut();
        server = TestApp.startServer();
        user = "1371100000" + USERS.incrementAndGet();
        server.users.addAccount(user, "secret", "c1", "一号公司", "赵六");
        TestApp.signIn(server, user, "secret");
    }

    @After
    public void tearDown() throws Exception {
        TestApp.signOut();
        server.stop();
    }

    /** A platform message of the session received, its payload Base64 JSON in the user data. */
    protected static ECMessage receive(String session, JSONObject payload) {
        ECMessage msg = ECMessage.createECMessage(ECMessage.Type.TXT);
        msg.setFrom(session);
        msg.setSessionId(session);
        msg.setMsgId("msg-" + System.nanoTime());
        msg.setMsgTime(System.currentTimeMillis());
        msg.setDirection(ECMessage.Direction.RECEIVE);
        msg.setBody(new ECTextMessageBody(payload.getString("title")));
        msg.setUserData("push," + Base64.encodeToString(payload.toJSONString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        IMChattingHelper.getInstance().OnReceivedMessage(msg);
        return msg;
    }

    protected static JSONObject payload(String title, String contTitle, String summary, String url) {
        JSONObject json = new JSONObject();
        json.put("title", title);
        json.put("contTitle", contTitle);
        json.put("summary", summary);
        json.put("url", url);
        json.put("createTime", String.valueOf(System.currentTimeMillis()));
        return json;
    }

    /** The text a view of a list's row shows, the list laid out on a phone's screen. */
    protected static String text(RecyclerView list, int position, int id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

}
