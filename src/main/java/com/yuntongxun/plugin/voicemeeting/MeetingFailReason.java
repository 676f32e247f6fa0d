/*
 * Turns meeting call failure codes into string resource ids for display, using a fixed table
 * filled once in the static initializer. Any code not in the table gets R.string.meeting_error.
 */
package com.yuntongxun.plugin.voicemeeting;

import java.util.HashMap;
import java.util.Map;

public class MeetingFailReason {
    private static final Map<Integer, Integer> sReasonsMap;

    static {
        sReasonsMap = new HashMap<Integer, Integer>();
        sReasonsMap.put(170486, R.string.meeting_call_busy);
        sReasonsMap.put(171137, R.string.meeting_request_out_time);
        sReasonsMap.put(175707, R.string.meeting_no_exist);
        sReasonsMap.put(175708, R.string.meeting_psw_error);
        sReasonsMap.put(175709, R.string.meeting_numbers_maxs);
        sReasonsMap.put(171505, R.string.meeting_permission_fail);
    }

    static int getCallFailReason(int reason) {
        // Checking for the key first avoids unboxing a null Integer when the code is unknown.
        if (!sReasonsMap.containsKey(reason)) {
            return R.string.meeting_error;
        }
        return sReasonsMap.get(reason);
    }
}
