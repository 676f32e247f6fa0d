package com.yuntongxun.ecsdk.core;

/**
 * Takes the meeting pushes the core hands to the conference service.
 */
public interface IMeeting {

    void call(ECPushMsgInner inner);
}
