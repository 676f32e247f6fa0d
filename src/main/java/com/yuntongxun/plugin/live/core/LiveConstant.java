package com.yuntongxun.plugin.live.core;

import java.util.HashMap;
import java.util.Map;

/**
 * Senders of the live room's system lines (welcome, join and exit, gifts) and the label each is
 * shown under instead of a nickname.
 */
public class LiveConstant {

    private static final Map<String, String> NOTIFY = new HashMap<>();

    static {
        NOTIFY.put("1000", "系统消息");
    }

    public static boolean containsKey(String from) {
        return from != null && NOTIFY.containsKey(from);
    }

    public static String getNotifyStr(String from) {
        return NOTIFY.get(from);
    }
}
