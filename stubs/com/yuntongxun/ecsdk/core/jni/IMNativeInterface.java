package com.yuntongxun.ecsdk.core.jni;

import com.yuntongxun.ecsdk.core.RetValueSerialNumber;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the native IM library and the message cloud, in plain Java. A message sent gets
 * its send report and is delivered as a received message to the account it is addressed to (to
 * every other member of a group made with IGroupNative; a group's message from a non-member or to a
 * group no longer there is refused): at once while that account is signed in
 * here, else when it signs in (the pushes asked for after the connect end with the news that all
 * kept ones are in). Attachments go up to the app server's file server over HTTP
 * (setFileServer) and are fetched from the address it answers, with progress reports on the way
 * up and down. The cloud keeps each message sent until it is deleted
 * or called back, who has read it (the sender is told of each read), the group notices of
 * IGroupNative and each account's do-not-disturb contacts. A message from another device comes in
 * through messageIn.
 */
public class IMNativeInterface {

    static final int EVENT_RECEIVE_MESSAGE = 1;
    static final int EVENT_MESSAGE_NOTIFY = 2;
    static final int EVENT_GROUP_NOTICE = 3;
    static final int EVENT_SERVER_MESSAGE = 4;
    static final int EVENT_OFFLINE_COMPLETION = 5;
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
    /** "http://host:port" of the file server the attachments go to. */
    private static String sFileServer;
    private static final Set<String> sTops = new LinkedHashSet<String>();
    /** msgId → reader → when it was read. */
    private static final Map<String, Map<String, Long>> sReaders = new HashMap<String, Map<String, Long>>();
    /** msgId → the record of each message sent and not deleted or called back. */
    private static final Map<String, JSONObject> sMessages = new HashMap<String, JSONObject>();
    /** account → the contacts it set to do not disturb. */
    private static final Map<String, Set<String>> sDisturb = new HashMap<String, Set<String>>();
    private static final Set<Integer> sCancelled = java.util.Collections.synchronizedSet(new LinkedHashSet<Integer>());

