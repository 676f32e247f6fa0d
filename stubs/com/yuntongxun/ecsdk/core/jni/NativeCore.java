package com.yuntongxun.ecsdk.core.jni;

import com.yuntongxun.ecsdk.core.RetValueSerialNumber;

import org.json.JSONException;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the SDK's native core and the cloud behind it, which can't be had: one worker
 * thread on which every request is answered after the request has returned, the serial numbers
 * that pair them, and the cloud's memory of who is signed in here and what waits for whom.
 */
public class NativeCore {

    private static final AtomicInteger sSerial = new AtomicInteger(0);
    private static final ScheduledExecutorService sWorker = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "ecsdk-native");
            t.setDaemon(true);
            return t;
        }
    });

    /** The account signed in on this device, or null. */
    static volatile String sSignedIn;
    /** What the cloud keeps for accounts that are not signed in here: message records by account. */
    static final Map<String, List<String>> sMailboxes = new HashMap<String, List<String>>();

    static int nextSerial() {
        return sSerial.incrementAndGet();
    }

    /** A request accepted under a new serial number; its answer is run on the worker. */
    static String accept(final AnswerWithSerial answer) {
        final int serial = nextSerial();
        later(new Runnable() {
            @Override
            public void run() {
                answer.run(serial);
            }
        });
        return RetValueSerialNumber.fromSerialNum(serial);
    }

    interface AnswerWithSerial {
        void run(int serial);
    }

    /** Where a native library's events go: the object and the method it registered. */
    static class Upcall {
        volatile Object target;
        volatile String method;

        void set(Object target, String method) {
            this.target = target;
            this.method = method;
        }
    }

    /** A request answered from the cloud's memory: the payload on result[0], the code returned. */
    interface Answer {
        int run(String[] result, String user) throws JSONException;
    }

    /**
     * Accepts a request; later, holding lock, answers it for the signed-in account (170003 when
     * none is, 170002 for a record it can't read) and sends (event, payload, code, serial) to the
     * registered object.
     */
    static String request(final Object lock, final Upcall upcall, final int event, final Answer answer) {
        return accept(new AnswerWithSerial() {
            @Override
            public void run(int serial) {
                String[] result = {""};
                int code;
                synchronized (lock) {
                    try {
                        String user = sSignedIn;
                        code = user == null ? 170003 : answer.run(result, user);
                    } catch (JSONException e) {
                        code = 170002;
                    }
                }
                upcall(upcall.target, upcall.method, event, result[0], code, serial);
            }
        });
    }

    static void later(Runnable r) {
        sWorker.schedule(r, 20, TimeUnit.MILLISECONDS);
    }

    static void later(Runnable r, long delayMs) {
        sWorker.schedule(r, delayMs, TimeUnit.MILLISECONDS);
    }

    /**
     * Calls the Java object that registered for native events, by the method name it gave, with
     * (event, data, reason, serial). Returns what the method returns.
     */
    static Object upcall(Object target, String method, int event, String data, int reason, int serial) {
        if (target == null || method == null) {
            return null;
        }
        try {
            Method m = target.getClass().getMethod(method, int.class, String.class, int.class, int.class);
            return m.invoke(target, event, data, reason, serial);
        } catch (Exception e) {
            throw new RuntimeException("native upcall " + method + " failed", e);
        }
    }

    static void putMail(String account, String record) {
        synchronized (sMailboxes) {
            List<String> box = sMailboxes.get(account);
            if (box == null) {
                box = new ArrayList<String>();
                sMailboxes.put(account, box);
            }
            box.add(record);
        }
    }

    static List<String> takeMail(String account) {
        synchronized (sMailboxes) {
            List<String> box = sMailboxes.remove(account);
            return box == null ? new ArrayList<String>() : box;
        }
    }
}
