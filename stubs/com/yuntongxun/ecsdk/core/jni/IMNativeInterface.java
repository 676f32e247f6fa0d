package com.yuntongxun.ecsdk.core.jni;

import com.yuntongxun.ecsdk.core.RetValueSerialNumber;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the native IM library and the message cloud, in plain Java. A message sent gets
 * its send report and is delivered as a received message to the account it is addressed to (to
 * every other member of a group made with IGroupNative): at once while that account is signed in
 * here, else when it signs in. Attachments are kept in memory under a url of their own, with
 * progress reports on the way up and down.
 */
public class IMNativeInterface {

    static final int EVENT_RECEIVE_MESSAGE = 1;
    static final int EVENT_MESSAGE_NOTIFY = 2;
    static final int EVENT_SERVER_MESSAGE = 3;
    static final int EVENT_MESSAGE_REPORT = 7;
    static final int EVENT_UPLOAD_REPORT = 20;
    static final int EVENT_PROGRESS = 25;
    static final int EVENT_DOWNLOAD_REPORT = 28;
    static final int EVENT_DELETE = 33;
    static final int EVENT_SET_TOP = 257;
    static final int EVENT_GET_TOP = 258;
    static final int EVENT_RECEIPT = 260;
    static final int EVENT_DISPLAY_DETAIL = 261;
    static final int EVENT_RED_PACKET = 544;

    private static final int ERR_NOT_FOUND = 170015;

    private static Object sTarget;
    private static String sMethod;
    private static final Map<String, byte[]> sFiles = new HashMap<String, byte[]>();
    private static final Set<String> sTops = new LinkedHashSet<String>();
    private static final Map<String, Set<String>> sReaders = new HashMap<String, Set<String>>();
    private static final Set<Integer> sCancelled = java.util.Collections.synchronizedSet(new LinkedHashSet<Integer>());

    public static void setCallBackParams(Object target, String method, String signature) {
        sTarget = target;
        sMethod = method;
    }

    private static void answer(int event, String data, int reason, int serial) {
        NativeCore.upcall(sTarget, sMethod, event, data, reason, serial);
    }

    public static String sendMessage(final String json) {
        if (NativeCore.sSignedIn == null) {
            return RetValueSerialNumber.from(170003);
        }
        final String sender = NativeCore.sSignedIn;
        return NativeCore.accept(new NativeCore.AnswerWithSerial() {
            @Override
            public void run(int serial) {
                if (sCancelled.remove(serial)) {
                    answer(EVENT_MESSAGE_REPORT, "", 170020, serial);
                    return;
                }
                try {
                    JSONObject record = new JSONObject(json);
                    record.put("from", sender);
                    if (record.optString("msgId").length() == 0) {
                        record.put("msgId", sender + "|" + serial);
                    }
                    record.put("msgTime", System.currentTimeMillis());
                    if (record.has("localUrl")) {
                        String url = upload(serial, record.getString("localUrl"), record.optString("fileName"));
                        if (url == null) {
                            answer(EVENT_MESSAGE_REPORT, "", ERR_NOT_FOUND, serial);
                            return;
                        }
                        record.remove("localUrl");
                        record.put("remoteUrl", url);
                        record.put("length", sFiles.get(url).length);
                    }
                    answer(EVENT_MESSAGE_REPORT, "", 200, serial);
                    deliver(record, sender);
                } catch (JSONException e) {
                    answer(EVENT_MESSAGE_REPORT, "", 170002, serial);
                }
            }
        });
    }

    private static String upload(int serial, String localPath, String name) throws JSONException {
        byte[] data = read(new File(localPath));
        if (data == null) {
            return null;
        }
        String url = "ecsdk-cloud://files/" + serial + "/" + (name == null || name.length() == 0 ? new File(localPath).getName() : name);
        synchronized (sFiles) {
            sFiles.put(url, data);
        }
        answer(EVENT_PROGRESS, progress(data.length, data.length / 2), 200, serial);
        answer(EVENT_PROGRESS, progress(data.length, data.length), 200, serial);
        JSONObject content = new JSONObject().put("offset", String.valueOf(data.length)).put("desc", "");
        answer(EVENT_UPLOAD_REPORT, new JSONObject().put("content", content.toString()).put("url", url).toString(), 200, serial);
        return url;
    }

    private static String progress(int total, int done) throws JSONException {
        return new JSONObject().put("totalByte", total).put("progressByte", done).toString();
    }

