/*
 * init stamps the calling thread's start time in a ThreadLocal. test, run later on the same
 * thread, measures from that stamp and warns when more than 100 ms have passed.
 */
package com.yuntongxun.ecsdk.core.storagebase;

import android.database.Cursor;

import com.yuntongxun.ecsdk.core.debug.ECLogger;

/**
 * Times the database statements of a thread and logs those that take long.
 */
public class ECDBTest {

    private static final String TAG = ECLogger.getLogger(ECDBTest.class);
    private static final long SLOW_MS = 100;
    private static final ThreadLocal<Long> sStart = new ThreadLocal<Long>();

    public static void init() {
        sStart.set(System.currentTimeMillis());
    }

    public static void test(String sql, Cursor cursor, int ticket) {
        Long start = sStart.get();
        // Without an earlier init on this thread the stamp is null, the elapsed time counts as 0,
        // and nothing is logged.
        long used = start == null ? 0 : System.currentTimeMillis() - start;
        if (used > SLOW_MS) {
            // A null cursor is logged as -1 rows.
            ECLogger.w(TAG, "slow statement %d ms (ticket %d, rows %d): %s", used, ticket, cursor == null ? -1 : cursor.getCount(), sql);
        }
    }
}
