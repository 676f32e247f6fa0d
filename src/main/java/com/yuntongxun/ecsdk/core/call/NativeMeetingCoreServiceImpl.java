/*
 * Connects meeting requests and events to the native meeting interface. On the request side, each
 * method passes its arguments to an IMeetingNativeInterface call, giving the meeting type as its
 * constant name, and returns the native string or code. On the event side, init registers this
 * object so the native core calls onMeetingEvent with an event code, a data string, a reason and a
 * serial. Notice events become typed meeting messages for the message callback. All other events
 * go to the service callback, and member and meeting lists are first parsed from JSON. Both
 * callbacks are set separately, are null until set, and are cleared by destroy.
 */
package com.yuntongxun.ecsdk.core.call;

import android.os.RemoteException;

import com.yuntongxun.ecsdk.ECMeetingManager;
import com.yuntongxun.ecsdk.core.QueryResult;
import com.yuntongxun.ecsdk.core.debug.ECLogger;
import com.yuntongxun.ecsdk.core.jni.IMeetingNativeInterface;
import com.yuntongxun.ecsdk.core.service.IMeetingMessageCallback;
import com.yuntongxun.ecsdk.core.service.IMeetingServiceCallback;
import com.yuntongxun.ecsdk.core.setup.MeetingParams;
import com.yuntongxun.ecsdk.meeting.ECMeeting;
import com.yuntongxun.ecsdk.meeting.ECMeetingMember;
import com.yuntongxun.ecsdk.meeting.ECVideoMeetingMember;
import com.yuntongxun.ecsdk.meeting.intercom.ECInterPhoneMeetingMsg;
import com.yuntongxun.ecsdk.meeting.video.ECVideoMeetingExitMsg;
import com.yuntongxun.ecsdk.meeting.video.ECVideoMeetingJoinMsg;
import com.yuntongxun.ecsdk.meeting.video.ECVideoMeetingMemberForbidOpt;
import com.yuntongxun.ecsdk.meeting.video.ECVideoMeetingMsg;
import com.yuntongxun.ecsdk.meeting.video.ECVideoMeetingRejectMsg;
import com.yuntongxun.ecsdk.meeting.video.ECVideoMeetingRemoveMemberMsg;
import com.yuntongxun.ecsdk.meeting.video.ECVideoMeetingVideoFrameActionMsg;
import com.yuntongxun.ecsdk.meeting.voice.ECVoiceMeetingDeleteMsg;
import com.yuntongxun.ecsdk.meeting.voice.ECVoiceMeetingExitMsg;
import com.yuntongxun.ecsdk.meeting.voice.ECVoiceMeetingJoinMsg;
import com.yuntongxun.ecsdk.meeting.voice.ECVoiceMeetingMemberForbidOpt;
import com.yuntongxun.ecsdk.meeting.voice.ECVoiceMeetingMsg;
import com.yuntongxun.ecsdk.meeting.voice.ECVoiceMeetingRejectMsg;
import com.yuntongxun.ecsdk.meeting.voice.ECVoiceMeetingRemoveMemberMsg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The meeting side of the native core: turns requests into the core's records, and its events
 * into the service's results and meeting notices.
 */
public class NativeMeetingCoreServiceImpl {

    private static final String TAG = ECLogger.getLogger(NativeMeetingCoreServiceImpl.class);

    /**
     * Event codes the native core passes to onMeetingEvent; EVENT_NOTICE is handled apart from the
     * rest.
     */
    public static final int EVENT_START = 1;
    public static final int EVENT_OVER = 2;
    public static final int EVENT_INVITE = 3;
    public static final int EVENT_MEMBER_REMOVE = 4;
    public static final int EVENT_QUERY_MEMBERS = 5;
    public static final int EVENT_QUERY_MEETINGS = 6;
    public static final int EVENT_SPEAK_LISTEN = 7;
    public static final int EVENT_SELF_VIDEO = 8;
    public static final int EVENT_MEMBER_VIDEO = 9;
    public static final int EVENT_NOTICE = 10;

