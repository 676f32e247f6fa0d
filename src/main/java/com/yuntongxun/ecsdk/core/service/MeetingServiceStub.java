/*
 * Binder-side meeting service that turns IPC calls into calls on a NativeMeetingCoreServiceImpl
 * and fans that implementation's events back out to every registered client. Incoming requests
 * mostly pass string arguments through nullAsNil and parse type names into ECMeetingType before
 * forwarding; data sharing goes straight to the static native interface instead. Events travel the
 * other way through one static callback proxy, which looks up the current INSTANCE and broadcasts
 * over its RemoteCallbackList. The constructor publishes INSTANCE, setMeetingServiceImpl must run
 * before any forwarding method, and destroy tears down clients, the implementation and INSTANCE.
 */
package com.yuntongxun.ecsdk.core.service;

import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.yuntongxun.ecsdk.ECMeetingManager;
import com.yuntongxun.ecsdk.core.QueryResult;
import com.yuntongxun.ecsdk.core.ThirdPluginDataCache;
import com.yuntongxun.ecsdk.core.call.NativeMeetingCoreServiceImpl;
import com.yuntongxun.ecsdk.core.debug.ECLogger;
import com.yuntongxun.ecsdk.core.jni.IMeetingNativeInterface;
import com.yuntongxun.ecsdk.core.platformtools.ECSDKUtils;
import com.yuntongxun.ecsdk.core.setup.MeetingParams;
import com.yuntongxun.ecsdk.meeting.ECMeeting;
import com.yuntongxun.ecsdk.meeting.ECShareDescriptor;

import java.util.List;

public class MeetingServiceStub extends IMeetingService.Stub {
    private static final String TAG = ECLogger.getLogger(MeetingServiceStub.class);

    /**
     * Written by every constructor and cleared by destroy; the static proxy reads it on each
     * event, so only the most recently constructed stub's clients receive broadcasts.
     */
    protected static MeetingServiceStub INSTANCE;
    /**
     * Stays null until setMeetingServiceImpl runs; the forwarding methods dereference it without a
     * check, so wiring must happen first.
     */
    protected NativeMeetingCoreServiceImpl mMeetingServiceImpl;
    
    /**
     * RemoteCallbackList keys clients by their binder and drops entries whose process dies, so
     * dead clients never need manual removal here.
     */
    private final RemoteCallbackList<IMeetingServiceCallback> mCallbackList = new RemoteCallbackList<IMeetingServiceCallback>();
    
    /**
     * Each event method wraps one callback invocation in this interface, so the begin/finish
     * broadcast loop exists only once, in broadcastCallback.
     */
    private interface ServiceCallbackWrapper {
        void call(IMeetingServiceCallback callback) throws RemoteException;
    }

