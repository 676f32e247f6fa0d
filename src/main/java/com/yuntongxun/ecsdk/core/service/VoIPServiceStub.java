/*
 * Exposes VoIP call control to client processes as a Binder service and sends engine events back
 * to them. Control calls such as makeCall, acceptCall or the recording methods are passed to
 * NativeVoIPServiceImpl, CallSetupServiceImpl or ICallBytesNative. In the other direction, the
 * engine calls the OnCallEvent methods, which hand each event to the static sCallbackProxy; the
 * proxy fans it out to every IVoIPServiceCallback that clients registered through setCallback. The
 * proxy finds that callback list through the static INSTANCE, which the constructor sets and
 * destroy clears, so events outside that window are dropped. setNativeVoIPServiceImpl must run
 * before any method that uses the engine.
 */
package com.yuntongxun.ecsdk.core.service;

import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.Logger;
import com.yuntongxun.ecsdk.VideoRatio;
import com.yuntongxun.ecsdk.VoipMediaChangedInfo;
import com.yuntongxun.ecsdk.core.InnerCallBytes;
import com.yuntongxun.ecsdk.core.RetValueSerialNumber;
import com.yuntongxun.ecsdk.core.ThirdPluginDataCache;
import com.yuntongxun.ecsdk.core.call.CallBytesServiceImpl;
import com.yuntongxun.ecsdk.core.call.CallSetupServiceImpl;
import com.yuntongxun.ecsdk.core.call.NativeVoIPServiceImpl;
import com.yuntongxun.ecsdk.core.debug.ECLogger;
import com.yuntongxun.ecsdk.core.jni.ICallBytesNative;
import com.yuntongxun.ecsdk.core.network.YuntxPushCore;
import com.yuntongxun.ecsdk.core.platformtools.ECSDKUtils;
import com.yuntongxun.ecsdk.core.setup.CallEvents;
import com.yuntongxun.ecsdk.core.setup.InnerCallBackEntity;
import com.yuntongxun.ecsdk.core.voip.OnPermissionCallback;
import com.yuntongxun.ecsdk.core.voip.ViESurfaceRenderer;

import org.json.JSONObject;

/**
 * VoIP Service stub
 * Save the IVoIPServiceCallback as collection for service action
 * supply the {@link IVoIPService} action interface entity 
 * 
 */
public class VoIPServiceStub extends IVoIPService.Stub implements NativeVoIPServiceImpl.OnCallEvent {

	private static final String TAG = ECLogger.getLogger(VoIPServiceStub.class);
	
	/**
	 * Engine that most control methods pass their work to. It stays null until
	 * setNativeVoIPServiceImpl runs, so calling those methods earlier throws NullPointerException.
	 */
	private NativeVoIPServiceImpl mServiceImpl;
	/**
	 * Used only by sendDTMF and the two media-type switch methods. It is set together with
	 * mServiceImpl.
	 */
	private CallSetupServiceImpl mCallSetupServiceImpl;
	/**
	 * Client callbacks added by setCallback and removed by unregisterCallback or destroy.
	 * RemoteCallbackList also drops an entry when the process that owns it dies, so broadcasts
	 * never need to clean up stale clients.
	 */
	private final RemoteCallbackList<IVoIPServiceCallback> mCallbackList = new RemoteCallbackList<IVoIPServiceCallback>();
	
	/**
	 * The most recently constructed stub. The static proxy reaches a callback list only through
	 * this field, so if several stubs are built, only the latest one's clients get events. After
	 * destroy, every event is silently discarded.
	 */
	private static VoIPServiceStub INSTANCE;

	/**
	 * Stays null when native initialisation fails with UnsatisfiedLinkError; the constructor logs
	 * the error and carries on.
	 */
	private CallBytesServiceImpl mCallBytesServiceImpl;
	
	/**
	 * Delivers one event to one client callback. broadcastCallback ignores the returned array, and
	 * every implementation returns an empty one.
	 */
	private interface ServiceCallbackWrapper {
		byte[] call(IVoIPServiceCallback cb) throws RemoteException;
	}

	/**
	 * INSTANCE is assigned before CallBytesServiceImpl.init gets the proxy, so the proxy can reach
	 * this stub's callback list from the moment it is handed out. A failed native link is logged
	 * and swallowed, so the stub still serves call control without the byte service.
	 */
	public VoIPServiceStub() {
		INSTANCE = this;
		try {
			mCallBytesServiceImpl = CallBytesServiceImpl.init(YuntxPushCore.getContext(), sCallbackProxy);
		} catch (UnsatisfiedLinkError ex) {
			ECLogger.printErrStackTrace(TAG, ex, "get UnsatisfiedLinkError on CallBytesServiceImpl init");
		}
	}
	
