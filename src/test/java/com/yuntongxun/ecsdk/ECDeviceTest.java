package com.yuntongxun.ecsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.yuntongxun.ecsdk.core.jni.IVoIPNative;
import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.ecsdk.im.ECGroupMember;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.ecsdk.meeting.ECMeetingMember;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Each job of the SDK through ECDevice, as the plugins call it, against the native stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ECDeviceTest {

    private final BlockingQueue<Object> events = new LinkedBlockingQueue<Object>();

    /** The next event a listener reported; the UI thread runs meanwhile. */
    private Object next() throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Object event = events.poll();
            if (event != null) {
                return event;
            }
            Thread.sleep(5);
        }
        throw new AssertionError("no event");
    }

    private int nextCode() throws InterruptedException {
        return ((ECError) next()).errorCode;
    }

    private final ECDevice.OnECDeviceConnectListener connectListener = new ECDevice.OnECDeviceConnectListener() {
        @Override
        public void onConnect() {
        }

        @Override
        public void onDisconnect(ECError error) {
        }

        @Override
        public void onConnectState(ECDevice.ECConnectState state, ECError error) {
            events.add(state);
            events.add(error);
        }
    };

    private boolean login(String user) {
        ECInitParams params = ECInitParams.createParams();
        params.setUserid(user);
        params.setAppKey("app-key-1");
        params.setToken("token-1");
        params.setMode(ECInitParams.LoginMode.FORCE_LOGIN);
        return ECDevice.login(params);
    }

    @Before
    public void signIn() throws Exception {
        ECDevice.initial(RuntimeEnvironment.getApplication(), new ECDevice.InitListener() {
            @Override
            public void onInitialized() {
                events.add("initialized");
            }

            @Override
            public void onError(Exception exception) {
                events.add(exception);
            }
        });
        assertEquals("initialized", next());
        ECDevice.setOnDeviceConnectListener(connectListener);
        assertTrue(login("alice"));
        assertEquals(ECDevice.ECConnectState.CONNECT_SUCCESS, next());
        assertEquals(200, nextCode());
    }

    @After
    public void tearDown() throws Exception {
        ECDevice.logout(ECDevice.NotifyMode.NOT_NOTIFY, new ECDevice.OnLogoutListener() {
            @Override
            public void onLogout() {
                events.add("logout");
            }
        });
        Object event;
        do {
            event = next();
        } while (!"logout".equals(event));
        ECDevice.unInitial();
    }

    @Test
    public void connectsLogsOutAndRefusesUnknownAccounts() throws Exception {
        assertTrue(ECDevice.isOnline());
        ECDevice.logout(ECDevice.NotifyMode.NOT_NOTIFY, new ECDevice.OnLogoutListener() {
            @Override
            public void onLogout() {
                events.add("logout");
            }
        });
        assertEquals("logout", next());
        assertFalse(ECDevice.isOnline());

        assertTrue(login("no such user!"));
        assertEquals(ECDevice.ECConnectState.CONNECT_FAILED, next());
        assertEquals(520000, nextCode());
        assertTrue(login(""));
        assertEquals(ECDevice.ECConnectState.CONNECT_FAILED, next());
        assertEquals(520000, nextCode());
        assertTrue(login("alice"));
        assertEquals(ECDevice.ECConnectState.CONNECT_SUCCESS, next());
        assertEquals(200, nextCode());
    }

    @Test
    public void aTextSentToOneselfIsReceived() throws Exception {
        ECDevice.setOnChatReceiveListener(new ChatListener() {
            @Override
            public void OnReceivedMessage(ECMessage msg) {
                events.add(msg);
            }
        });
        ECMessage message = ECMessage.createECMessage(ECMessage.Type.TXT);
        message.setTo("alice");
        message.setBody(new ECTextMessageBody("hello me"));
        ECDevice.getECChatManager().sendMessage(message, new ECChatManager.OnSendMessageListener() {
            @Override
            public void onSendMessageComplete(ECError error, ECMessage msg) {
                events.add(error);
            }

            @Override
            public void onProgress(String msgId, int totalByte, int progressByte) {
            }
        });
        List<Object> got = new ArrayList<Object>(Collections.nCopies(1, next()));
        got.add(next());
        ECMessage received = got.get(0) instanceof ECMessage ? (ECMessage) got.get(0) : (ECMessage) got.get(1);
        ECError sent = got.get(0) instanceof ECError ? (ECError) got.get(0) : (ECError) got.get(1);
        assertEquals(200, sent.errorCode);
        assertEquals(ECMessage.MessageStatus.SUCCESS, message.getMsgStatus());
        assertEquals("alice", received.getForm());
        assertEquals(ECMessage.Direction.RECEIVE, received.getDirection());
        assertEquals("hello me", ((ECTextMessageBody) received.getBody()).getMessage());
        assertEquals(message.getMsgId(), received.getMsgId());
    }

    @Test
    public void aTextToAnotherAccountWaitsUntilItSignsIn() throws Exception {
        ECDevice.setOnChatReceiveListener(new ChatListener() {
            @Override
            public void OnReceivedMessage(ECMessage msg) {
                events.add(msg);
            }
        });
        ECMessage message = ECMessage.createECMessage(ECMessage.Type.TXT);
        message.setTo("bob");
        message.setBody(new ECTextMessageBody("for bob"));
        ECDevice.getECChatManager().sendMessage(message, new ECChatManager.OnSendMessageListener() {
            @Override
            public void onSendMessageComplete(ECError error, ECMessage msg) {
                events.add(error);
            }

            @Override
            public void onProgress(String msgId, int totalByte, int progressByte) {
            }
        });
        assertEquals(200, nextCode());
        ECDevice.logout(ECDevice.NotifyMode.NOT_NOTIFY, new ECDevice.OnLogoutListener() {
            @Override
            public void onLogout() {
                events.add("logout");
            }
        });
        assertEquals("logout", next());
        assertTrue(login("bob"));
        assertEquals(ECDevice.ECConnectState.CONNECT_SUCCESS, next());
        assertEquals(200, nextCode());
        ECMessage received = (ECMessage) next();
        assertEquals("alice", received.getForm());
        assertEquals("for bob", ((ECTextMessageBody) received.getBody()).getMessage());
    }

    @Test
    public void aGroupIsMadeListedWithItsMembersAndDismissed() throws Exception {
        ECGroupManager groups = ECDevice.getECGroupManager();
        ECGroup group = new ECGroup();
        group.setName("team");
        groups.createGroup(group, new ECGroupManager.OnCreateGroupListener() {
            @Override
            public void onCreateGroupComplete(ECError error, ECGroup made) {
                events.add(error);
            }
        });
        assertEquals(200, nextCode());
        final String id = group.getGroupId();
        assertNotNull(id);

        groups.queryOwnGroups(ECGroupManager.Target.ALL, new ECGroupManager.OnQueryOwnGroupsListener() {
            @Override
            public void onQueryOwnGroupsComplete(ECError error, List<ECGroup> list) {
                events.add(list);
            }
        });
        List<?> own = (List<?>) next();
        assertEquals(id, ((ECGroup) own.get(own.size() - 1)).getGroupId());

        groups.queryGroupMembers(id, new ECGroupManager.OnQueryGroupMembersListener() {
            @Override
            public void onQueryGroupMembersComplete(ECError error, List<ECGroupMember> members) {
                events.add(members);
            }
        });
        List<?> members = (List<?>) next();
        assertEquals(1, members.size());
        assertEquals("alice", ((ECGroupMember) members.get(0)).getVoipAccount());

        ECGroupManager.OnDeleteGroupListener dismissed = new ECGroupManager.OnDeleteGroupListener() {
            @Override
            public void onDeleteGroupComplete(ECError error, String groupId) {
                events.add(error);
            }
        };
        groups.deleteGroup(id, dismissed);
        assertEquals(200, nextCode());
        groups.deleteGroup(id, dismissed);
        assertEquals(590010, nextCode());
    }

    @Test
    public void aCallGoesThroughItsStatesToRelease() throws Exception {
        ECVoIPCallManager calls = ECDevice.getECVoIPCallManager();
        calls.setOnVoIPCallListener(new CallListener());
        com.yuntongxun.ecsdk.core.jni.NativeInterface.addAccount("bob");
        String callId = calls.makeCall(ECVoIPCallManager.CallType.VOICE, "bob");
        assertNotNull(callId);
        assertEquals(ECVoIPCallManager.ECCallState.ECCALL_PROCEEDING, next());
        assertEquals(ECVoIPCallManager.ECCallState.ECCALL_ALERTING, next());
        assertEquals(ECVoIPCallManager.ECCallState.ECCALL_ANSWERED, next());
        calls.releaseCall(callId);
        assertEquals(ECVoIPCallManager.ECCallState.ECCALL_RELEASED, next());
    }

    @Test
    public void aCallFromAnotherDeviceArrivesAndIsAnsweredThenRefused() throws Exception {
        ECVoIPCallManager calls = ECDevice.getECVoIPCallManager();
        calls.setOnVoIPCallListener(new CallListener());
        Context context = RuntimeEnvironment.getApplication();
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                events.add(intent);
            }
        }, new IntentFilter(context.getPackageName() + ".action.CALL"));
        String callId = IVoIPNative.callIn("carol", "VIDEO", "Carol");
        Intent arrived = (Intent) next();
        assertEquals(1, arrived.getIntExtra("sdk_notify_option_type", 0));
        assertEquals(callId, arrived.getStringExtra("com.ccp.phone.callId"));
        assertEquals("carol", arrived.getStringExtra("com.ccp.phone.caller"));
        assertEquals(ECVoIPCallManager.CallType.VIDEO, arrived.getSerializableExtra("com.ccp.phone.call_type"));
        assertEquals("nickname=Carol", arrived.getStringArrayExtra("com.ccp.phone.remote")[0]);
        calls.acceptCall(callId);
        assertEquals(ECVoIPCallManager.ECCallState.ECCALL_ANSWERED, next());
        calls.releaseCall(callId);
        assertEquals(ECVoIPCallManager.ECCallState.ECCALL_RELEASED, next());

        callId = IVoIPNative.callIn("carol", "VOICE", "Carol");
        assertEquals(callId, ((Intent) next()).getStringExtra("com.ccp.phone.callId"));
        calls.rejectCall(callId, 3);
        assertEquals(ECVoIPCallManager.ECCallState.ECCALL_RELEASED, next());
    }

    @Test
    public void aVoiceMeetingIsMadeJoinedAndListsItsMembers() throws Exception {
        ECMeetingManager meetings = ECDevice.getECMeetingManager();
        ECMeetingManager.OnCreateOrJoinMeetingListener started = new ECMeetingManager.OnCreateOrJoinMeetingListener() {
            @Override
            public void onCreateOrJoinMeeting(ECError error, String meetingNo) {
                events.add(error);
                events.add(String.valueOf(meetingNo));
            }
        };
        ECMeetingManager.ECCreateMeetingParams params = new ECMeetingManager.ECCreateMeetingParams.Builder()
                .setMeetingName("weekly").setMeetingPwd("").setIsAutoJoin(false).create();
        meetings.createMultiMeetingByType(params, ECMeetingManager.ECMeetingType.MEETING_MULTI_VOICE, started);
        assertEquals(200, nextCode());
        String meetingNo = (String) next();

        meetings.joinMeetingByType(meetingNo, "", ECMeetingManager.ECMeetingType.MEETING_MULTI_VOICE, started);
        assertEquals(200, nextCode());
        assertEquals(meetingNo, next());

        meetings.queryMeetingMembersByType(meetingNo, ECMeetingManager.ECMeetingType.MEETING_MULTI_VOICE,
                new ECMeetingManager.OnQueryMeetingMembersListener<ECMeetingMember>() {
                    @Override
                    public void onQueryMeetingMembers(ECError error, List<ECMeetingMember> members) {
                        events.add(members);
                    }
                });
        List<?> members = (List<?>) next();
        assertEquals(1, members.size());
        assertEquals("alice", ((ECMeetingMember) members.get(0)).getNumber());

        meetings.joinMeetingByType("404", "", ECMeetingManager.ECMeetingType.MEETING_MULTI_VOICE, started);
        assertEquals(707003, nextCode());
    }

    @Test
    public void aConferenceIsMadeAndJoined() throws Exception {
        ECConferenceManager conferences = ECDevice.getECConferenceManager();
        ECConferenceInfo info = new ECConferenceInfo();
        info.setConfName("review");
        conferences.createConference(info, 1, 0, "", "", "[]", 60, -1, 0, 3, -1, 1, 0,
                new ECConferenceManager.OnCreateConferenceListener() {
                    @Override
                    public void onCreateConference(ECError error, ECConferenceInfo made) {
                        events.add(error);
                    }
                });
        assertEquals(200, nextCode());
        assertNotNull(info.getConferenceId());

        ECConferenceManager.OnJoinOrQuitConferenceListener joined = new ECConferenceManager.OnJoinOrQuitConferenceListener() {
            @Override
            public void onJoinOrQuitConference(ECError error, ECConferenceInfo conference) {
                events.add(error);
                events.add(conference == null ? "none" : conference);
            }
        };
        ECConferenceJoinInfo join = new ECConferenceJoinInfo();
        join.setConferenceId(info.getConferenceId());
        join.setUserName("Alice");
        conferences.joinConference(join, 1, 1, joined);
        assertEquals(200, nextCode());
        ECConferenceInfo conference = (ECConferenceInfo) next();
        assertEquals("review", conference.getConfName());
        assertEquals(1, conference.getMemberCount());
        assertEquals("Alice", conference.getMemberInfos().get(0).getUserName());

        join.setConferenceId("conf-unknown");
        conferences.joinConference(join, 1, 1, joined);
        assertEquals(814006, nextCode());
        assertEquals("none", next());
    }

    @Test
    public void aLiveChatRoomIsEnteredAndTakesAMessage() throws Exception {
        ECLiveChatRoomManager rooms = ECDevice.getECLiveChatRoomManager();
        ECLiveNotifyWrapper notify = new ECLiveNotifyWrapper("alice", ECLiveEnums.ECNotifyOption.ECNotifyOption_ON);
        rooms.joinLiveChatRoom("room-1", new ECLiveChatRoomMemberInfoBuilder("Alice", ""), notify,
                new ECLiveCallBack.OnEnterLiveChatRoomListener() {
                    @Override
                    public void onEnterResult(ECError error, ECLiveChatRoom room, ECLiveChatRoomMember member) {
                        events.add(error);
                        events.add(member);
                    }

                    @Override
                    public void onResult(ECError error) {
                        events.add(error);
                    }
                });
        assertEquals(200, nextCode());
        ECLiveChatRoomMember member = (ECLiveChatRoomMember) next();
        assertEquals("room-1", member.roomId);
        assertEquals(ECLiveEnums.ECRole.ECRole_CREATE, member.role);

        ECMessage message = ECMessage.createECMessage(ECMessage.Type.TXT);
        message.setTo("room-1");
        message.setBody(new ECTextMessageBody("hi room"));
        rooms.sendLiveChatRoomMessage(message, new ECLiveCallBack.OnSendLiveChatRoomMessageListener() {
            @Override
            public void onSendResult(ECError error, ECMessage msg) {
                events.add(error);
            }

            @Override
            public void onResult(ECError error) {
                events.add(error);
            }
        });
        assertEquals(200, nextCode());
        assertEquals(ECMessage.MessageStatus.SUCCESS, message.getMsgStatus());
    }

    private class CallListener implements ECVoIPCallManager.OnVoIPListener {
        @Override
        public void onCallEvents(ECVoIPCallManager.VoIPCall call) {
            events.add(call.callState);
        }

        @Override
        public void onSwitchCallMediaTypeRequest(String callId, ECVoIPCallManager.CallType callType) {
        }

        @Override
        public void onSwitchCallMediaTypeResponse(String callId, ECVoIPCallManager.CallType callType) {
        }

        @Override
        public void onVideoRatioChanged(VideoRatio videoRatio) {
        }

        @Override
        public void onMediaDestinationChanged(VoipMediaChangedInfo info) {
        }

        @Override
        public void onDtmfReceived(String callId, char dtmf) {
        }
    }

    private abstract static class ChatListener implements OnChatReceiveListener {
        @Override
        public void onReceiveMessageNotify(com.yuntongxun.ecsdk.im.ECMessageNotify notify) {
        }

        @Override
        public void OnReceiveGroupNoticeMessage(com.yuntongxun.ecsdk.im.group.ECGroupNoticeMessage notice) {
        }

        @Override
        public void onOfflineMessageCount(int count) {
        }

        @Override
        public int onGetOfflineMessage() {
            return 0;
        }

        @Override
        public void onReceiveOfflineMessage(List<ECMessage> msgs) {
        }

        @Override
        public void onReceiveOfflineMessageCompletion() {
        }

        @Override
        public void onServicePersonVersion(int version) {
        }

        @Override
        public void onReceiveDeskMessage(ECMessage msg) {
        }

        @Override
        public void onSoftVersion(String version, int mode) {
        }
    }
}