    /**
     * A single static proxy handed to the native implementation; each override captures its
     * arguments as finals and delegates to broadcastCallback, so event order per client follows
     * the order the proxy is invoked.
     */
    private static final IMeetingServiceCallback sCallbackProxy = new IMeetingServiceCallback.Stub() {
        // Synchronized on the proxy because RemoteCallbackList allows only one broadcast at a
        // time; a second beginBroadcast before finishBroadcast would throw IllegalStateException.
        private synchronized void broadcastCallback(ServiceCallbackWrapper wrapper) {
            // Read once per event; when no stub exists or destroy has cleared INSTANCE, the event
            // is dropped without error.
            final RemoteCallbackList<IMeetingServiceCallback> callbackList = (INSTANCE == null ? null : INSTANCE.mCallbackList);
            if (callbackList != null) {
                // beginBroadcast snapshots the registered callbacks, so clients registering or
                // unregistering during the loop do not change N.
                int N = callbackList.beginBroadcast();
                for (int i = 0; i < N; i++) {
                    try {
                        try {
                            // A RemoteException or RuntimeException from one client is logged and
                            // the loop moves on, so one failing client does not block the rest.
                            wrapper.call(callbackList.getBroadcastItem(i));
                        } catch (RemoteException ex) {
                            ECLogger.printErrStackTrace(TAG, ex, "Caught RuntimeException in broadcast", ex);
                        } catch (RuntimeException ex) {
                            ECLogger.printErrStackTrace(TAG, ex, "Caught RuntimeException in broadcast", ex);
                        }
                    } catch (Throwable ex) {
                        // always close the broadcast before propagating
                        callbackList.finishBroadcast();
                        // Only reached for throwables outside the two caught types, such as an
                        // Error; the broadcast is closed first so the list is not left stuck in
                        // broadcast state.
                        throw ex;
                    }
                }
                // Ends the snapshot started by beginBroadcast; skipping it would make the next
                // event's beginBroadcast fail.
                callbackList.finishBroadcast();
            }
        }

        @Override
        public void onMeetingStart(final int userContext, final int procType,
                final String content) throws RemoteException {
            broadcastCallback(new ServiceCallbackWrapper() {

                @Override
                public void call(IMeetingServiceCallback callback) throws RemoteException {
                    callback.onMeetingStart(userContext, procType, content);
                }

            });
            
        }

        @Override
        public void onMeetingOver(final int userContext, final int procType,
                final String content) throws RemoteException {
            broadcastCallback(new ServiceCallbackWrapper() {

                @Override
                public void call(IMeetingServiceCallback callback) throws RemoteException {
                    callback.onMeetingOver(userContext, procType, content);
                }

            });
            
        }

        @Override
        public void onResult(final int error) throws RemoteException {
            broadcastCallback(new ServiceCallbackWrapper() {

                @Override
                public void call(IMeetingServiceCallback callback) throws RemoteException {
                    callback.onResult(error);
                }

            });
        }

        @Override
        public void onDataResult(final boolean isSetting,
                final int dataType, final int result) throws RemoteException {
            broadcastCallback(new ServiceCallbackWrapper() {

                @Override
                public void call(IMeetingServiceCallback callback) throws RemoteException {
                    callback.onDataResult(isSetting, dataType, result);
                }

            });
        }

        @Override
        public void onMeetingInvite(final int userContext, final int procType,
                final String content) throws RemoteException {
            broadcastCallback(new ServiceCallbackWrapper() {

                @Override
                public void call(IMeetingServiceCallback callback) throws RemoteException {
                    callback.onMeetingInvite(userContext, procType, content);
                }

            });
        }

        @Override
        public void onMeetingMemberRemove(final int userContext,
                final int procType, final String content) throws RemoteException {
            broadcastCallback(new ServiceCallbackWrapper() {

                @Override
                public void call(IMeetingServiceCallback callback) throws RemoteException {
                    callback.onMeetingMemberRemove(userContext, procType, content);
                }

            });
        }

        @Override
        public void onIntercomMicState(final int userContext,
                final int micState, final boolean isSpeak, final String speaker) throws RemoteException {
            broadcastCallback(new ServiceCallbackWrapper() {

                @Override
                public void call(IMeetingServiceCallback callback) throws RemoteException {
                    callback.onIntercomMicState(userContext, micState, isSpeak, speaker);
                }

            });
        }

        @Override
        public void onSelfVideoFrameChanged(final int reason,
                final int requestId, final boolean isPublish) throws RemoteException {
            broadcastCallback(new ServiceCallbackWrapper() {

                @Override
                public void call(IMeetingServiceCallback callback) throws RemoteException {
                    callback.onSelfVideoFrameChanged(reason, requestId, isPublish);
                }

            });
        }

        @Override
        public void onObtainMemberVideoFrame(final int reason,
                final boolean isPublish, final String meetingno, final String number) throws RemoteException {
            broadcastCallback(new ServiceCallbackWrapper() {

                @Override
                public void call(IMeetingServiceCallback callback) throws RemoteException {
                    callback.onObtainMemberVideoFrame(reason, isPublish, meetingno, number);
                }

            });
        }

		// The same QueryResult object is handed to each client in turn rather than a per-client
		// copy being made here.
		@Override
		public void onQueryMeetingMembers(final int reason,
				final int requestId, final QueryResult result)
				throws RemoteException {
			broadcastCallback(new ServiceCallbackWrapper() {

                @Override
                public void call(IMeetingServiceCallback callback) throws RemoteException {
                    callback.onQueryMeetingMembers(reason, requestId, result);
                }

            });
		}

		@Override
		public void onQueryVoiceMeetingMembers(final int reason,
				final int requestId, final QueryResult result)
				throws RemoteException {
			broadcastCallback(new ServiceCallbackWrapper() {

                @Override
                public void call(IMeetingServiceCallback callback) throws RemoteException {
                    callback.onQueryVoiceMeetingMembers(reason, requestId, result);
                }

            });
		}

		// The meetings list is shared across all clients in the loop, like the other reference
		// arguments.
		@Override
		public void onQueryMeetings(final int procType,
				final int requestId, final List<ECMeeting> meetings)
				throws RemoteException {
			broadcastCallback(new ServiceCallbackWrapper() {

                @Override
                public void call(IMeetingServiceCallback callback) throws RemoteException {
                    callback.onQueryMeetings(procType, requestId, meetings);
                }

            });
		}

		@Override
		public void onSetMemberSpeakListen(final int procType,
				final int requestId) throws RemoteException {
			broadcastCallback(new ServiceCallbackWrapper() {

                @Override
                public void call(IMeetingServiceCallback callback) throws RemoteException {
                    callback.onSetMemberSpeakListen(procType, requestId);
                }

            });
		}
    };
    