    /**
     * Each is read once into a local per event, so a concurrent setter or destroy cannot null it
     * between the check and the call.
     */
    private IMeetingServiceCallback mCallback;
    private IMeetingMessageCallback mMessageCallback;

    /**
     * Instances come only from init, which also registers the native callback.
     */
    private NativeMeetingCoreServiceImpl() {
    }

    public static NativeMeetingCoreServiceImpl init(NativeVoIPServiceImpl callService) {
        NativeMeetingCoreServiceImpl impl = new NativeMeetingCoreServiceImpl();
        // The method name and JNI signature must match onMeetingEvent exactly:
        // (ILjava/lang/String;II)V means int, String, int, int returning void. A mismatch stops
        // event delivery.
        IMeetingNativeInterface.setCallBackParams(impl, "onMeetingEvent", "(ILjava/lang/String;II)V");
        return impl;
    }

    public void destroy() {
        // Clearing the native target first stops new events, and nulling both callbacks drops any
        // that still arrive.
        IMeetingNativeInterface.setCallBackParams(null, null, null);
        mCallback = null;
        mMessageCallback = null;
    }

    public void setMeetingServiceCallback(IMeetingServiceCallback callback) {
        mCallback = callback;
    }

    public void setOnMeetingListener(IMeetingMessageCallback listener) {
        mMessageCallback = listener;
    }

    public String createMultiMeetingByType(MeetingParams info, ECMeetingManager.ECMeetingType type) {
        // Every MeetingParams field is passed in this fixed order, with the type first as its
        // constant name.
        return IMeetingNativeInterface.createMeeting(type.name(), info.name, info.password, info.autoJoin, info.autoClose,
                info.autoDelete, info.voiceMode, info.square, info.keywords);
    }

    public String joinMeetingByType(String meetingNumber, String password, ECMeetingManager.ECMeetingType type) {
        return IMeetingNativeInterface.joinMeeting(type.name(), meetingNumber, password);
    }

    public String inviteMembersJoinToMeeting(String meetingNo, String[] members, boolean isLandingCall) {
        return IMeetingNativeInterface.inviteMembers(meetingNo, members, isLandingCall);
    }

    public String inviteMembersJoinToMeeting(String meetingNo, String[] members, boolean isLandingCall, boolean canPlatformRecording,
                                             boolean canCloudRecording, String emceeAccount, String password, String detailed) {
        return IMeetingNativeInterface.inviteMembers(meetingNo, members, isLandingCall);
    }

    public String inviteMembersJoinToMeeting(String meetingNo, String[] members, boolean isLandingCall, String emceeAccount,
                                             String password, String detailed) {
        return IMeetingNativeInterface.inviteMembers(meetingNo, members, isLandingCall);
    }

    public String queryMeetingMembersByType(String meetingNo, ECMeetingManager.ECMeetingType type) {
        return IMeetingNativeInterface.queryMembers(type.name(), meetingNo);
    }

    public String queryMeetings(String keywords, ECMeetingManager.ECMeetingType type, int skip, int max, boolean desc) {
        return IMeetingNativeInterface.queryMeetings(type.name(), keywords, skip, max, desc);
    }

    public boolean exitMeeting(ECMeetingManager.ECMeetingType type) {
        // True only when the native call returns 0.
        return IMeetingNativeInterface.exitMeeting(type.name()) == 0;
    }

    public String deleteMultiMeetingByType(String meetingNo, ECMeetingManager.ECMeetingType type) {
        return IMeetingNativeInterface.deleteMeeting(type.name(), meetingNo);
    }

    public String removeMemberFromMultiMeetingByType(String meetingNo, ECMeetingManager.ECMeetingType type, String member, boolean kick) {
        return IMeetingNativeInterface.removeMember(type.name(), meetingNo, member);
    }

    public String setMemberSpeakListen(String meetingNo, int serial, String member, int flag, boolean cancel) {
        // The native core receives true exactly when flag equals the ordinal of
        // ECSpeakListenType.MUTE_OFF, and false for any other flag.
        return IMeetingNativeInterface.setMemberSpeakListen(meetingNo, member, flag == ECMeetingManager.ECSpeakListenType.MUTE_OFF.ordinal());
    }

