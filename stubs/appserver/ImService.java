package appserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.yuntongxun.ecsdk.core.jni.IGroupNative;
import com.yuntongxun.ecsdk.core.jni.IMNativeInterface;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The messaging part of the app-server stand-in, answered from what the message cloud stand-in
 * (IMNativeInterface, IGroupNative) keeps: /im/queryMessageReadStatus (who of a group has read a
 * message), /im/sweepCode (joins a group by its QR code, which is the group's id),
 * /im/getMsgNoDisturb, and /im/getEncryptCode (a new file key, kept under its node id).
 */
public class ImService {

    private final SecureRandom random = new SecureRandom();
    /** fileNodeId → fileKey of the keys handed out. */
    public final Map<String, String> fileKeys = new ConcurrentHashMap<>();

    ImService(AppServer server) {
        server.route("/im/queryMessageReadStatus", (body, query) -> readStatus(body));
        server.route("/im/sweepCode", (body, query) -> {
            int code = IGroupNative.joinByQRCode(body.getString("code"), body.getString("account"));
            return status(code == 200 ? "000000" : String.valueOf(code));
        });
        server.route("/im/getMsgNoDisturb", (body, query) -> {
            JSONObject answer = status("000000");
            answer.put("contacts", new JSONArray(new ArrayList<Object>(IMNativeInterface.disturbOf(body.getString("account")))));
            return answer;
        });
        server.route("/im/getEncryptCode", (body, query) -> {
            JSONObject key = new JSONObject();
            key.put("fileNodeId", "node" + random.nextInt(Integer.MAX_VALUE));
            key.put("fileKey", String.format("%016x", random.nextLong()));
            fileKeys.put(key.getString("fileNodeId"), key.getString("fileKey"));
            return AppServer.response("000000", "", key);
        });
    }

    private static JSONObject status(String code) {
        JSONObject answer = new JSONObject();
        answer.put("statusCode", code);
        return answer;
    }

    /** One page (from 1) of the readers (type 1) or of the members yet to read (type 2). */
    private JSONObject readStatus(JSONObject body) {
        List<String> members = IGroupNative.membersOf(body.getString("groupId"));
        if (members == null) {
            return status("590010");
        }
        Map<String, Long> readers = IMNativeInterface.readersOf(body.getString("msgId"));
        List<JSONObject> read = new ArrayList<>();
        List<JSONObject> unread = new ArrayList<>();
        for (String member : members) {
            if (member.equals(body.getString("sender"))) {
                continue;
            }
            JSONObject item = new JSONObject();
            item.put("useracc", member);
            Long time = readers.get(member);
            if (time != null) {
                item.put("time", String.valueOf(time));
                read.add(item);
            } else {
                item.put("time", "0");
                unread.add(item);
            }
        }
        List<JSONObject> list = body.getIntValue("type") == 1 ? read : unread;
        int size = Math.max(1, body.getIntValue("pageSize"));
        int from = Math.max(0, body.getIntValue("pageNo") - 1) * size;
        JSONObject answer = status("000000");
        answer.put("result", list.subList(Math.min(from, list.size()), Math.min(from + size, list.size())));
        answer.put("readCount", String.valueOf(read.size()));
        answer.put("unReadCount", String.valueOf(unread.size()));
        return answer;
    }
}