    private static byte[] read(File file) {
        if (!file.isFile()) {
            return null;
        }
        byte[] data = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int off = 0;
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
            return data;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * To the addressee, or to each other member of the group it names; at once to whoever is
     * signed in here, into the mailbox of the others.
     */
    private static void deliver(JSONObject record, String sender) throws JSONException {
        String to = record.optString("to");
        List<String> receivers = new ArrayList<String>();
        List<String> members = IGroupNative.membersOf(to);
        if (members == null) {
            receivers.add(to);
        } else {
            record.put("sessionId", to);
            for (String member : members) {
                if (!member.equals(sender)) {
                    receivers.add(member);
                }
            }
        }
        if (members == null) {
            record.put("sessionId", sender);
        }
        for (String receiver : receivers) {
            if (receiver.equals(NativeCore.sSignedIn)) {
                answer(EVENT_RECEIVE_MESSAGE, record.toString(), 200, 0);
            } else {
                NativeCore.putMail(receiver, record.toString());
            }
        }
    }

    /** Marks a server message among the records kept for an account. */
    private static final String SERVER_MESSAGE = "server:";

    /**
     * Hands the account what waited for it while it was not signed in here.
     */
    static void deliverWaiting(String account) {
        for (String record : NativeCore.takeMail(account)) {
            if (record.startsWith(SERVER_MESSAGE)) {
                answer(EVENT_SERVER_MESSAGE, record.substring(SERVER_MESSAGE.length()), 200, 0);
            } else {
                answer(EVENT_RECEIVE_MESSAGE, record, 200, 0);
            }
        }
    }

    /**
     * The app's server pushes a text to an account through the cloud: at once while that account
     * is signed in here, else when it signs in.
     */
    public static void pushServerMessage(final String account, final String text) {
        NativeCore.later(new Runnable() {
            @Override
            public void run() {
                if (account.equals(NativeCore.sSignedIn)) {
                    answer(EVENT_SERVER_MESSAGE, text, 200, 0);
                } else {
                    NativeCore.putMail(account, SERVER_MESSAGE + text);
                }
            }
        });
    }

    public static void notifyPush() {
        final String account = NativeCore.sSignedIn;
        if (account != null) {
            NativeCore.later(new Runnable() {
                @Override
                public void run() {
                    deliverWaiting(account);
                }
            });
        }
    }

    public static String downloadFile(final String remoteUrl, final String localPath) {
        return NativeCore.accept(new NativeCore.AnswerWithSerial() {
            @Override
            public void run(int serial) {
                byte[] data;
                synchronized (sFiles) {
                    data = sFiles.get(remoteUrl);
                }
                try {
                    if (data == null) {
                        answer(EVENT_DOWNLOAD_REPORT, new JSONObject().put("content", "0").put("url", remoteUrl).toString(), ERR_NOT_FOUND, serial);
                        return;
                    }
                    File file = new File(localPath);
                    if (file.getParentFile() != null) {
                        file.getParentFile().mkdirs();
                    }
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        out.write(data);
                    }
                    answer(EVENT_PROGRESS, progress(data.length, data.length), 200, serial);
                    answer(EVENT_DOWNLOAD_REPORT, new JSONObject().put("content", String.valueOf(data.length)).put("url", remoteUrl).toString(), 200, serial);
                } catch (IOException e) {
                    answer(EVENT_DOWNLOAD_REPORT, "{\"content\":\"0\"}", 170011, serial);
                } catch (JSONException e) {
                    answer(EVENT_DOWNLOAD_REPORT, "{\"content\":\"0\"}", 170002, serial);
                }
            }
        });
    }

    private static String simple(final int event, final int reason, final String data) {
        return NativeCore.accept(new NativeCore.AnswerWithSerial() {
            @Override
            public void run(int serial) {
                answer(event, data, NativeCore.sSignedIn == null ? 170003 : reason, serial);
            }
        });
    }

    public static String deleteMessage(String msgId) {
        return simple(EVENT_DELETE, 200, msgId);
    }

    public static String operateMessage(String msgId, int operatorId) {
        return simple(EVENT_MESSAGE_REPORT, 200, msgId);
    }

    /**
     * Marks the message read by the signed-in account; its sender, when signed in here, is told.
     */
    public static String readMessage(final String sender, final String msgId, int status) {
        final String reader = NativeCore.sSignedIn;
        synchronized (sReaders) {
            Set<String> readers = sReaders.get(msgId);
            if (readers == null) {
                readers = new LinkedHashSet<String>();
                sReaders.put(msgId, readers);
            }
            if (reader != null) {
                readers.add(reader);
            }
        }
        if (reader != null && reader.equals(sender)) {
            NativeCore.later(new Runnable() {
                @Override
                public void run() {
                    try {
                        answer(EVENT_MESSAGE_NOTIFY, new JSONObject().put("type", "READ").put("msgId", msgId)
                                .put("sender", reader).put("sessionId", reader).toString(), 200, 0);
                    } catch (JSONException e) {
                        // plain values
                    }
                }
            });
        }
        return simple(EVENT_MESSAGE_REPORT, 200, msgId);
    }

    public static String queryMessageReceipt(String userName, String msgId) {
        JSONArray readers;
        synchronized (sReaders) {
            Set<String> set = sReaders.get(msgId);
            readers = set == null ? new JSONArray() : new JSONArray(set);
        }
        return simple(EVENT_RECEIPT, 200, readers.toString());
    }

    public static String setTopContact(String id, boolean top) {
        synchronized (sTops) {
            if (top) {
                sTops.add(id);
            } else {
                sTops.remove(id);
            }
        }
        return simple(EVENT_SET_TOP, 200, id);
    }

    public static String getTopContacts() {
        synchronized (sTops) {
            return simple(EVENT_GET_TOP, 200, new JSONArray(sTops).toString());
        }
    }

    public static void cancelSendMessage(int serialNumber) {
        sCancelled.add(serialNumber);
    }

    public static String getRedpacketToken() {
        return simple(EVENT_RED_PACKET, 200, NativeCore.sSignedIn + ":" + System.currentTimeMillis());
    }

    public static String setPushDisplayDetail(int type) {
        return simple(EVENT_DISPLAY_DETAIL, 200, String.valueOf(type));
    }

    public static String setGroupMessageOption(String groupId, boolean anonymity) {
        return simple(EVENT_MESSAGE_REPORT, IGroupNative.membersOf(groupId) == null ? 590010 : 200, groupId);
    }

    /**
     * Do-not-disturb for a contact; answered through the core's account handler.
     */
    public static String setDisturb(final String contact, final boolean disturb) {
        return NativeCore.accept(new NativeCore.AnswerWithSerial() {
            @Override
            public void run(int serial) {
                NativeInterface.answer(NativeInterface.EVENT_DISTURB, contact, NativeCore.sSignedIn == null ? 170003 : 200, serial);
            }
        });
    }
}
