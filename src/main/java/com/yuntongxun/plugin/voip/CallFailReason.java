/*
 * Maps SDK call-failure codes to string resource ids for user-facing messages, with a fallback
 * message for any code not in the table.
 */
package com.yuntongxun.plugin.voip;

import java.util.HashMap;
import java.util.Map;

public class CallFailReason {

    // SDK 呼叫失败错误码 -> 提示文案
    private static final Map<Integer, Integer> sReasonsMap = new HashMap<Integer, Integer>();
    static {
        sReasonsMap.put(175603, R.string.voip_calling_busy);
        sReasonsMap.put(175404, R.string.voip_calling_notfound);
        sReasonsMap.put(175408, R.string.voip_calling_timeout);
        sReasonsMap.put(175409, R.string.voip_calling_no_answer);
        sReasonsMap.put(175486, R.string.voip_calling_busy);
        sReasonsMap.put(175487, R.string.voip_calling_busy);
        sReasonsMap.put(175488, R.string.voip_call_error);
        sReasonsMap.put(175700, R.string.voip_call_fail_connection_failed_auth);
        sReasonsMap.put(175702, R.string.voip_call_fail_not_find_appid);
        sReasonsMap.put(175704, R.string.voip_call_fail_not_online_only_call);
        sReasonsMap.put(175705, R.string.voip_call_auth_failed);
        sReasonsMap.put(175707, R.string.voip_meeting_not_exist );
        sReasonsMap.put(175708, R.string.voip_meeting_pass_error);
        sReasonsMap.put(175710, R.string.voip_call_fail_no_pay_account);
    }


    /**
     * Any code missing from the table, such as 175000, yields voip_no_resp. Several busy-type
     * codes (175603, 175486, 175487) share the same message.
     */
    static int getCallFailReason(int failCode) {
        if(!sReasonsMap.containsKey(failCode)) {
            return R.string.voip_no_resp;
        }
        return sReasonsMap.get(failCode);
    }
}