    public String obtainSelfVideoFrameInVideoMeeting(boolean publish, String meetingNo) {
        return IMeetingNativeInterface.publishVideo(meetingNo, publish);
    }

    public int requestMemberVideoInVideoMeeting(String meetingNo, String number, String pin, String nickname, int resolution) {
        // Requesting and cancelling use the same native call, with true to request and false to
        // cancel.
        return IMeetingNativeInterface.requestMemberVideo(meetingNo, pin, true);
    }

    public int cancelRequestMemberVideoInVideoMeeting(String meetingNo, String number, String phone, String nick, int resType) {
        return IMeetingNativeInterface.requestMemberVideo(meetingNo, phone, false);
    }

    public String createInterPhoneMeeting(String[] members, int routerMode, boolean isVoiceMeeting) {
        return IMeetingNativeInterface.createInterPhone(members);
    }

    public String controlIntercomMic(boolean takeMic, String meetingNo) {
        return IMeetingNativeInterface.controlMic(meetingNo, takeMic);
    }

    public int setLocalShareDevice(String dev, boolean board) {
        // The value joins the device and the flag with a slash; for example, dev "d1" with board
        // false sends "d1/false".
        return IMeetingNativeInterface.setting("shareDevice", dev + "/" + board);
    }

    public void setShare(String dev) {
        IMeetingNativeInterface.setting("share", dev);
    }

    public String getValue(String field) {
        // Reads a native setting by key; the keys written in this class are shareDevice, share,
        // window and rtpProfile.
        return IMeetingNativeInterface.getSetting(field);
    }

    public int requestMemberVideoInVideoMeetingCry(String meetingNo, String number, String pin, String viewIdentity, String phone,
                                                   int resolution, String platform, String deviceCode) {
        return IMeetingNativeInterface.requestMemberVideo(meetingNo, pin, true);
    }

    public int requestMemberVideo(String number, String meetingNo, String pin, String memberNumber, int resolution, String platformType, String platformId) {
        return IMeetingNativeInterface.requestMemberVideo(meetingNo, memberNumber, true);
    }

    public int resetVideoMeetingWindow(String mode, Object view) {
        // Only the mode string reaches the native core, under the key window.
        return IMeetingNativeInterface.setting("window", mode);
    }

    public void setRtpprofiletype(int type) {
        // The type is sent as decimal text; for example, 3 becomes "3".
        IMeetingNativeInterface.setting("rtpProfile", String.valueOf(type));
    }

    /**
     * Called by the native core on its own thread.
     */
    @SuppressWarnings("unused")
    public void onMeetingEvent(int event, String data, int reason, int serial) {
        // JSON and remote errors are logged and the event is dropped.
        try {
            // Notices are handled before the service-callback check, so they reach the message
            // callback even when no service callback is set.
            if (event == EVENT_NOTICE) {
                onNotice(new JSONObject(data));
                return;
            }
            IMeetingServiceCallback cb = mCallback;
            // Without a service callback, every non-notice event is dropped.
            if (cb == null) {
                return;
            }
            switch (event) {
                case EVENT_START:
                    cb.onMeetingStart(serial, reason, data);
                    break;
                case EVENT_OVER:
                    cb.onMeetingOver(serial, reason, data);
                    break;
                case EVENT_INVITE:
                    cb.onMeetingInvite(serial, reason, data);
                    break;
                case EVENT_MEMBER_REMOVE:
                    cb.onMeetingMemberRemove(serial, reason, data);
                    break;
                case EVENT_QUERY_MEMBERS:
                    onMembers(reason, serial, data);
                    break;
                case EVENT_QUERY_MEETINGS:
                    cb.onQueryMeetings(reason, serial, toMeetings(data));
                    break;
                case EVENT_SPEAK_LISTEN:
                    cb.onSetMemberSpeakListen(reason, serial);
                    break;
                case EVENT_SELF_VIDEO:
                    // Only the exact data "publish" means published; any other string, or null,
                    // gives false.
                    cb.onSelfVideoFrameChanged(reason, serial, "publish".equals(data));
                    break;
                case EVENT_MEMBER_VIDEO:
                    // Here the data is a JSON object; a missing key gives false or an empty
                    // string.
                    JSONObject o = new JSONObject(data);
                    cb.onObtainMemberVideoFrame(reason, o.optBoolean("publish"), o.optString("meetingNo"), o.optString("number"));
                    break;
                default:
                    // Unknown codes are logged and go no further.
                    ECLogger.e(TAG, "unknown meeting event %d", event);
            }
        } catch (RemoteException e) {
            ECLogger.printErrStackTrace(TAG, e, "get RemoteException on meeting event");
        } catch (JSONException e) {
            ECLogger.printErrStackTrace(TAG, e, "bad meeting event %s", data);
        }
    }