    /**
     * Overwrites any earlier INSTANCE, moving event delivery to this stub's callback list.
     */
    public MeetingServiceStub() {
        INSTANCE = this;
    }

    /**
     * kill unregisters every client first, so any event raised while the implementation shuts down
     * finds an empty list; clearing INSTANCE afterwards makes the proxy drop later events
     * entirely.
     */
    public void destroy() {
        if(mCallbackList != null) {
            mCallbackList.kill();
        }
        if(mMeetingServiceImpl != null) {
            mMeetingServiceImpl.destroy();
        }
        INSTANCE = null;
    }
    
    /**
     * Attaches the shared static proxy as the implementation's event sink; passing null detaches
     * nothing from a previously set implementation, it only clears the local reference.
     */
    public void setMeetingServiceImpl(NativeMeetingCoreServiceImpl serviceImpl) {
        mMeetingServiceImpl = serviceImpl;
        if(mMeetingServiceImpl != null) {
            mMeetingServiceImpl.setMeetingServiceCallback(sCallbackProxy);
        }
    }

    /**
     * ECMeetingType.valueOf needs the exact constant name; an unknown name throws
     * IllegalArgumentException and a null one throws NullPointerException, both surfacing to the
     * caller.
     */
    @Override
    public String createMultiMeetingByType(MeetingParams info, String type)
            throws RemoteException {
        return mMeetingServiceImpl.createMultiMeetingByType(info, ECMeetingManager.ECMeetingType.valueOf(type));
    }

    @Override
    public String joinMeetingByType(String meetingNumber,
            String memberName, String type) throws RemoteException {
        // Only the meeting number and member name go through nullAsNil; type is parsed as is.
        meetingNumber = ECSDKUtils.nullAsNil(meetingNumber);
        memberName = ECSDKUtils.nullAsNil(memberName);
    	return mMeetingServiceImpl.joinMeetingByType(meetingNumber, memberName,
                ECMeetingManager.ECMeetingType.valueOf(type));
    }

    @Override
    public String inviteMembersJoinToMeeting(String meetingNo,
            String[] members, boolean isVoiceMeeting) throws RemoteException {
    	meetingNo = ECSDKUtils.nullAsNil(meetingNo);
        return mMeetingServiceImpl.inviteMembersJoinToMeeting(meetingNo, members, isVoiceMeeting);
    }
    