    public static void setFileServer(String address) {
        sFileServer = address;
    }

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
                    // a group's message: only from a member of a group still there
                    List<String> members = IGroupNative.membersOf(record.optString("to"));
                    if (record.optString("to").toLowerCase().startsWith("g") && (members == null || !members.contains(sender))) {
                        answer(EVENT_MESSAGE_REPORT, "", members == null ? IGroupNative.ERR_NO_GROUP : IGroupNative.ERR_NO_MEMBER, serial);
                        return;
                    }
                    if (record.has("localUrl")) {
                        File file = new File(record.getString("localUrl"));
                        String url = upload(serial, file, record.optString("fileName"));
                        if (url == null) {
                            answer(EVENT_MESSAGE_REPORT, "", ERR_NOT_FOUND, serial);
                            return;
                        }
                        record.remove("localUrl");
                        record.put("remoteUrl", url);
                        record.put("length", file.length());
                    }
                    answer(EVENT_MESSAGE_REPORT, "", 200, serial);
                    deliver(record, sender);
                } catch (JSONException e) {
                    answer(EVENT_MESSAGE_REPORT, "", 170002, serial);
                }
            }
        });
    }

    private static String upload(int serial, File file, String name) throws JSONException {
        byte[] data = read(file);
        String url = data == null ? null : store(data, name == null || name.length() == 0 ? file.getName() : name);
        if (url == null) {
            return null;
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
        try (FileInputStream in = new FileInputStream(file)) {
            return readAll(in);
        } catch (IOException e) {
            return null;
        }
    }

    /** All the stream's bytes (the app server reads its requests with it too). */
    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Puts the bytes on the file server under the name; the address they are fetched from, or null. */
    private static String store(byte[] data, String name) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(sFileServer
                    + "/2015-03-26/Corp/yuntongxun/Upload/VTM?fileName=" + URLEncoder.encode(name, "UTF-8")).openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(data);
            }
            try (InputStream in = connection.getInputStream()) {
                String url = new JSONObject(new String(readAll(in), "UTF-8")).optString("downloadUrl");
                return url.length() == 0 ? null : url;
            }
        } catch (IOException | JSONException e) {
            return null;
        }
    }

    /** The bytes at the address, fetched over HTTP, or null. */
    private static byte[] fetch(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return readAll(in);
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
        List<String> members = IGroupNative.membersOf(to);
        record.put("sessionId", members == null ? sender : to);
        synchronized (sMessages) {
            sMessages.put(record.optString("msgId"), record);
        }
        post(receiversOf(to, sender), EVENT_RECEIVE_MESSAGE, record);
    }

    /** The addressee, or the other members of the group it names. */
    private static List<String> receiversOf(String to, String sender) {
        List<String> receivers = new ArrayList<String>();
        List<String> members = IGroupNative.membersOf(to);
        if (members == null) {
            receivers.add(to);
        } else {
            for (String member : members) {
                if (!member.equals(sender)) {
                    receivers.add(member);
                }
            }
        }
        return receivers;
    }

    /**
     * Sends the event (a message, a message notice or a group notice) at once to whoever of the
     * accounts is signed in here, into the mailbox of the others.
     */
    static void post(List<String> accounts, int event, JSONObject data) throws JSONException {
        JSONObject mail = new JSONObject(data.toString()).put("_event", event);
        for (String account : accounts) {
            if (account.equals(NativeCore.sSignedIn)) {
                answer(event, data.toString(), 200, 0);
            } else {
                NativeCore.putMail(account, mail.toString());
            }
        }
    }

    /**
     * Hands the account what waited for it while it was not signed in here.
     */
    static void deliverWaiting(String account) {
        for (String mail : NativeCore.takeMail(account)) {
            try {
                JSONObject record = new JSONObject(mail);
                int event = record.optInt("_event", EVENT_RECEIVE_MESSAGE);
                record.remove("_event");
                answer(event, record.toString(), 200, 0);
            } catch (JSONException e) {
                answer(EVENT_RECEIVE_MESSAGE, mail, 200, 0);
            }
        }
    }

    /**
     * The app's server pushes a text (JSON) to an account through the cloud: at once while that
     * account is signed in here, else when it signs in.
     */
    public static void pushServerMessage(final String account, final String text) {
        NativeCore.later(new Runnable() {
            @Override
            public void run() {
                try {
                    post(java.util.Collections.singletonList(account), EVENT_SERVER_MESSAGE, new JSONObject(text));
                } catch (JSONException e) {
                    throw new IllegalArgumentException(text, e);
                }
            }
        });
    }

    /**
     * Another device, signed in as from, sends the account signed in here a message (a record as
     * sendMessage takes it).
     */
    public static void messageIn(final String from, final String json) {
        final String to = NativeCore.sSignedIn;
        NativeCore.later(new Runnable() {
            @Override
            public void run() {
                try {
                    deliver(new JSONObject(json).put("from", from).put("to", to)
                            .put("msgId", from + "|" + NativeCore.nextSerial()).put("msgTime", System.currentTimeMillis()), from);
                } catch (JSONException e) {
                    throw new IllegalArgumentException(json, e);
                }
            }
        });
    }

    /** Removes the message's waiting copies from every mailbox. */
    private static void dropMail(String msgId) {
        synchronized (NativeCore.sMailboxes) {
            for (List<String> box : NativeCore.sMailboxes.values()) {
                for (java.util.Iterator<String> it = box.iterator(); it.hasNext(); ) {
                    if (it.next().contains("\"msgId\":\"" + msgId + "\"")) {
                        it.remove();
                    }
                }
            }
        }
    }

    public static void notifyPush() {
        final String account = NativeCore.sSignedIn;
        if (account != null) {
            NativeCore.later(new Runnable() {
                @Override
                public void run() {
                    deliverWaiting(account);
                    answer(EVENT_OFFLINE_COMPLETION, "", 200, 0);
                }
            });
        }
    }

    public static String downloadFile(final String remoteUrl, final String localPath) {
        return NativeCore.accept(new NativeCore.AnswerWithSerial() {
            @Override
            public void run(int serial) {
                byte[] data = fetch(remoteUrl);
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

    /** The cloud forgets the message: its record, its waiting copies and its reads. */
    public static String deleteMessage(final String msgId) {
        JSONObject record;
        synchronized (sMessages) {
            record = sMessages.remove(msgId);
        }
        if (record != null) {
            dropMail(msgId);
            synchronized (sReaders) {
                sReaders.remove(msgId);
            }
        }
        return simple(EVENT_DELETE, record == null ? ERR_NOT_FOUND : 200, msgId);
    }

    /**
     * Calls a message back (its sender only): the copies not yet delivered are dropped and every
     * receiver is told (WITHDRAW).
     */
    public static String operateMessage(final String msgId, int operatorId) {
        final String user = NativeCore.sSignedIn;
        final JSONObject record;
        synchronized (sMessages) {
            JSONObject r = sMessages.get(msgId);
            record = r != null && r.optString("from").equals(user) ? sMessages.remove(msgId) : null;
        }
        if (record != null) {
            dropMail(msgId);
            try {
                post(receiversOf(record.optString("to"), user), EVENT_MESSAGE_NOTIFY, new JSONObject().put("type", "WITHDRAW")
                        .put("msgId", msgId).put("sender", user).put("sessionId", record.optString("sessionId")));
            } catch (JSONException e) {
                // plain values
            }
        }
        return simple(EVENT_MESSAGE_REPORT, record == null ? ERR_NOT_FOUND : 200, msgId);
    }

    /**
     * Marks the message read by the signed-in account; its sender is told, at once when signed in
     * here, else when it signs in.
     */
    public static String readMessage(final String sender, final String msgId, int status) {
        final String reader = NativeCore.sSignedIn;
        JSONObject record;
        synchronized (sMessages) {
            record = sMessages.get(msgId);
        }
        boolean first = false;
        synchronized (sReaders) {
            Map<String, Long> readers = sReaders.get(msgId);
            if (readers == null) {
                readers = new java.util.LinkedHashMap<String, Long>();
                sReaders.put(msgId, readers);
            }
            if (reader != null && !readers.containsKey(reader)) {
                readers.put(reader, System.currentTimeMillis());
                first = true;
            }
        }
        if (first && sender != null && !sender.equals(reader)) {
            String group = record == null ? null : record.optString("to");
            final String session = group != null && IGroupNative.membersOf(group) != null ? group : reader;
            NativeCore.later(new Runnable() {
                @Override
                public void run() {
                    try {
                        post(java.util.Collections.singletonList(sender), EVENT_MESSAGE_NOTIFY, new JSONObject().put("type", "READ")
                                .put("msgId", msgId).put("sender", reader).put("sessionId", session));
                    } catch (JSONException e) {
                        // plain values
                    }
                }
            });
        }
        return simple(EVENT_MESSAGE_REPORT, 200, msgId);
    }

    /** Who has read the message, with when. */
    public static Map<String, Long> readersOf(String msgId) {
        synchronized (sReaders) {
            Map<String, Long> readers = sReaders.get(msgId);
            return readers == null ? new HashMap<String, Long>() : new java.util.LinkedHashMap<String, Long>(readers);
        }
    }

    /** The contacts the account set to do not disturb. */
    public static Set<String> disturbOf(String account) {
        synchronized (sDisturb) {
            Set<String> set = sDisturb.get(account);
            return set == null ? new LinkedHashSet<String>() : new LinkedHashSet<String>(set);
        }
    }

    public static String queryMessageReceipt(String userName, String msgId) {
        return simple(EVENT_RECEIPT, 200, new JSONArray(readersOf(msgId).keySet()).toString());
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
     * Do-not-disturb for a contact, kept for the signed-in account; answered through the core's
     * account handler.
     */
    public static String setDisturb(final String contact, final boolean disturb) {
        return NativeCore.accept(new NativeCore.AnswerWithSerial() {
            @Override
            public void run(int serial) {
                String user = NativeCore.sSignedIn;
                if (user != null) {
                    synchronized (sDisturb) {
                        Set<String> set = sDisturb.get(user);
                        if (set == null) {
                            set = new LinkedHashSet<String>();
                            sDisturb.put(user, set);
                        }
                        if (disturb) {
                            set.add(contact);
                        } else {
                            set.remove(contact);
                        }
                    }
                }
                NativeInterface.answer(NativeInterface.EVENT_DISTURB, contact, user == null ? 170003 : 200, serial);
            }
        });
    }
}
