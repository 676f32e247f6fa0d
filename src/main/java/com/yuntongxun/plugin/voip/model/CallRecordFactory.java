package com.yuntongxun.plugin.voip.model;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.UserData;

import java.util.Locale;

/**
 * Turns the end of an outgoing call into one call-record message in the chat with the other
 * party: sent to it when the call was answered, kept here only when it was not.
 */
public class CallRecordFactory {

    private static final String TAG = LogUtil.getLogUtilsTag(CallRecordFactory.class);

    /** The result of a call that ended without a failure. */
    public static final int RESULT_RELEASED = 200;

    public interface OnCallRecordFactoryListener {

        void onSendCallRecordMessage(ECMessage ecMessage);

        void onInsertCallRecordMessage(ECMessage ecMessage);
    }

    private static CallRecordFactory sInstance;
    private OnCallRecordFactoryListener mListener;
    /** Set once this call's record is made; release() clears it for the next call. */
    private boolean mRecorded;
    /** Set once this call is answered; a new call and release() clear it. */
    private boolean mAnswered;

    public static synchronized CallRecordFactory getInstance() {
        if (sInstance == null) {
            sInstance = new CallRecordFactory();
        }
        return sInstance;
    }

    public void setCallRecordFactoryListener(OnCallRecordFactoryListener listener) {
        mListener = listener;
    }

    /**
     * The call's result when this state ends it and no record is made yet: the failure reason,
     * or RESULT_RELEASED; -1 otherwise.
     */
    public synchronized int handleCallResult(ECVoIPCallManager.ECCallState state, int reason) {
        if (state == ECVoIPCallManager.ECCallState.ECCALL_PROCEEDING) {
            // A new call: a call that ended in the floating window was never released here.
            mRecorded = false;
            mAnswered = false;
        } else if (state == ECVoIPCallManager.ECCallState.ECCALL_ANSWERED) {
            mAnswered = true;
        }
        if (mRecorded) {
            return -1;
        }
        int result;
        if (state == ECVoIPCallManager.ECCallState.ECCALL_FAILED) {
            result = reason;
        } else if (state == ECVoIPCallManager.ECCallState.ECCALL_RELEASED) {
            result = RESULT_RELEASED;
        } else {
            return -1;
        }
        mRecorded = true;
        return result;
    }

    /**
     * Builds the record of a call with peer; start is the answer time in ms, read only when the
     * call was answered.
     */
    public void insertCallRecordNotify(int result, ECVoIPCallManager.CallType callType, String peer, long start, long end) {
        boolean answered = mAnswered;
        String text;
        if (answered) {
            long seconds = Math.max(0, (end - start) / 1000);
            text = String.format(Locale.US, "通话时长 %d:%02d", seconds / 60, seconds % 60);
        } else {
            text = result == RESULT_RELEASED ? "已取消" : "未接通";
        }
        ECMessage message = ECMessage.createECMessage(ECMessage.Type.TXT);
        message.setFrom(AppMgr.getUserId());
        message.setTo(peer);
        message.setSessionId(peer);
        message.setMsgTime(end);
        message.setDirection(ECMessage.Direction.SEND);
        message.setBody(new ECTextMessageBody(text));
        UserData userData = new UserData();
        userData.appendUserData("com.yuntongxun.rongxin.message_type", (callType == ECVoIPCallManager.CallType.VIDEO
                ? UserData.messagType.VIDEO_CALL : UserData.messagType.VOICE_CALL).toString());
        message.setUserData(userData.create());
        LogUtil.d(TAG, "call record " + result + " with " + peer + ": " + text);
        if (mListener == null) {
            return;
        }
        if (answered) {
            mListener.onSendCallRecordMessage(message);
        } else {
            mListener.onInsertCallRecordMessage(message);
        }
    }

    /**
     * Ready for the next call.
     */
    public synchronized void release() {
        mRecorded = false;
        mAnswered = false;
    }
}