    /**
     * Routes to the overload taking the two recording flags, while
     * inviteMembersJoinToMeetingAddExtra uses the overload without them; the members array is
     * forwarded unchanged in both.
     */
    @Override
    public String inviteMembersJoinToMeetingAfter(String meetingNo,
    		String[] members, boolean isVoiceMeeting, boolean canPlatformRecording, boolean canCloudRecording, String emceeAccount, String password, String detailed) throws RemoteException {
    	meetingNo = ECSDKUtils.nullAsNil(meetingNo);
    	return mMeetingServiceImpl.inviteMembersJoinToMeeting(meetingNo, members, isVoiceMeeting, canPlatformRecording, canCloudRecording, emceeAccount, password, detailed);
    }
    
    @Override
    public String inviteMembersJoinToMeetingAddExtra(String meetingNo,
    		String[] members, boolean isVoiceMeeting, String emceeAccount, String password, String detailed) throws RemoteException {
    	meetingNo = ECSDKUtils.nullAsNil(meetingNo);
    	return mMeetingServiceImpl.inviteMembersJoinToMeeting(meetingNo, members, isVoiceMeeting, emceeAccount, password, detailed);
    }

    @Override
    public String queryMeetingMembersByType(String meetingNo,
            String type) throws RemoteException {
    	meetingNo = ECSDKUtils.nullAsNil(meetingNo);
        return mMeetingServiceImpl.queryMeetingMembersByType(meetingNo,
                ECMeetingManager.ECMeetingType.valueOf(type));
    }

    /**
     * Pulls the meeting id, user account and share type from the descriptor and starts sharing
     * through converRouter; info must be non-null.
     */
    @Override
    public String publishData(final ECShareDescriptor info) throws RemoteException {
        String dir = info.getMeetingId();
        String fn = info.getUseracc();
        
        int mt = info.getType();
        return converRouter(true, mt, dir, fn);
    }
    
    /**
     * Same extraction as publishData but routed to the cancel branch.
     */
    @Override
    public String cancelPublishData(final ECShareDescriptor info) throws RemoteException {
        String dir = info.getMeetingId();
        String fn = info.getUseracc();
        
        int mt = info.getType();
        return converRouter(false, mt, dir, fn);
    }
    
    /**
     * Chooses startData when start is true and cancelData otherwise; both are static native calls,
     * so this path does not touch mMeetingServiceImpl.
     */
    private String converRouter(boolean start, int type, String no, String acc) {
    	if(start) {
            return IMeetingNativeInterface.startData(type, no, acc);
    	}
		return IMeetingNativeInterface.cancelData(type, no, acc);
    }

    @Override
    public int setLocalShareDevice(String dev, boolean board) throws RemoteException {
        return mMeetingServiceImpl.setLocalShareDevice(dev, board);
    }

    @Override
    public void setShare(String dev) throws RemoteException {
        mMeetingServiceImpl.setShare(dev);
    }

    @Override
    public String getValue(String field) throws RemoteException {
        return mMeetingServiceImpl.getValue(field);
    }

    @Override
    public String listAllMultiMeetingsByType(String meetingNo, String type, int skip,
            int max, boolean desc) throws RemoteException {
    	meetingNo = ECSDKUtils.nullAsNil(meetingNo);
        return mMeetingServiceImpl.queryMeetings(meetingNo, 
                ECMeetingManager.ECMeetingType.valueOf(type), skip, max, desc);
    }

    @Override
    public boolean exitMeeting(String type) throws RemoteException {
        return mMeetingServiceImpl.exitMeeting(
                ECMeetingManager.ECMeetingType.valueOf(type));
    }

    @Override
    public String deleteMultiMeetingByType(String type,
            String meetingNo) throws RemoteException {
    	meetingNo = ECSDKUtils.nullAsNil(meetingNo);
        return mMeetingServiceImpl.deleteMultiMeetingByType(meetingNo,
                ECMeetingManager.ECMeetingType.valueOf(type));
    }