    private void onMembers(int reason, int serial, String data) throws JSONException, RemoteException {
        // Expected data: {"type":..,"meetingNo":..,"members":[..]}. A missing type or members key
        // throws JSONException, which onMeetingEvent logs.
        JSONObject o = new JSONObject(data);
        ECMeetingManager.ECMeetingType type = ECMeetingManager.ECMeetingType.valueOf(o.getString("type"));
        // The query result for this meeting type provides the member class to build, so voice and
        // video lists get their own member types.
        QueryResult result = QueryResult.getQueryResult(type);
        List<ECMeetingMember> members = new ArrayList<ECMeetingMember>();
        JSONArray array = o.getJSONArray("members");
        for (int i = 0; i < array.length(); i++) {
            JSONObject m = array.getJSONObject(i);
            ECMeetingMember member = (ECMeetingMember) newMember(result.getClazzType());
            member.setNumber(m.optString("number"));
            member.setMeetingNo(o.optString("meetingNo"));
            member.setIsMobile(m.optBoolean("mobile"));
            // speak and listen default to true when a member entry omits them.
            member.setForbid(new ECMeetingMember.ForbidOptions(m.optBoolean("speak", true), m.optBoolean("listen", true)));
            // Only video members carry ip, port and publish; a missing port reads as 0.
            if (member instanceof ECVideoMeetingMember) {
                ((ECVideoMeetingMember) member).setIp(m.optString("ip"));
                ((ECVideoMeetingMember) member).setPort(m.optInt("port"));
                ((ECVideoMeetingMember) member).setPublish(m.optBoolean("publish"));
            }
            members.add(member);
        }
        result.setValue(members);
        // The callback is read only after the list is built.
        IMeetingServiceCallback cb = mCallback;
        if (cb == null) {
            return;
        }
        // Voice meetings go to onQueryVoiceMeetingMembers, and every other type goes to
        // onQueryMeetingMembers.
        if (type == ECMeetingManager.ECMeetingType.MEETING_MULTI_VOICE) {
            cb.onQueryVoiceMeetingMembers(reason, serial, result);
        } else {
            cb.onQueryMeetingMembers(reason, serial, result);
        }
    }

    /**
     * Builds the member through its no-arg constructor. Any failure falls back to a plain
     * ECMeetingMember, for which the video branch above is skipped.
     */
    private static Object newMember(Class<?> clazz) {
        try {
            return clazz.newInstance();
        } catch (Exception e) {
            return new ECMeetingMember();
        }
    }

