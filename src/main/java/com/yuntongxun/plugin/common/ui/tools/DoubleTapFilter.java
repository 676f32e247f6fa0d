package com.yuntongxun.plugin.common.ui.tools;

import java.util.HashSet;
import java.util.Set;

/**
 * Keys (screen class names) of screens already opened, so a second tap does not open them
 * twice; a screen removes its key when it closes, and sign-out clears them all.
 */
public class DoubleTapFilter {

    private static final Set<String> sKeys = new HashSet<>();

    public static synchronized void remove(String key) {
        sKeys.remove(key);
    }

    public static synchronized void clear() {
        sKeys.clear();
    }
}
