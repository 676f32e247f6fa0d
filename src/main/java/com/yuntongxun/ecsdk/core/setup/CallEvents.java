package com.yuntongxun.ecsdk.core.setup;

import com.yuntongxun.ecsdk.ECVoIPCallManager;

/**
 * A call's state change as the native core reports it.
 */
public class CallEvents {

    public String callId;
    public ECVoIPCallManager.CallType callType;
    public ECVoIPCallManager.ECCallState state;
    public String caller;
    public String callee;
    public int reason;
}
