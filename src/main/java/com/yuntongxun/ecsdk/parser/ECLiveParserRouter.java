package com.yuntongxun.ecsdk.parser;

import com.yuntongxun.ecsdk.core.debug.ECLogger;

import org.json.JSONException;

/**
 * Turns a message pushed to a live chat room into an ECLiveMsg, or null when it can't be read.
 */
public class ECLiveParserRouter {

    private static final String TAG = ECLogger.getLogger(ECLiveParserRouter.class);

    public static ECLiveMsg paser(String data) {
        ECLiveMsg msg = new ECLiveMsg();
        try {
            msg.parseMessage(data);
            return msg;
        } catch (JSONException e) {
            ECLogger.printErrStackTrace(TAG, e, "paser live message error");
            return null;
        }
    }
}