	/**
	 * kill() unregisters every client and makes later register calls no-ops. Clearing INSTANCE
	 * then cuts the static proxy off from this stub. mCallSetupServiceImpl is not released here.
	 */
	public void destroy() {
		if(mCallbackList != null) {
		    mCallbackList.kill();
		}
		if(mServiceImpl != null) {
		    mServiceImpl.release();
		}
		INSTANCE = null;
	}
	
	/**
	 * Returns the engine typed as its permission callback. It is null until
	 * setNativeVoIPServiceImpl has run.
	 */
	public OnPermissionCallback getCallService() {
		return mServiceImpl;
	}
	
	/**
	 * One static Binder callback shared by all stubs. Each event method wraps a single client call
	 * in a ServiceCallbackWrapper and passes it to broadcastCallback. Because it is a Stub, it can
	 * be handed to other components as a callback, as the constructor and getAudioProxy do.
	 */
	private final static IVoIPServiceCallback sCallbackProxy = new IVoIPServiceCallback.Stub() {
	    
	    /**
	     * broadcast all proccess action callback
	     * @param wrapper
	     */
	    private synchronized void broadcastCallback(ServiceCallbackWrapper wrapper) {
            // INSTANCE is read on every broadcast, so events go to the current stub's list. When
            // no stub exists the event is dropped without error.
            final RemoteCallbackList<IVoIPServiceCallback> cbList = INSTANCE == null ? null : INSTANCE.mCallbackList;
            if(cbList != null) {
                // beginBroadcast returns the number of clients in a snapshot of the list and must
                // be paired with finishBroadcast. RemoteCallbackList allows only one active
                // broadcast, which is why this method and isUseOpenGL2 are both synchronized on
                // the proxy.
                final int n = cbList.beginBroadcast();
                try {
                    for(int i = 0; i < n; ++ i) {
                        try {
                            // Failures are caught per client, so a client that throws is logged
                            // and the loop continues with the next one. A wrapper failure never
                            // reaches the engine thread.
                            wrapper.call(cbList.getBroadcastItem(i));
                        } catch (RemoteException e) {
                            ECLogger.printErrStackTrace(TAG, e, "Caught RemoteException in broadcast");
                        } catch (RuntimeException e) {
                            ECLogger.printErrStackTrace(TAG, e, "Caught RuntimeException in broadcast");
                        }
                    }
                } finally {
                    // Runs in finally so the snapshot is released even if a wrapper throws an
                    // Error; otherwise the next beginBroadcast would fail.
                    cbList.finishBroadcast();
                }
            }
	    }
	    
		// Every event method from here to onCallProcessData has the same shape: it captures its
		// arguments as finals, passes them unchanged to each client, and cannot throw
		// RemoteException itself because broadcastCallback catches per-client failures.
		@Override
		public void onDtmfReceived(final String callid, final char dtmf) throws RemoteException {
			broadcastCallback(new ServiceCallbackWrapper() {
                
                @Override
                public byte[] call(IVoIPServiceCallback cb) throws RemoteException {
                    cb.onDtmfReceived(callid, dtmf);
                    return new byte[0];
                }
            });
		}

		@Override
		public void onCallEvents(final CallEvents voipCall) throws RemoteException {
		    broadcastCallback(new ServiceCallbackWrapper() {
                
                @Override
                public byte[] call(IVoIPServiceCallback cb) throws RemoteException {
                    cb.onCallEvents(voipCall);
                    return new byte[0];
                }
            });
		}
		

        @Override
        public void onFloorStatusNotify(final String callid, final int reason) throws RemoteException {
            broadcastCallback(new ServiceCallbackWrapper() {
                
                @Override
                public byte[] call(IVoIPServiceCallback cb) throws RemoteException {
                    cb.onFloorStatusNotify(callid, reason);
                    return new byte[0];
                }
            });
        }
        
        @Override
        public void onFloorEventNotify(final String callid, final int callType, final int eventType) throws RemoteException {
            broadcastCallback(new ServiceCallbackWrapper() {
                @Override
                public byte[] call(IVoIPServiceCallback cb) throws RemoteException {
                    cb.onFloorEventNotify(callid, callType, eventType);
                    return new byte[0];
                }
            });
        }
        
        @Override
        public void onInviteResult(final int state, final int seri) throws RemoteException {
            broadcastCallback(new ServiceCallbackWrapper() {
                @Override
                public byte[] call(IVoIPServiceCallback cb) throws RemoteException {
                    cb.onInviteResult(state, seri);
                    return new byte[0];
                }
            });
        }
        
        @Override
        public void onCmdSend(final int state, final int seri) throws RemoteException {
            broadcastCallback(new ServiceCallbackWrapper() {
                @Override
                public byte[] call(IVoIPServiceCallback cb) throws RemoteException {
                    cb.onCmdSend(state, seri);
                    return new byte[0];
                }
            });
        }
        
        @Override
        public void onProvideAudioData(final InnerCallBytes bytes) throws RemoteException {
            broadcastCallback(new ServiceCallbackWrapper() {
                
                @Override
                public byte[] call(IVoIPServiceCallback cb) throws RemoteException {
                    cb.onProvideAudioData(bytes);
                    return new byte[0];
                }
            });
        }

        @Override
        public void onVideoRatioChanged(final VideoRatio sRatio) throws RemoteException {
            broadcastCallback(new ServiceCallbackWrapper() {
                @Override
                public byte[] call(IVoIPServiceCallback cb) throws RemoteException {
                    cb.onVideoRatioChanged(sRatio);
                    return new byte[0];
                }
            });
        }

        @Override
        public void onPauseCall(final String callId, final int type, final int state) throws RemoteException {
            broadcastCallback(new ServiceCallbackWrapper() {
                @Override
                public byte[] call(IVoIPServiceCallback cb) throws RemoteException {
                    cb.onPauseCall(callId, type, state);
                    return new byte[0];
                }
            });
        }

        @Override
        public void onResumeCall(final String callId, final int type, final int state) throws RemoteException {
            broadcastCallback(new ServiceCallbackWrapper() {
                @Override
                public byte[] call(IVoIPServiceCallback cb) throws RemoteException {
                    cb.onResumeCall(callId, type, state);
                    return new byte[0];
                }
            });
        }
        
        @Override
        public void onStartRecordP2P(final int tcpMsgIdOut,final String callid,final int reason,final String jsonContent) throws RemoteException {
            broadcastCallback(new ServiceCallbackWrapper() {
                
                @Override
                public byte[] call(IVoIPServiceCallback cb) throws RemoteException {
                    cb.onStartRecordP2P( tcpMsgIdOut, callid, reason, jsonContent );
                    return new byte[0];
                }
            });
        }

        @Override
        public void onStopRecordP2P(final int tcpMsgIdOut,final String callid,final int reason,final String jsonContent) throws RemoteException {
            broadcastCallback(new ServiceCallbackWrapper() {
                
                @Override
                public byte[] call(IVoIPServiceCallback cb) throws RemoteException {
                    cb.onStopRecordP2P( tcpMsgIdOut, callid, reason, jsonContent );
                    return new byte[0];
                }
            });
        }
        
        @Override
        public void onRecordP2pSwitchMember(final int tcpMsgIdOut,final String callid,final int reason,final String jsonContent) throws RemoteException {
            broadcastCallback(new ServiceCallbackWrapper() {
                
                @Override
                public byte[] call(IVoIPServiceCallback cb) throws RemoteException {
                    cb.onRecordP2pSwitchMember( tcpMsgIdOut, callid, reason, jsonContent );
                    return new byte[0];
                }
            });
        }
        
        @Override
        public void onRecordP2pGetFileList(final int tcpMsgIdOut,final String callid,final int reason,final String jsonContent) throws RemoteException {
            broadcastCallback(new ServiceCallbackWrapper() {
                
                @Override
                public byte[] call(IVoIPServiceCallback cb) throws RemoteException {
                    cb.onRecordP2pGetFileList( tcpMsgIdOut, callid, reason, jsonContent );
                    return new byte[0];
                }
            });
        }
        
        @Override
        public void onRecordP2pDelete(final int tcpMsgIdOut,final String callid,final int reason,final String jsonContent) throws RemoteException {
            broadcastCallback(new ServiceCallbackWrapper() {
                
                @Override
                public byte[] call(IVoIPServiceCallback cb) throws RemoteException {
                    cb.onRecordP2pDelete( tcpMsgIdOut, callid, reason, jsonContent );
                    return new byte[0];
                }
            });
        }

        @Override
        public void onMediaChanged(final VoipMediaChangedInfo info) throws RemoteException {
            broadcastCallback(new ServiceCallbackWrapper() {
                
                @Override
                public byte[] call(IVoIPServiceCallback cb) throws RemoteException {
                    cb.onMediaChanged(info);
                    return new byte[0];
                }
            });
        }
        
        @Override
        public void onThirdIncomingCallReceived(final String callId, final int type,
                final String caller) throws RemoteException {
            broadcastCallback(new ServiceCallbackWrapper() {
                
                @Override
                public byte[] call(IVoIPServiceCallback cb) throws RemoteException {
                    cb.onThirdIncomingCallReceived(callId, type, caller);
                    return new byte[0];
                }
            });
        }
        
        @Override
        public void onSwitchCallMediaTypeRequest(final String callid, final String callType) throws RemoteException {
            broadcastCallback(new ServiceCallbackWrapper() {
                
                @Override
                public byte[] call(IVoIPServiceCallback cb) throws RemoteException {
                    cb.onSwitchCallMediaTypeRequest(callid, callType);
                    return new byte[0];
                }
            });
        }
        
        @Override
        public void onAudioDataCb(final String message, final byte[] data) throws RemoteException {
            broadcastCallback(new ServiceCallbackWrapper() {
                
                @Override
                public byte[] call(IVoIPServiceCallback cb) throws RemoteException {
                    cb.onAudioDataCb(message, data);
                    return new byte[0];
                }
            });
        }

        @Override
        public void onVideoDataCb(final String message, final byte[] data) throws RemoteException {
            broadcastCallback(new ServiceCallbackWrapper() {
                @Override
                public byte[] call(IVoIPServiceCallback cb) throws RemoteException {
                    cb.onVideoDataCb(message, data);
                    return new byte[0];
                }
            });
        }
        
        @Override
        public void onSwitchCallMediaTypeResponse(final String callid, final String callType) throws RemoteException {
            broadcastCallback(new ServiceCallbackWrapper() {
                
                @Override
                public byte[] call(IVoIPServiceCallback cb) throws RemoteException {
                    cb.onSwitchCallMediaTypeResponse(callid, callType);
                    return new byte[0];
                }
            });
        }
        
		@Override
		public void onMakeCallback(final int serialNum, final int statusCode) {
		    broadcastCallback(new ServiceCallbackWrapper() {
                @Override
                public byte[] call(IVoIPServiceCallback cb) throws RemoteException {
                    cb.onMakeCallback(serialNum, statusCode);
                    return new byte[0];
                }
            });
		}

		@Override
		public void onInitSurfaceView(final String account) throws RemoteException {
		    broadcastCallback(new ServiceCallbackWrapper() {
		        @Override
		        public byte[] call(IVoIPServiceCallback cb) throws RemoteException {
		            cb.onInitSurfaceView(account);
		            return new byte[0];
		        }
		    });
		}

		@Override
		public void onDrawBitmap(final String account, final Bitmap bitmap, final Rect inRect) throws RemoteException {
		    broadcastCallback(new ServiceCallbackWrapper() {
                @Override
                public byte[] call(IVoIPServiceCallback cb)
                        throws RemoteException {
                    cb.onDrawBitmap(account, bitmap, inRect);
                    return new byte[0];
                }
            });
		}

		@Override
		public void SetCoordinates(final String account, final float left, final float top, final float right, final float bottom) {
		    broadcastCallback(new ServiceCallbackWrapper() {
                @Override
                public byte[] call(IVoIPServiceCallback cb)
                        throws RemoteException {
                    cb.SetCoordinates(account, left, top, right, bottom);
                    return new byte[0];
                }
            });
		}

		@Override
		public void deleteRender(final String account) throws RemoteException {
		    broadcastCallback(new ServiceCallbackWrapper() {
                @Override
                public byte[] call(IVoIPServiceCallback cb)
                        throws RemoteException {
                    cb.deleteRender(account);
                    return new byte[0];
                }
            });
		}
	
		@Override
		public void onThirdReceMessage(final String message, final int val) throws RemoteException {
		    broadcastCallback(new ServiceCallbackWrapper() {
                @Override
                public byte[] call(IVoIPServiceCallback cb)
                        throws RemoteException {
                    cb.onThirdReceMessage(message, val);
                    return new byte[0];
                }
            });
		}

		@Override
		public void deleteAllCaptureRender() throws RemoteException {
		    broadcastCallback(new ServiceCallbackWrapper() {
                @Override
                public byte[] call(IVoIPServiceCallback cb)
                        throws RemoteException {
                    cb.deleteAllCaptureRender();
                    return new byte[0];
                }
            });
		}
		
		@Override
		public void onCallProcessData(final boolean isVideo, final InnerCallBytes bytes) throws RemoteException {
		    broadcastCallback(new ServiceCallbackWrapper() {

		        @Override
		        public byte[] call(IVoIPServiceCallback cb) throws RemoteException {
		            cb.onCallProcessData(isVideo, bytes);
		            return new byte[0];
		        }
		    });
		}

        @Override
        public void onReDraw(final String user, final int width,final int height, final byte[] frameData,final int length, final boolean softCapture) throws RemoteException {
            broadcastCallback(new ServiceCallbackWrapper() {

                @Override
                public byte[] call(IVoIPServiceCallback cb) throws RemoteException {
                    // very large frames are delivered in fixed-size chunks followed by the remainder
                    if (length >= 2147483547) {
                        Logger.e(TAG,"切分--------------准备");
                        // Example with length 2147483547: count = 2, the full chunks cover 2 ×
                        // 1073741773 = 2147483546 bytes, and left = 1.
                        int eachLength = 1073741773;
                        int count = length / eachLength;
                        int left = length % eachLength;
                        int total = count * eachLength;
                        // Recomputed as length minus the bytes in full chunks, which gives the
                        // same value as the modulo for a non-negative length.
                        left = length-total;
                        Logger.e(TAG,"left "+left+" count "+count);
                        byte[] leftBuffer = new byte[left];
                        for (int i = 0; i < count; i++) {
                            byte[] mSoftCaptureTemp = new byte[eachLength];
                            // If frameData is shorter than length, arraycopy throws
                            // IndexOutOfBoundsException. broadcastCallback catches it as a
                            // RuntimeException and logs it, and the remaining clients still get
                            // the frame.
                            System.arraycopy(frameData, i * eachLength, mSoftCaptureTemp, 0, eachLength);
                            Logger.e(TAG,"切分--------------开始");
                            // Every full chunk carries the total length, not the chunk size, and
                            // the flag true. The remainder goes with false, so a receiver can tell
                            // the final piece by the flag.
                            cb.onReDraw(user, width, height,mSoftCaptureTemp, length , true);
                            Logger.e(TAG,"切分--------------中");
                        }
                        System.arraycopy(frameData, count * eachLength, leftBuffer, 0, left);
                        cb.onReDraw(user, width, height, leftBuffer, length , false);
                        Logger.e(TAG, "切分--------------完毕" + frameData.toString() + "----" + frameData.length + "字节--" + frameData[100]);
                    } else {
                        Logger.e(TAG, "非切分--------------length " + length);
                        // Below the threshold the whole buffer is delivered once with the flag
                        // false, whatever softCapture was passed in.
                        cb.onReDraw(user, width, height, frameData, length , false);
                    }

                    return new byte[0];
                }
            });

        }

		@Override
		public synchronized boolean isUseOpenGL2(String param) throws RemoteException {
		    final RemoteCallbackList<IVoIPServiceCallback> cbList = INSTANCE == null ? null : INSTANCE.mCallbackList;
            if(cbList != null) {
                final int n = cbList.beginBroadcast();
                try {
                    for(int i = 0; i < n; ++ i) {
                        try {
                            boolean ret = cbList.getBroadcastItem(i).isUseOpenGL2(param);
                            return ret;
                        } catch (RemoteException e) {
                            ECLogger.printErrStackTrace(TAG, e, "Caught RemoteException in broadcast");
                        } catch (RuntimeException e) {
                            ECLogger.printErrStackTrace(TAG, e, "Caught RuntimeException in broadcast");
                        }
                    }
                } finally {
                    cbList.finishBroadcast();
                }
            }
			return false;
		}
	};
	
