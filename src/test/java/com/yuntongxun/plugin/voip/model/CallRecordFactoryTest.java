package com.yuntongxun.plugin.voip.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.ECVoIPCallManager.ECCallState;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.plugin.common.common.utils.UserData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CallRecordFactoryTest {

    private final List<ECMessage> sent = new ArrayList<ECMessage>();
    private final List<ECMessage> kept = new ArrayList<ECMessage>();

    @After
    public void tearDown() {
        CallRecordFactory.getInstance().setCallRecordFactoryListener(null);
        CallRecordFactory.getInstance().release();
    }

    private void record(ECCallState state, int reason, ECVoIPCallManager.CallType type, long start) {
        CallRecordFactory factory = CallRecordFactory.getInstance();
        int result = factory.handleCallResult(state, reason);
        if (result != -1) {
            factory.insertCallRecordNotify(result, type, "bob", start, start + 65000);
        }
    }

    @Test
    public void oneRecordPerCallSentWhenAnsweredKeptWhenNot() {
        CallRecordFactory.getInstance().setCallRecordFactoryListener(new CallRecordFactory.OnCallRecordFactoryListener() {
            @Override
            public void onSendCallRecordMessage(ECMessage ecMessage) {
                sent.add(ecMessage);
            }

            @Override
            public void onInsertCallRecordMessage(ECMessage ecMessage) {
                kept.add(ecMessage);
            }
        });
        // An answered video call: only its end makes a record, and the peer is sent it.
        record(ECCallState.ECCALL_PROCEEDING, 0, ECVoIPCallManager.CallType.VIDEO, 1000);
        record(ECCallState.ECCALL_ANSWERED, 0, ECVoIPCallManager.CallType.VIDEO, 1000);
        record(ECCallState.ECCALL_RELEASED, 0, ECVoIPCallManager.CallType.VIDEO, 1000);
        assertEquals(1, sent.size());
        assertEquals("bob", sent.get(0).getTo());
        assertEquals("通话时长 1:05", ((ECTextMessageBody) sent.get(0).getBody()).getMessage());
        assertEquals("VIDEO_CALL", UserData.build(sent.get(0).getUserData()).getValueByKey("com.yuntongxun.rongxin.message_type"));

        // A failed voice call, then its release: one record, kept here.
        CallRecordFactory.getInstance().release();
        record(ECCallState.ECCALL_FAILED, 175603, ECVoIPCallManager.CallType.VOICE, -1);
        record(ECCallState.ECCALL_RELEASED, 0, ECVoIPCallManager.CallType.VOICE, -1);
        assertEquals(1, sent.size());
        assertEquals(1, kept.size());
        assertEquals("未接通", ((ECTextMessageBody) kept.get(0).getBody()).getMessage());
        assertTrue(UserData.build(kept.get(0).getUserData()).getValueByKey("com.yuntongxun.rongxin.message_type").equals("VOICE_CALL"));
    }
}