    private static List<ECMeeting> toMeetings(String data) throws JSONException {
        List<ECMeeting> meetings = new ArrayList<ECMeeting>();
        // Here the data must be a JSON array of objects, one per meeting; an element that is not
        // an object throws JSONException.
        JSONArray array = new JSONArray(data);
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            ECMeeting meeting = new ECMeeting();
            meeting.setMeetingNo(o.optString("meetingNo"));
            meeting.setMeetingName(o.optString("name"));
            meeting.setCreator(o.optString("creator"));
            meeting.setJoined(o.optInt("joined"));
            meeting.setSquare(o.optInt("square"));
            // A meeting counts as password-protected when the password is non-empty: "abc" gives
            // true, while "" or a missing key gives false.
            meeting.setValidate(o.optString("password").length() > 0);
            meetings.add(meeting);
        }
        return meetings;
    }

    /**
     * A notice: {"notice","type","meetingNo","who","mobile","speak","listen","ip","port","publish"}.
     */
    private void onNotice(JSONObject o) throws RemoteException {
        // With no message callback set, every notice is dropped.
        IMeetingMessageCallback l = mMessageCallback;
        if (l == null) {
            return;
        }
        String notice = o.optString("notice");
        String no = o.optString("meetingNo");
        String who = o.optString("who");
        boolean mobile = o.optBoolean("mobile");
        // speak and listen default to true, as in member lists.
        ECMeetingMember.ForbidOptions forbid = new ECMeetingMember.ForbidOptions(o.optBoolean("speak", true), o.optBoolean("listen", true));
        String type = o.optString("type");
        // The type chooses the message family: the voice name, the intercom name, or anything
        // else, including a missing type, which is treated as video.
        if (ECMeetingManager.ECMeetingType.MEETING_MULTI_VOICE.name().equals(type)) {
            ECVoiceMeetingMsg msg = null;
            if ("JOIN".equals(notice)) {
                // The single member in who is wrapped in a one-element array for join and exit
                // messages.
                msg = new ECVoiceMeetingJoinMsg(no, new String[]{who}, mobile, forbid);
            } else if ("EXIT".equals(notice)) {
                msg = new ECVoiceMeetingExitMsg(no, new String[]{who});
            } else if ("DELETE".equals(notice)) {
                msg = new ECVoiceMeetingDeleteMsg(no);
            } else if ("REMOVE_MEMBER".equals(notice)) {
                msg = new ECVoiceMeetingRemoveMemberMsg(no, who, mobile);
            } else if ("SPEAK_OPT".equals(notice)) {
                msg = new ECVoiceMeetingMemberForbidOpt(no, who, forbid);
            } else if ("REJECT".equals(notice)) {
                msg = new ECVoiceMeetingRejectMsg(no, who);
            }
            // A notice string with no matching branch delivers nothing.
            if (msg != null) {
                l.onReceiveVoiceMeetingMsg(msg);
            }
        } else if (ECMeetingManager.ECMeetingType.MEETING_INTERCOM.name().equals(type)) {
            // The notice must name an ECInterPhoneMeetingMsgType constant, because valueOf
            // converts it directly.
            l.onReceiveInterPhoneMeetingMsg(new ECInterPhoneMeetingMsg(ECInterPhoneMeetingMsg.ECInterPhoneMeetingMsgType.valueOf(notice), no));
        } else {
            ECVideoMeetingMsg msg = null;
            if ("JOIN".equals(notice)) {
                // Video joins also carry the member's ip, port and publish state; a missing port
                // reads as 0.
                msg = new ECVideoMeetingJoinMsg(no, new String[]{who}, mobile, o.optString("ip"), o.optInt("port"), o.optBoolean("publish"));
            } else if ("EXIT".equals(notice)) {
                msg = new ECVideoMeetingExitMsg(no, new String[]{who});
            } else if ("REMOVE_MEMBER".equals(notice)) {
                msg = new ECVideoMeetingRemoveMemberMsg(no, who);
            } else if ("SPEAK_OPT".equals(notice)) {
                msg = new ECVideoMeetingMemberForbidOpt(no, who, forbid);
            } else if ("REJECT".equals(notice)) {
                msg = new ECVideoMeetingRejectMsg(no, who);
            } else if ("VIDEO_FRAME_ACTION".equals(notice)) {
                msg = new ECVideoMeetingVideoFrameActionMsg(no, who, o.optString("ip"), o.optInt("port"), o.optBoolean("publish"));
            }
            // Video notices without a branch here, DELETE among them, deliver nothing.
            if (msg != null) {
                l.onReceiveVideoMeetingMsg(msg);
            }
        }
    }
}