	/**
	 * A local entry point for the engine. A RemoteException cannot escape the proxy here, and the
	 * fallback result is false.
	 */
	public boolean isUseOpenGL2(String param) {
	    try {
            return sCallbackProxy.isUseOpenGL2(param);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
	    return false;
	}
	
	/**
	 * The OnCallEvent methods below are called by the native engine and pass each event to the
	 * static proxy. The try/catch only satisfies the declared RemoteException, because
	 * broadcastCallback already absorbs per-client failures.
	 */
	@Override
	public void onDtmfReceived(String callid, char dtmf) {
		try {
			sCallbackProxy.onDtmfReceived(callid, dtmf);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCallEvents(CallEvents events) {
		try {
			sCallbackProxy.onCallEvents(events);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

    @Override
    public void onVideoRatioChanged(VideoRatio ratio) {
        try {
            sCallbackProxy.onVideoRatioChanged(ratio);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSwitchCallMediaTypeRequest(String callid, String callType) {
        try {
            sCallbackProxy.onSwitchCallMediaTypeRequest(callid, callType);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSwitchCallMediaTypeResponse(String callid, String callType) {
        try {
            sCallbackProxy.onSwitchCallMediaTypeResponse(callid, callType);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
	
	/**
     * onMakeCall response 
     */
    @Override
    public void onMakeCallback(int serialNum, int statusCode) {
        try {
            sCallbackProxy.onMakeCallback(serialNum, statusCode);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
	
    @Override
    public void onMediaChanged(VoipMediaChangedInfo info) {
        try {
            sCallbackProxy.onMediaChanged(info);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFloorStatusNotify(String callid, int reason) {
        try {
            sCallbackProxy.onFloorStatusNotify(callid, reason);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void onSendCmd(int state, int seri) {
        try {
            sCallbackProxy.onCmdSend(state, seri);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onInviteResult(int state, int seri) {
        try {
            sCallbackProxy.onInviteResult(state, seri);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void onThirdReceMessage(String message, int value) {
        try {
            sCallbackProxy.onThirdReceMessage(message, value);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }
    
    @Override
    public void onStartRecordP2P( int tcpMsgIdOut, String callid, int reason, String jsonContent ) {
        try {
             sCallbackProxy.onStartRecordP2P( tcpMsgIdOut, callid, reason, jsonContent );
        }catch(RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStopRecordP2P( int tcpMsgIdOut, String callid, int reason, String jsonContent ) {
        try {
            sCallbackProxy.onStopRecordP2P( tcpMsgIdOut, callid, reason, jsonContent );
        }catch(RemoteException e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void onRecordP2pSwitchMember( int tcpMsgIdOut, String callid, int reason, String jsonContent ) {
        try {
            sCallbackProxy.onRecordP2pSwitchMember( tcpMsgIdOut, callid, reason, jsonContent );
        }catch(RemoteException e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void onRecordP2pGetFileList( int tcpMsgIdOut, String callid, int reason, String jsonContent ) {
        try {
            sCallbackProxy.onRecordP2pGetFileList( tcpMsgIdOut, callid, reason, jsonContent );
        }catch(RemoteException e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void onRecordP2pDelete( int tcpMsgIdOut, String callid, int reason, String jsonContent ) {
        try {
            sCallbackProxy.onRecordP2pDelete( tcpMsgIdOut, callid, reason, jsonContent );
        }catch(RemoteException e) {
            e.printStackTrace();
        }
    }
    
    public void onRegisterNativeObject(long handle) {
    }

    public void onDeRegisterNativeObject() {
    }

	@Override
	public void onPauseCall(String callId, int type, int state) {
		try {
			sCallbackProxy.onPauseCall(callId, type, state);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResumeCall(String callId, int type, int state) {
		try {
			sCallbackProxy.onResumeCall(callId, type, state);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onThirdIncomingReceived(String callId, int type, String caller) {
		try {
			sCallbackProxy.onThirdIncomingCallReceived(callId, type, caller);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFloorEventNotify(String jsonContent, String callId) {
	      try {
	            JSONObject jsonObject = new JSONObject(jsonContent);
	            int callType = jsonObject.getInt("callType");
	            int eventType = jsonObject.getInt("eventType");
	            sCallbackProxy.onFloorEventNotify(callId, callType, eventType);
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	}
	
	/**
	 * Must be called before any control method that uses mServiceImpl or mCallSetupServiceImpl.
	 * destroy later releases ns, but not css.
	 */
	public void setNativeVoIPServiceImpl(NativeVoIPServiceImpl ns, CallSetupServiceImpl css) {
		mServiceImpl = ns;
		mCallSetupServiceImpl = css;
	}
	
	@Override
	public void setIncomingCallIntent(PendingIntent pi) {
		ECLogger.d(TAG, "set IncomingCall Intent");
		YuntxPushCore.setCallIntent(pi);
	}
	
	@Override
	public void setVideoType(int videoType) throws RemoteException {
		ECLogger.d(TAG, "setVideoType "+videoType);
	    mServiceImpl.setVideoType(videoType);
	}
	
	@Override
	public int setLocalCamera(String callId, boolean isOpenCamera) throws RemoteException {
		ECLogger.d(TAG, "setLocalCamera "+callId+" on "+isOpenCamera);
		return mServiceImpl.setLocalCamera(callId, isOpenCamera);
	}

	@Override
	public int setSoftSpeak(String callId, boolean speakOn) throws RemoteException {
		ECLogger.d(TAG, "setSoftSpeak "+callId+" on "+speakOn);
		return mServiceImpl.setSoftSpeak(callId, speakOn);
	}

	@Override
	public int resetMicCapture(String callId, boolean micOn) throws RemoteException {
		ECLogger.d(TAG, "resetMicCapture "+callId+" on "+micOn);
		return mServiceImpl.resetMicCapture(callId, micOn);
	}

	@Override
	public int resetVideoView(String callId, String peerNumber)
			throws RemoteException {
		ECLogger.d(TAG, "resetVideoView "+callId+" remoteView "+peerNumber);
		return mServiceImpl.resetVideoView(callId, peerNumber);
	}

    @Override
    public int setLocalShareDevice(String callId, boolean isShareDevice) throws RemoteException {
        return mServiceImpl.setLocalShareDevice(callId,isShareDevice);
    }

    @Override
    public int setRequestKeyFrameMode(int requestKeyFrameMode) throws RemoteException {
        return mServiceImpl.setRequestKeyFrameMode(requestKeyFrameMode);
    }

	/**
	 * The rendering helpers below are local entry points that send renderer events to clients
	 * through the proxy. They print a RemoteException instead of throwing it.
	 */
	public void onInitSurfaceView(String user) {
		try {
			sCallbackProxy.onInitSurfaceView(user);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public void onDrawBitmap(String user, Bitmap bm, Rect inRect) {
		try {
			sCallbackProxy.onDrawBitmap(user, bm, inRect);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public void setCoordinates(String user, float nLeft, float nTop, float nRight, float nBottom) {
		try {
			sCallbackProxy.SetCoordinates(user, nLeft, nTop, nRight, nBottom);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public void deleteRender(String user) {
		try {
			sCallbackProxy.deleteRender(user);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public void deleteAllCaptureRender() {
		try {
			sCallbackProxy.deleteAllCaptureRender();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public String makeCall(final String callType, final String called, String userData) throws RemoteException {
	    if(ECSDKUtils.isNullOrNil(callType) || ECSDKUtils.isNullOrNil(called)) {
	        throw new IllegalArgumentException("call params error callType "+callType+" called "+called);
	    }
		return mServiceImpl.makeCall(ECVoIPCallManager.CallType.valueOf(callType), called, userData);
	}
	
    @Override
    public String makeCallBack(InnerCallBackEntity callBackEntity) throws RemoteException {
        if(callBackEntity == null || ECSDKUtils.isNullOrNil(callBackEntity.getCalled())) {
            ECLogger.e(TAG, "call params error callBackEntity "+callBackEntity);
            return RetValueSerialNumber.from(170012);
        }
        return mServiceImpl.makeCallBack(callBackEntity);
    }
	
	/**
	 * softCapture is true only when length >= 2147483547, the same limit at which the proxy splits
	 * the frame. For length 1000 it is false and the frame goes out in one piece.
	 */
	public void onReDraw(String user, int width, int height, byte[] buffer, int length) {
	    try {
	        sCallbackProxy.onReDraw(user, width, height, buffer, length, !(length < 2147483647-100));
	    } catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	@Override
    public void setProcessDataEnabled(String callId, boolean isProcessData, boolean softCapture) throws RemoteException {
        // The native result is only logged, and the caller always sees success unless the call
        // throws.
        int ret = ICallBytesNative.setProcessDataEnabled(isProcessData, softCapture);
        ECLogger.d(TAG, "setProcessDataEnabled ret %d ", ret);
    }

    @Override
    public int setCaptureDataCallbackEnabled(boolean isEnabled, boolean isRgba32) throws RemoteException {
        return ICallBytesNative.setCaptureDataCallbackEnabled(isEnabled, isRgba32);
    }

    @Override
    public void setCallback(IVoIPServiceCallback cb) throws RemoteException {
        mCallbackList.register(cb);
    }

    /**
     * Gives other components the static proxy, so events they feed into it reach every registered
     * client.
     */
    public IVoIPServiceCallback getAudioProxy() {
        return sCallbackProxy;
    }

    @Override
    public void unregisterCallback(IVoIPServiceCallback cb) {
        mCallbackList.unregister(cb);
    }

    @Override
    public void releaseCurrentCall() throws RemoteException {
        mServiceImpl.releaseCurrentCall();

    }

    @Override
    public void rejectCall(String callId, int reason) throws RemoteException {
        mServiceImpl.rejectCall(callId, reason);
    }

    @Override
    public String getValue(String paramName) throws RemoteException {
        return ThirdPluginDataCache.getValue(paramName);
    }
	
	@Override
	public int setBeautyFilter(boolean isOpen) throws RemoteException {
		return mServiceImpl.setBeautyFilter(isOpen);
	}
	
    @Override
    public void releaseCall(String callId) throws RemoteException {
        mServiceImpl.releaseCall(callId);
    }

    @Override
    public String pauseCall(String callId) throws RemoteException {
        return mServiceImpl.pauseCall(callId);
    }

    @Override
    public String resumeCall(String callId) throws RemoteException {
        // Maps to the engine's resume method, which has a shorter name.
        return mServiceImpl.resume(callId);
    }

    @Override
    public String startRecordP2P( String callId, String caller ,String called, String callType, String recordPath, String userId, String deviceId, String vencType, String authorCaller ) throws RemoteException {
        return mServiceImpl.startRecordP2P(callId, caller, called, callType, recordPath, userId, deviceId, vencType, authorCaller);
    }

    @Override
    public String stopRecordP2P( String callId, String jsonContent ) throws RemoteException {
        return mServiceImpl.stopRecordP2P(callId, jsonContent);
    }
    
    @Override
    public String recordP2pSwitchMember( String callId, String jsonContent, String called, String authoCaller ,String authorNone ) throws RemoteException {
        return mServiceImpl.recordP2pSwitchMember(callId, jsonContent ,called ,authoCaller ,authorNone);
    }
    
    @Override
    public String recordP2pGetFileList( String callId, String jsonContent ) throws RemoteException {
        return mServiceImpl.recordP2pGetFileList(callId, jsonContent);
    }
    
    @Override
    public String recordP2pDelete(String callId, String jsonContent, String type, String fileId ) throws RemoteException {
        return mServiceImpl.recordP2pDelete( callId, jsonContent, type, fileId );
    }

    @Override
    public void acceptCall(String callId) throws RemoteException {
        mServiceImpl.acceptCall(callId);
    }

	@Override
	public int acceptCallForResult(String callId) throws RemoteException {
		return mServiceImpl.acceptCall(callId);
	}
	
	
    @Override
    public String getData(int type, String param) throws RemoteException {
        return mServiceImpl.getData(type, param);
    }
    
    @Override
    public int setCodecRed(boolean enabled) throws RemoteException {
        return mServiceImpl.setCodecRed(enabled);
    }
    
    @Override
    public void sendDTMF( String callid, char dtmf) throws RemoteException {
        mCallSetupServiceImpl.sendDTMF(callid, dtmf);
    }
    
    @Override
    public void requestSwitchCallMediaType( String callid , String callType) throws RemoteException {
        // CallType.valueOf and SwitchMediaTypeAction.valueOf need exact constant names; any other
        // string throws IllegalArgumentException.
        mCallSetupServiceImpl.requestSwitchCallMediaType(callid, ECVoIPCallManager.CallType.valueOf(callType));
    }
    
    @Override
    public void responseSwitchCallMediaType( String callid , String action ) throws RemoteException {
        mCallSetupServiceImpl.responseSwitchCallMediaType(callid, ECVoIPCallManager.SwitchMediaTypeAction.valueOf(action));
    }

    @Override
    public void changeDestRect(String peerNumber, Rect rect) throws RemoteException {
        
        if(rect == null) {
            return;
        }
        
        ViESurfaceRenderer sr = YuntxPushCore.getSurfaceRenderer(peerNumber);
        if(sr != null) {
            sr.changeDestRect(rect);
        }
    }

    @Override
    public String getRemoteUser() throws RemoteException {
        return mServiceImpl.getRemoteUser();
    }

    @Override
    public int startRtpDump(String sdCardPath, int type, String callId, int mediaDumpType) throws RemoteException {
        return mServiceImpl.startRtpDump(sdCardPath, type, callId, mediaDumpType);
    }

    @Override
    public int stopRtpDump(String callId, int videoType, int speexType) throws RemoteException {
        return mServiceImpl.stopRtpDump(callId, videoType, speexType);
        
    }

	@Override
	public int stopAudioRecord(String callId) throws RemoteException {
		return 999999;

	}
}