    @Override
    public String removeMemberFromMultiMeetingByType(String type,
            String meetingNo, String member, boolean kick) throws RemoteException {
    	meetingNo = ECSDKUtils.nullAsNil(meetingNo);
    	member = ECSDKUtils.nullAsNil(member);
        return mMeetingServiceImpl.removeMemberFromMultiMeetingByType(meetingNo,
                ECMeetingManager.ECMeetingType.valueOf(type), member, kick);
    }

    /*********************** 对讲接口  **********************/
    
    @Override
    public String createInterPhoneMeeting(String[] members,
            int routerMode, boolean isVoiceMeeting) throws RemoteException {
        // Members, router mode and voice flag are forwarded without normalization.
        return mMeetingServiceImpl.createInterPhoneMeeting(members, routerMode, isVoiceMeeting);
    }

    @Override
    public String controlIntercomMic(boolean takeMic, String member) throws RemoteException {
        // Only the member argument is passed through nullAsNil.
        return mMeetingServiceImpl.controlIntercomMic(takeMic, ECSDKUtils.nullAsNil(member));
    }

    @Override
    public String obtainSelfVideoFrameInVideoMeeting(boolean ratio, String number)
            throws RemoteException {
        return mMeetingServiceImpl.obtainSelfVideoFrameInVideoMeeting(ratio, ECSDKUtils.nullAsNil(number));
    }

    @Override
    public int requestMemberVideoInVideoMeeting(String meetingNo,
            String number, String pin, String nickname, int resolution)
            throws RemoteException {
        // Arguments are normalized before caching so the cache key and stored text are built from
        // the same values the implementation receives.
        meetingNo   = ECSDKUtils.nullAsNil(meetingNo);
        number      = ECSDKUtils.nullAsNil(number);
        pin         = ECSDKUtils.nullAsNil(pin);
        nickname    = ECSDKUtils.nullAsNil(nickname);
        // Remembers nickname and resolution under the pin for the later cancel call, e.g. nickname
        // "guest" with resolution 2 stores "guest:2" under that pin.
        ThirdPluginDataCache.putValue(pin, nickname + ":" + resolution);
    	return mMeetingServiceImpl.requestMemberVideoInVideoMeeting(meetingNo, number, pin, nickname, resolution);
    }
    
    /**
     * Caches phone and resolution instead of a nickname, and forwards null as the view identity;
     * platform and deviceCode are not normalized.
     */
    @Override
    public int requestMemberVideoInVideoMeetingCry(String meetingNo,
            String number, String pin, String phone, int resolution, String platform, String deviceCode)
            throws RemoteException {
    	meetingNo = ECSDKUtils.nullAsNil(meetingNo);
    	number = ECSDKUtils.nullAsNil(number);
    	pin = ECSDKUtils.nullAsNil(pin);
    	phone = ECSDKUtils.nullAsNil(phone);
    	ThirdPluginDataCache.putValue(pin, phone + ":" + resolution);
    	return mMeetingServiceImpl.requestMemberVideoInVideoMeetingCry(meetingNo, number, pin, null, phone, resolution, platform, deviceCode);
    }
    
    /**
     * Same caching as requestMemberVideoInVideoMeetingCry, but forwards the caller's view identity
     * instead of null.
     */
    @Override
    public int requestMemberVideoInVideoMeetingCryUseSpecifyView(String meetingNo,
    		String number, String pin, String viewIndentity, String phone, int resolution, String platform, String deviceCode)
    				throws RemoteException {
    	meetingNo = ECSDKUtils.nullAsNil(meetingNo);
    	number = ECSDKUtils.nullAsNil(number);
    	pin = ECSDKUtils.nullAsNil(pin);
    	phone = ECSDKUtils.nullAsNil(phone);
    	ThirdPluginDataCache.putValue(pin, phone + ":" + resolution);
    	return mMeetingServiceImpl.requestMemberVideoInVideoMeetingCry(meetingNo, number, pin, viewIndentity, phone, resolution, platform, deviceCode);
    	
    }
    
