package com.yuntongxun.plugin.login.passwordlock.view;

import android.content.Context;
import android.content.SharedPreferences;

import com.yuntongxun.plugin.common.common.utils.ECPreferences;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * Keeps the gesture pattern (as its SHA-1, never the cells) and checks a drawn one against it;
 * also whether the app is locked until the pattern is drawn.
 */
public class LockPatternUtils {

    private static final String KEY_PATTERN = "com.yuntongxun.rongxin_gesture_pattern";

    /** How long drawing is blocked after five wrong patterns. Shortened while a lockout resumes. */
    public static long FAILED_ATTEMPT_TIMEOUT_MS = 30000L;

    private static LockPatternUtils sInstance;
    private static boolean sLocked;

    private LockPatternUtils() {
    }

    public static LockPatternUtils getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LockPatternUtils();
        }
        return sInstance;
    }

    public static void setLocked(boolean locked) {
        sLocked = locked;
    }

    public static boolean getLocked() {
        return sLocked;
    }

    public boolean savedPatternExists() {
        return ECPreferences.getSharedPreferences().getString(KEY_PATTERN, null) != null;
    }

    /** Saves the pattern; null forgets it. */
    public void saveLockPattern(List<LockPatternView.Cell> pattern) {
        SharedPreferences.Editor editor = ECPreferences.getSharedPreferencesEditor();
        if (pattern == null) {
            editor.remove(KEY_PATTERN);
        } else {
            editor.putString(KEY_PATTERN, patternToHash(pattern));
        }
        editor.commit();
    }

    /** Whether the drawn pattern is the saved one; false when none is saved. */
    public boolean checkPattern(List<LockPatternView.Cell> pattern) {
        String saved = ECPreferences.getSharedPreferences().getString(KEY_PATTERN, null);
        return saved != null && pattern != null && saved.equals(patternToHash(pattern));
    }

    private static String patternToHash(List<LockPatternView.Cell> pattern) {
        byte[] cells = new byte[pattern.size()];
        for (int i = 0; i < cells.length; i++) {
            cells[i] = (byte) (pattern.get(i).getRow() * 3 + pattern.get(i).getColumn());
        }
        try {
            StringBuilder hash = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(cells)) {
                hash.append(String.format("%02x", b));
            }
            return hash.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