    /**
     * Forwarded entirely unchanged: no nullAsNil and nothing cached.
     */
    @Override
    public int requestMemberVideo(String number, String meetingNo,
    		String pin, String memberNumber, int resolution,
    		String platformType, String platformId) throws RemoteException {
    	return mMeetingServiceImpl.requestMemberVideo(number, meetingNo, pin, memberNumber, resolution, platformType, platformId);
    }
    
    @Override
    public int cancelRequestMemberVideoInVideoMeeting(String meetingNo, String number,
            String phone) throws RemoteException {
        // Looks up the cache with phone as key, while the request methods store under pin, so the
        // entry is found only when the caller passes the same string here that was used as pin.
        final String res = ThirdPluginDataCache.getValue(phone);
        final String[] chunks = res.split("\\:");
        String nick = "";
        int resType = 0;
        // Only an exact two-part value is used: "guest:2" gives nick "guest" and resType 2; a
        // nickname containing a colon, e.g. "a:b:2", splits into three parts and leaves nick empty
        // and resType 0.
        if(chunks != null && chunks.length == 2) {
            nick = chunks[0];
            // Integer.parseInt throws NumberFormatException if the stored resolution part is not a
            // decimal integer.
            resType = Integer.parseInt(chunks[1]);
        }
    	meetingNo   = ECSDKUtils.nullAsNil(meetingNo);
        number      = ECSDKUtils.nullAsNil(number);
        phone       = ECSDKUtils.nullAsNil(phone);
        nick        = ECSDKUtils.nullAsNil(nick);
        return mMeetingServiceImpl.cancelRequestMemberVideoInVideoMeeting(meetingNo, number, phone, nick, resType);
    }
    
    /**
     * Takes the name and resolution from the caller instead of the cache, then uses the same
     * implementation call as cancelRequestMemberVideoInVideoMeeting.
     */
    @Override
    public int cancelRequestMemberShareVideoInVideoMeeting(String meetingNo,
    		String number, String phone, String name, int resolution)
    				throws RemoteException {
    	meetingNo   = ECSDKUtils.nullAsNil(meetingNo);
        number      = ECSDKUtils.nullAsNil(number);
        phone       = ECSDKUtils.nullAsNil(phone);
        name        = ECSDKUtils.nullAsNil(name);
        return mMeetingServiceImpl.cancelRequestMemberVideoInVideoMeeting(meetingNo, number, phone, name, resolution);
    }
    
    @Override
    public int resetVideoMeetingWindow(String mode) throws RemoteException {
    	// Forwards the mode with null as the second argument.
    	return mMeetingServiceImpl.resetVideoMeetingWindow(mode, null);
    }

	@Override
	public void setCallback(IMeetingServiceCallback cb) throws RemoteException {
		// Registering the same client binder twice keeps a single entry; after destroy has killed
		// the list, registration is refused and the client receives no events.
		mCallbackList.register(cb);
	}

	@Override
	public void unregisterCallback(IMeetingServiceCallback cb) {
		// Removes the client from future broadcasts; a broadcast already in progress keeps its
		// snapshot.
		mCallbackList.unregister(cb);
	}

	@Override
	public void setOnMeetingListener(IMeetingMessageCallback l)
			throws RemoteException {
		// This listener bypasses the RemoteCallbackList and goes straight to the implementation,
		// so it is not broadcast through the proxy.
		mMeetingServiceImpl.setOnMeetingListener(l);
	}

	@Override
	public String setMemberSpeakListen(String meetingNo, int serial,
			String member, int flag, boolean cancel) throws RemoteException {
		// Unlike the other meeting-number methods, meetingNo is forwarded here without nullAsNil.
		return mMeetingServiceImpl.setMemberSpeakListen(meetingNo, serial, member, flag, cancel);
	}
	
	@Override
	public void setRtpprofiletype(int type) throws RemoteException {
        // Forwards the profile type unchanged to the implementation.
        mMeetingServiceImpl.setRtpprofiletype(type);
	}
}
