/*
 * Bridges a conference service across Android Binder. Remote clients call the IShareMeetingProxy
 * methods, and most of them pass their arguments unchanged to the static ShareMeetingImplWrappper
 * and return its result as-is. Events travel the other way through the inner callback stub: each
 * event method wraps its call in a ServiceCallbackWrapper and hands it to broadcastCallback, which
 * replays it on every IShareMeetingRPCCallback added through setCallback. Listeners live in a
 * RemoteCallbackList, and broadcasts read the list of the instance held in the static sInatance,
 * which the constructor overwrites. Events are delivered at once and never queued, so a listener
 * must be registered before an event fires to see it.
 */
package com.yuntongxun.ecsdk.core.service;

import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.yuntongxun.ecsdk.core.ECPushMsgInner;
import com.yuntongxun.ecsdk.core.IMeeting;
import com.yuntongxun.ecsdk.core.ShareMeetingImplWrappper;
import com.yuntongxun.ecsdk.core.debug.ECLogger;
import com.yuntongxun.ecsdk.core.jni.IVoIPNative;
import com.yuntongxun.ecsdk.core.platformtools.ECSDKUtils;

/**
 * Server-side Binder stub for IShareMeetingProxy that also implements IMeeting. Incoming
 * transactions from another process run on Binder pool threads, so several of these methods may
 * run at the same time.
 */
public class ShareMeetingProxyImpl extends IShareMeetingProxy.Stub implements IMeeting {
    /**
     * Log tag that ECLogger derives from this class. It is shared by every log line in the file.
     */
    private static final String TAG = ECLogger.getLogger(ShareMeetingProxyImpl.class);
    /**
     * Remote listeners, identified by their asBinder() object. RemoteCallbackList drops an entry
     * by itself when the hosting process dies, so a crashed client needs no manual unregister.
     * Only the list of the instance in sInatance is read during broadcasts.
     */
    private final RemoteCallbackList<IShareMeetingRPCCallback> mCallbackList = new RemoteCallbackList<IShareMeetingRPCCallback>();
    /**
     * Static reference assigned by the constructor. broadcastCallback reads the listener list
     * through this field, not through this. With several instances, every event goes to the
     * listeners of the most recently constructed one.
     */
    private static ShareMeetingProxyImpl sInatance;
    /**
     * Holds one deferred listener call. An event method captures its arguments in an anonymous
     * implementation, and broadcastCallback runs call once for each registered listener.
     */
    private interface ServiceCallbackWrapper {
        void call(IShareMeetingRPCCallback cb) throws RemoteException;
    }

    /**
     * Publishes this instance in sInatance at construction. A later construction replaces it,
     * which sends every broadcast, including ones started on this older instance, to the newer
     * instance's listeners.
     */
    public ShareMeetingProxyImpl() {
        sInatance = this;
    }

    @Override
    public void setCallback(IShareMeetingRPCCallback cb) throws RemoteException {
        // Adds the listener to all later broadcasts. If its asBinder() object is already in the
        // list, RemoteCallbackList leaves the entry as it is, so duplicate registration does not
        // cause duplicate delivery. The boolean result of register is not used here.
        mCallbackList.register(cb);
    }

    @Override
    public void unRegisterCallBack(IShareMeetingRPCCallback cb) throws RemoteException {
        // Removes the entry that matches the listener's Binder. A listener that was never
        // registered is simply not found, and the boolean result is not used.
        mCallbackList.unregister(cb);
    }

    /**
     * In-process receiver for conference events. Each method below captures its final parameters
     * and broadcasts the same-named call, with the same arguments in the same order, to every
     * registered remote listener. Because it is a Stub, it can also be passed across Binder, and
     * getCallBack hands it out.
     */
    private final IShareMeetingRPCCallback callback = new IShareMeetingRPCCallback.Stub() {
        @Override
        public void onCreateMeeting(final int tcpMsgIdOut,final int reason,final String jsonString) throws RemoteException {
            // The parameters are final so that the anonymous wrapper can capture them. The wrapper
            // runs later, once per listener, inside broadcastCallback.
            broadcastCallback(new ServiceCallbackWrapper() {
                @Override
                public void call(IShareMeetingRPCCallback cb) throws RemoteException {cb.onCreateMeeting(tcpMsgIdOut, reason, jsonString);
              }
            });
        }


        @Override
        public void onDeleteMeeting(final int tcpMsgIdOut, final int reason, final String jsonString) throws RemoteException {
            // The throws RemoteException clause is never triggered by the broadcast itself.
            // broadcastCallback catches each listener's RemoteException and RuntimeException, so
            // this method returns normally even when every listener fails.
            broadcastCallback(new ServiceCallbackWrapper() {
                @Override
                public void call(IShareMeetingRPCCallback cb) throws RemoteException {cb.onDeleteMeeting(tcpMsgIdOut, reason, jsonString);}
            });
        }

        @Override
        public void extendDurationInConference(final int tcpMsgIdOut,final int reason, final String jsonString) throws RemoteException {
            // Arguments pass through untouched. A call with (7, 0, json) reaches each listener as
            // extendDurationInConference(7, 0, json), with no translation of the reason code.
            broadcastCallback(new ServiceCallbackWrapper() {
                @Override
                public void call(IShareMeetingRPCCallback cb) throws RemoteException {cb.extendDurationInConference(tcpMsgIdOut, reason, jsonString);}});
        }

        @Override
        public void onConferenceGetAppSetting(final int tcpMsgIdOut,final int reason, final String jsonString) throws RemoteException {
            // Same capture-and-broadcast pattern. With no listeners registered, beginBroadcast
            // returns 0 and the event is dropped without a log of the drop.
            broadcastCallback(new ServiceCallbackWrapper() {
                @Override
                public void call(IShareMeetingRPCCallback cb) throws RemoteException {cb.onConferenceGetAppSetting(tcpMsgIdOut, reason, jsonString);}});

        }

        @Override
        public void onLockConference(final int tcpMsgIdOut,final int reason, final String jsonString) throws RemoteException {
            // Listeners are called one after another on the thread that called this stub, so a
            // slow listener delays the ones after it.
            broadcastCallback(new ServiceCallbackWrapper() {
                @Override
                public void call(IShareMeetingRPCCallback cb) throws RemoteException {cb.onLockConference(tcpMsgIdOut, reason, jsonString);}});

        }

        @Override
        public void callBackContent(final String content, final long number) throws RemoteException {
            // Reached from the outer callBack method. Unlike most events it carries a content
            // string and a long number, not a message id and reason, and both reach each
            // listener's callBackContent unchanged.
            broadcastCallback(new ServiceCallbackWrapper() {
                @Override
                public void call(IShareMeetingRPCCallback cb) throws RemoteException {cb.callBackContent(content, number);}});

        }


        @Override
        public void pushConfEventUI(final String content) throws RemoteException {
            // Reached from the outer pushConfEvent. Only the content string is broadcast, so
            // listeners get no message id or reason code with it.
            broadcastCallback(new ServiceCallbackWrapper() {
                @Override
                public void call(IShareMeetingRPCCallback cb) throws RemoteException {cb.pushConfEventUI(content);}});

        }

        @Override
        public void onUpdateConference(final int tcpMsgIdOut,final int reason, final String jsonString) throws RemoteException {
            // Same pattern. tcpMsgIdOut is passed back unchanged, which lets a listener match this
            // event to the request it made.
            broadcastCallback(new ServiceCallbackWrapper() {
                @Override
                public void call(IShareMeetingRPCCallback cb) throws RemoteException {cb.onUpdateConference(tcpMsgIdOut, reason, jsonString);}});
        }

        @Override
        public void onGetConferenceRecordList(final int tcpMsgIdOut,final int reason, final String jsonString) throws RemoteException {
            // List results arrive as a single jsonString. Nothing here parses or checks it, so
            // listeners must handle an empty or malformed payload themselves.
            broadcastCallback(new ServiceCallbackWrapper() {
                @Override
                public void call(IShareMeetingRPCCallback cb) throws RemoteException {cb.onGetConferenceRecordList(tcpMsgIdOut, reason, jsonString);}});
        }

        @Override
        public void onGetConferenceSummaryList(final int tcpMsgIdOut,final int reason, final String jsonString) throws RemoteException {
            broadcastCallback(new ServiceCallbackWrapper() {
                @Override
                public void call(IShareMeetingRPCCallback cb) throws RemoteException {cb.onGetConferenceSummaryList(tcpMsgIdOut, reason, jsonString);}});
        }

        @Override
        public void onGetConferenceInfo(final int tcpMsgIdOut, final int reason, final String jsonString) throws RemoteException {
            // The wrapper body calls only onGetConferenceInfo. Nothing else happens per listener,
            // so any side effect belongs to the listener.
            broadcastCallback(new ServiceCallbackWrapper() {
                @Override
                public void call(IShareMeetingRPCCallback cb) throws RemoteException {
                    cb.onGetConferenceInfo(tcpMsgIdOut, reason, jsonString);
                }
            });
        }

        @Override
        public void onRejectInvite(final int tcpMsgIdOut,final int reason, final String jsonString) throws RemoteException {
            // Same-named forward to each listener's onRejectInvite, with the id, reason and JSON
            // in declared order.
            broadcastCallback(new ServiceCallbackWrapper() {
                @Override
                public void call(IShareMeetingRPCCallback cb) throws RemoteException {
                    cb.onRejectInvite(tcpMsgIdOut, reason, jsonString);
                }
            });
        
        }
        @Override
        public void onSetMemberRole(final int tcpMsgIdOut,final int reason, final String jsonString) throws RemoteException {
            broadcastCallback(new ServiceCallbackWrapper() {
                @Override
                public void call(IShareMeetingRPCCallback cb) throws RemoteException {
                    cb.onSetMemberRole(tcpMsgIdOut, reason, jsonString);
                }
            });

        }

        @Override
        public void onGetConferenceInfoList(final int tcpMsgIdOut,final int reason, final String jsonString) throws RemoteException {
            broadcastCallback(new ServiceCallbackWrapper() {
                @Override
                public void call(IShareMeetingRPCCallback cb) throws RemoteException {
                    cb.onGetConferenceInfoList(tcpMsgIdOut, reason, jsonString);
                }
            });

        }

        @Override
        public void onMemberJoinConference(final int tcpMsgIdOut,final int reason, final String jsonString) throws RemoteException {
            // Join events follow the same path. Each registered listener receives
            // onMemberJoinConference exactly once for each call made here.
            broadcastCallback(new ServiceCallbackWrapper() {
                @Override
                public void call(IShareMeetingRPCCallback cb) throws RemoteException {
                    cb.onMemberJoinConference(tcpMsgIdOut, reason, jsonString);
                }
            });
        }


        @Override
        public void onMemberQuitConference(final int tcpMsgIdOut,final int reason, final String jsonString) throws RemoteException {
            broadcastCallback(new ServiceCallbackWrapper() {
                @Override
                public void call(IShareMeetingRPCCallback cb) throws RemoteException {
                    cb.onMemberQuitConference(tcpMsgIdOut, reason, jsonString);
                }
            });
        }

        @Override
        public void onUpdateConferenceMember(final int tcpMsgIdOut,final int reason, final String jsonString) throws RemoteException {
            broadcastCallback(new ServiceCallbackWrapper() {
                @Override
                public void call(IShareMeetingRPCCallback cb) throws RemoteException {
                    cb.onUpdateConferenceMember(tcpMsgIdOut, reason, jsonString);
                }
            });
        }

        @Override
        public void onGetConferenceMemberInfo(final int tcpMsgIdOut,final int reason, final String jsonString) throws RemoteException {
            broadcastCallback(new ServiceCallbackWrapper() {
                @Override
                public void call(IShareMeetingRPCCallback cb) throws RemoteException {
                    cb.onGetConferenceMemberInfo(tcpMsgIdOut, reason, jsonString);
                }
            });
        }

        @Override
        public void onGetConferenceMemberInfoList(final int tcpMsgIdOut,final int reason, final String jsonString) throws RemoteException {
            // Member-list results are forwarded as one jsonString, in the same (tcpMsgIdOut,
            // reason, jsonString) order as the other list events.
            broadcastCallback(new ServiceCallbackWrapper() {
                @Override
                public void call(IShareMeetingRPCCallback cb) throws RemoteException {
                    cb.onGetConferenceMemberInfoList(tcpMsgIdOut, reason, jsonString);
                }
            });
        }


        @Override
        public void onGetHistoryConferenceMemberInfoList(final int tcpMsgIdOut,final int reason, final String jsonString) throws RemoteException {
            broadcastCallback(new ServiceCallbackWrapper() {
                @Override
                public void call(IShareMeetingRPCCallback cb) throws RemoteException {
                    cb.onGetHistoryConferenceMemberInfoList(tcpMsgIdOut, reason, jsonString);
                }
            });
        }



        @Override
        public void onConferenceInviteMember(final int tcpMsgIdOut,final int reason, final String jsonString) throws RemoteException {
            broadcastCallback(new ServiceCallbackWrapper() {
                @Override
                public void call(IShareMeetingRPCCallback cb) throws RemoteException {
                    cb.onConferenceInviteMember(tcpMsgIdOut, reason, jsonString);
                }
            });
        }

        @Override
        public void onConferenceKickoutMember(final int tcpMsgIdOut,final int reason, final String jsonString) throws RemoteException {
            broadcastCallback(new ServiceCallbackWrapper() {
                @Override
                public void call(IShareMeetingRPCCallback cb) throws RemoteException {
                    cb.onConferenceKickoutMember(tcpMsgIdOut, reason, jsonString);
                }
            });
        }

        @Override
        public void onConferenceMediaControl(final int tcpMsgIdOut,final int reason, final String jsonString) throws RemoteException {
            // The media control result is broadcast unchanged. The action that produced it is not
            // part of the event, only the id, reason and JSON.
            broadcastCallback(new ServiceCallbackWrapper() {
                @Override
                public void call(IShareMeetingRPCCallback cb) throws RemoteException {
                    cb.onConferenceMediaControl(tcpMsgIdOut, reason, jsonString);
                }
            });
        }

        @Override
        public void onConferenceRecord(final int tcpMsgIdOut,final int reason, final String jsonString) throws RemoteException {
            broadcastCallback(new ServiceCallbackWrapper() {
                @Override
                public void call(IShareMeetingRPCCallback cb) throws RemoteException {
                    cb.onConferenceRecord(tcpMsgIdOut, reason, jsonString);
                }
            });
        }

        @Override
        public void onhandleLogicMemberVideo(final boolean isLocal,final String jsonString) throws RemoteException {
            // Differs from most events: a boolean isLocal takes the place of the id and reason
            // pair, and it reaches onhandleLogicMemberVideo on each listener unchanged.
            broadcastCallback(new ServiceCallbackWrapper() {
                @Override
                public void call(IShareMeetingRPCCallback cb) throws RemoteException {
                    cb.onhandleLogicMemberVideo(isLocal, jsonString);
                }
            });
        }

        @Override
        public void onConferenceAudioPlay(final int tcpMsgIdOut, final int reason, final String jsonString) throws RemoteException {
            // The broadcast follows the same pattern as the other id, reason and JSON events.
            broadcastCallback(new ServiceCallbackWrapper() {
                @Override
                public void call(IShareMeetingRPCCallback cb) throws RemoteException {
                  cb.onConferenceAudioPlay(tcpMsgIdOut, reason, jsonString);
                }});
        }

        @Override
        public void onConferenceStartPublishVideo(final int tcpMsgIdOut,final int reason, final String jsonString) throws RemoteException {
            broadcastCallback(new ServiceCallbackWrapper() {
                @Override
                public void call(IShareMeetingRPCCallback cb) throws RemoteException {
                    cb.onConferenceStartPublishVideo(tcpMsgIdOut, reason, jsonString);
                }
            });
        }

        @Override
        public void onConferenceStopPublishVideo(final int tcpMsgIdOut,final int reason, final String jsonString) throws RemoteException {
            broadcastCallback(new ServiceCallbackWrapper() {
                @Override
                public void call(IShareMeetingRPCCallback cb) throws RemoteException {
                    cb.onConferenceStopPublishVideo(tcpMsgIdOut, reason, jsonString);
                }
            });

        }

        @Override
        public void onConferenceStartPublishVoice(final int tcpMsgIdOut, final int reason, final String jsonString) throws RemoteException {
            broadcastCallback(new ServiceCallbackWrapper() {
                @Override
                public void call(IShareMeetingRPCCallback cb) throws RemoteException {
                    cb.onConferenceStartPublishVoice(tcpMsgIdOut, reason, jsonString);
                }
            });
        }

        @Override
        public void onConferenceStopPublishVoice(final int tcpMsgIdOut,final int reason, final String jsonString) throws RemoteException {
            broadcastCallback(new ServiceCallbackWrapper() {
                @Override
                public void call(IShareMeetingRPCCallback cb) throws RemoteException {
                    cb.onConferenceStopPublishVoice(tcpMsgIdOut, reason, jsonString);
                }
            });
        }

        @Override
        public void onHandleNotification(final String jsonString, final int state) throws RemoteException {
            // Parameter order here is jsonString first, then state, the reverse of the id-first
            // events. Each listener receives the two values in that same order.
            broadcastCallback(new ServiceCallbackWrapper() {
                @Override
                public void call(IShareMeetingRPCCallback cb) throws RemoteException {
                    cb.onHandleNotification(jsonString, state);
                }
            });
        }

        @Override
        public void onHandleThreeNotification(final String jsonString, final int state, final int event) throws RemoteException {
            // Carries three values, jsonString, state and event, forwarded in that order. Swapping
            // the two ints would deliver a state as an event without any error, since both are
            // int.
            broadcastCallback(new ServiceCallbackWrapper() {
                @Override
                public void call(IShareMeetingRPCCallback cb) throws RemoteException {
                    cb.onHandleThreeNotification(jsonString, state, event);
                }
            });
        }

        @Override
        public void onReceiveSpeakingMembers(final String jsonString) throws RemoteException {
            // Carries only a JSON payload, with no id or reason, and broadcasts it to every
            // listener as it is.
            broadcastCallback(new ServiceCallbackWrapper() {
                @Override
                public void call(IShareMeetingRPCCallback cb) throws RemoteException {
                    cb.onReceiveSpeakingMembers(jsonString);
                }
            });
        }

        @Override
        public void onConferenceStartScreenSharing(final int tcpMsgIdOut, final int reason, final String jsonString) throws RemoteException {
            broadcastCallback(new ServiceCallbackWrapper() {
                @Override
                public void call(IShareMeetingRPCCallback cb) throws RemoteException {
                    cb.onConferenceStartScreenSharing(tcpMsgIdOut, reason, jsonString);
                }
            });
        }

        @Override
        public void onConferenceStopScreenSharing(final int tcpMsgIdOut,final int reason, final String jsonString) throws RemoteException {
            broadcastCallback(new ServiceCallbackWrapper() {
                @Override
                public void call(IShareMeetingRPCCallback cb) throws RemoteException {
                    cb.onConferenceStopScreenSharing(tcpMsgIdOut, reason, jsonString);
                }
            });
        }

        @Override
        public void onGetConferenceRoomList(final int tcpMsgIdOut,final int reason, final String jsonString) throws RemoteException {
            broadcastCallback(new ServiceCallbackWrapper() {
                @Override
                public void call(IShareMeetingRPCCallback cb) throws RemoteException {
                    cb.onGetConferenceRoomList(tcpMsgIdOut, reason, jsonString);
                }
            });
        }

         @Override
        public void onConferenceStartWhiteboardSharing(final int tcpMsgIdOut,final int reason, final String jsonString) throws RemoteException {
             // Same capture-and-broadcast pattern as the screen sharing events above, for
             // whiteboard sharing.
             broadcastCallback(new ServiceCallbackWrapper() {
                 @Override
                 public void call(IShareMeetingRPCCallback cb) throws RemoteException {
                     cb.onConferenceStartWhiteboardSharing(tcpMsgIdOut, reason, jsonString);
                 }
             });

         }

        @Override
        public void onConferenceStopWhiteboardSharing(final int tcpMsgIdOut,final int reason, final String jsonString) throws RemoteException {
            broadcastCallback(new ServiceCallbackWrapper() {
                @Override
                public void call(IShareMeetingRPCCallback cb) throws RemoteException {
                    cb.onConferenceStopWhiteboardSharing(tcpMsgIdOut, reason, jsonString);
                }
            });
        }

        @Override
        public void onUpdateConferenceAbstract(final int tcpMsgIdOut,final int reason, final String jsonString) throws RemoteException {
            broadcastCallback(new ServiceCallbackWrapper() {
                @Override
                public void call(IShareMeetingRPCCallback cb) throws RemoteException {
                    cb.onUpdateConferenceAbstract(tcpMsgIdOut, reason, jsonString);
                }
            });
        }

        @Override
        public void onGetConferenceAbstractList(final int tcpMsgIdOut,final int reason, final String jsonString) throws RemoteException {
            broadcastCallback(new ServiceCallbackWrapper() {
                @Override
                public void call(IShareMeetingRPCCallback cb) throws RemoteException {
                    cb.onGetConferenceAbstractList(tcpMsgIdOut, reason, jsonString);
                }
            });
        }

        @Override
        public void onDeleteConferenceAbstract(final int tcpMsgIdOut,final int reason, final String jsonString) throws RemoteException {
            broadcastCallback(new ServiceCallbackWrapper() {
                @Override
                public void call(IShareMeetingRPCCallback cb) throws RemoteException {
                    cb.onDeleteConferenceAbstract(tcpMsgIdOut, reason, jsonString);
                }
            });
        }

        @Override
        public void onUpdateHistoryConference(final int tcpMsgIdOut,final int reason, final String jsonString) throws RemoteException {
            broadcastCallback(new ServiceCallbackWrapper() {
                @Override
                public void call(IShareMeetingRPCCallback cb) throws RemoteException {
                    cb.onUpdateHistoryConference(tcpMsgIdOut, reason, jsonString);
                }
            });
        }

        @Override
        public void onConferenceSendCmd(final int tcpMsgIdOut,final int reason, final String jsonString) throws RemoteException {
            broadcastCallback(new ServiceCallbackWrapper() {
                @Override
                public void call(IShareMeetingRPCCallback cb) throws RemoteException {
                    cb.onConferenceSendCmd(tcpMsgIdOut, reason, jsonString);
                }
            });
        }

        @Override
        public void onConferenceLiveOperate(final int tcpMsgIdOut, final String valueOf, final int reason, final String jsonString, final int playing) throws RemoteException {
            // Takes five values: an int id, a String valueOf, an int reason, the JSON and an int
            // playing. They are forwarded in exactly this order, and because three of them are
            // int, only the order keeps them apart.
            broadcastCallback(new ServiceCallbackWrapper() {
                @Override
                public void call(IShareMeetingRPCCallback cb) throws RemoteException {
                    cb.onConferenceLiveOperate(tcpMsgIdOut, valueOf, reason, jsonString, playing);
                }
            });
        }

        @Override
        public void onConfereceCommon(final int tcpMsgIdOut,final int reason, final String jsonString) throws RemoteException {
            // The method name is spelled as declared in the callback interface. @Override requires
            // this exact spelling here and in the listener call.
            broadcastCallback(new ServiceCallbackWrapper() {
                @Override
                public void call(IShareMeetingRPCCallback cb) throws RemoteException {
                    cb.onConfereceCommon(tcpMsgIdOut, reason, jsonString);
                }
            });
        }

    };

    // Forwards one callback to every remote listener registered on the current instance.
    private synchronized void broadcastCallback(final ServiceCallbackWrapper callbackwapper) {
        // The list is read through sInatance, not this. The constructor of this very instance
        // already assigned sInatance and nothing in this class clears it, so cbs is non-null once
        // any instance exists.
        final RemoteCallbackList<IShareMeetingRPCCallback> cbs =  sInatance == null ? null : sInatance.mCallbackList;
        // The method is synchronized because RemoteCallbackList allows one broadcast at a time. A
        // second beginBroadcast before finishBroadcast throws IllegalStateException, and events
        // can arrive on several Binder threads at once.
        if(cbs != null) {
            ECLogger.d(TAG, "broadcastCallback -- IShareMeetingRPCCallback");
            // beginBroadcast takes a snapshot of the live listeners and returns their count.
            // getBroadcastItem(i) is valid only for 0 <= i < N until finishBroadcast, and
            // listeners registered or removed during the loop do not change N.
            final int N = cbs.beginBroadcast();
            try {
                for (int i = 0; i < N; i++) {
                    // Each listener gets its own try, so one failure does not stop the rest. With
                    // three listeners where the second has died and throws RemoteException, the
                    // first and third still receive the call and one stack trace is logged.
                    try {
                        callbackwapper.call(cbs.getBroadcastItem(i));
                    } catch (RemoteException ex) {
                        ECLogger.printErrStackTrace(TAG, ex, "Caught RuntimeException in broadcast", ex);
                    } catch (RuntimeException e) {
                        ECLogger.printErrStackTrace(TAG, e, "Caught RuntimeException in broadcast", e);
                    }
                }
            } finally {
                // finishBroadcast runs in finally because only an Error can leave the loop early.
                // Without it the list would stay in broadcast state, and every later
                // beginBroadcast would throw.
                cbs.finishBroadcast();
            }
        }
    }

    @Override
    public void callBack(String content, long number) throws RemoteException {
        // Entry point for remote callers. It sends content and number through the inner stub's
        // callBackContent, so one call here fans out to every registered listener and returns once
        // broadcastCallback has looped over them all.
        if(callback != null)
            callback.callBackContent(content, number);
    }

    @Override
    public void pushConfEvent(String content) throws RemoteException {
        // Sends content through the inner stub's pushConfEventUI, which broadcasts it to every
        // listener before this method returns.
        if(callback != null) {
            callback.pushConfEventUI(content);
        }
    }

    @Override
    public String createConference(String subject, String topic, String appData, int beginType, int duration, int joinState, String reserveStartTime, int convertPDF, int isRecord, String memberList, String accountId, String appkey, int enableTypeControl, int capability, int autoClose, int autoJoin, int autoRecord, int autoLive, int maxMember, String password, int passwordType, String extension, int mediaType, int layoutType, int keepAlive) throws RemoteException {
        // Passes all 25 arguments to the wrapper in declared order and returns its String
        // unchanged. The parameters are positional and many share a type, so adding or reordering
        // one needs the same change in the interface and in the wrapper.
        return ShareMeetingImplWrappper.createConference(subject, topic, appData, beginType, duration, joinState, reserveStartTime, convertPDF, isRecord, memberList, accountId, appkey, enableTypeControl,
                capability, autoClose, autoJoin, autoRecord, autoLive, maxMember, password, passwordType, extension, mediaType, layoutType, keepAlive);
    }

    @Override
    public String deleteConference(String confId, String notice) throws RemoteException {
        // Plain forward of confId and notice. The wrapper's result is returned as-is, with no
        // checks on either string here.
        return ShareMeetingImplWrappper.deleteConference(confId, notice);
    }

    @Override
    public String extendDurationInConference(String accountId, int duration, int conferenceId) throws RemoteException {
        // conferenceId is an int here, while several other methods take it as a String. It reaches
        // the wrapper unchanged.
        return ShareMeetingImplWrappper.extendDurationInConference(accountId, duration, conferenceId);
    }

    @Override
    public void setConferenceCallType(int connection) throws RemoteException {
        // Forwards the connection value and returns nothing to the caller, unlike the
        // String-returning conference requests.
        ShareMeetingImplWrappper.setConferenceCallType(connection);
    }

    @Override
    public String updateConference(String accountId, String  confId, String subject, String topic, int conferenceType, int duration, int autoClose, String time, int enterCount, int enterType, String memberList, String toCount, String moderator, int joinState, int allowOps, int addAddr, int addAll, int allowFile, int chooseKey, String joinKey, int globleMuteMode) throws RemoteException {
        // Forwards 21 arguments positionally, from accountId through globleMuteMode. As with
        // createConference, the order must stay in step with both the interface and the wrapper.
        return ShareMeetingImplWrappper.updateConference(accountId, confId, subject, topic, conferenceType, duration, autoClose, time, enterCount, enterType, memberList, toCount, moderator, joinState, allowOps, addAddr, addAll, allowFile, chooseKey, joinKey, globleMuteMode);
    }

    @Override
    public String getConferenceInfo(String accountId, String confId) throws RemoteException {
        // Forward with accountId first and confId second. The same pair appears in the opposite
        // order in several methods below, so order matters at each call site.
        return ShareMeetingImplWrappper.getConferenceInfo(accountId, confId);
    }

    @Override
    public String conferenceGetAppSetting() throws RemoteException {
        // Takes no arguments and returns whatever String the wrapper gives back.
        return ShareMeetingImplWrappper.conferenceGetAppSetting();
    }

    @Override
    public String lockConference(String accountId, int conferenceId) throws RemoteException {
        // conferenceId is an int here, forwarded after accountId.
        return ShareMeetingImplWrappper.lockConference(accountId, conferenceId);
    }

    @Override
    public String getConferenceInfoList(String accountId, String confId, String subject, int tcpMsgIdOut, int conferenceId, int conferenceType, int role, int status, int pageSize, int currentPage, int mediaType, String jsonString, String sort, String order) throws RemoteException {
        // Paging values such as pageSize and currentPage are not checked here. A zero or negative
        // value reaches the wrapper as given, along with the other 12 arguments in order.
        return ShareMeetingImplWrappper.getConferenceInfoList(accountId, confId, subject, tcpMsgIdOut, conferenceId, conferenceType, role, status, pageSize, currentPage, mediaType, jsonString, sort, order);
    }

    @Override
    public String getHistoryConferenceInfoList(String confId, String subject, int tcpMsgIdOut, int conferenceId, int conferenceType, int role, String status, int pageSize, int currentPage, int reason, String sort, String order) throws RemoteException {
        // status is a String in this history query but an int in getConferenceInfoList. The last
        // argument forwarded in the reason position is reason, not a page value.
        return ShareMeetingImplWrappper.getHistoryConferenceInfoList(confId, subject, tcpMsgIdOut, conferenceId, conferenceType, role, status, pageSize, currentPage, reason, sort, order);
    }

    @Override
    public String memberJoinConference(String accountId, String password, String videoView, String conferenceId, int inviteType, String jsonString, int mediaType, String nickName, int joinState, String role, String mode, String audio) throws RemoteException {
        // Unlike the other forwarders, this one first makes a native call with accountId, then
        // forwards all 12 arguments to the wrapper. Because of this order, the native call runs
        // even if the join request then fails.
        IVoIPNative.setVideoView(accountId);
        return ShareMeetingImplWrappper.memberJoinConference(accountId, password, videoView, conferenceId, inviteType, jsonString, mediaType, nickName, joinState, role, mode, audio);
    }

    @Override
    public String memberQuitConference(String accountId, String confId) throws RemoteException {
        // Forward with accountId before confId, returning the wrapper's result unchanged.
        return ShareMeetingImplWrappper.memberQuitConference(accountId, confId);
    }

    /**
     * role is an int and appData a String, and both are forwarded side by side in that order.
     */
    @Override
    public String updateConferenceMember(String accountId, String username, String confId, int role, String appData) throws RemoteException {
        return ShareMeetingImplWrappper.updateConferenceMember(accountId, username, confId, role, appData);
    }

    @Override
    public String getConferenceMemberInfo(String accountId, String memberName, int role, String confer) throws RemoteException {
        // The last argument, confer, is forwarded unchanged after the int role.
        return ShareMeetingImplWrappper.getConferenceMemberInfo(accountId,memberName, role, confer);
    }

    @Override
    public String getConferenceMemberInfoList(String accountId, int role, int startEntry, String confId) throws RemoteException {
        // startEntry is passed through with no range check, so a negative start reaches the
        // wrapper as given.
        return ShareMeetingImplWrappper.getConferenceMemberInfoList(accountId, role, startEntry, confId);
    }

    @Override
    public String getConferenceSummaryList(String accountId, int type, int state) throws RemoteException {
        // Forwards accountId with two int filters, type and state, in that order.
        return ShareMeetingImplWrappper.getConferenceSummaryList(accountId, type, state);
    }

    @Override
    public String getConferenceRecordList(String accountId, int role, int startTime, int endTime) throws RemoteException {
        // startTime and endTime are ints forwarded as given. Nothing here checks that startTime
        // does not exceed endTime.
        return ShareMeetingImplWrappper.getConferenceRecordList(accountId, role, startTime, endTime);
    }

    @Override
    public String conferenceInviteMember(String confId, int callImmediately, String memberList, String isListener) throws RemoteException {
        // callImmediately is an int, and isListener is a String even though it reads like a flag.
        // All four values are forwarded in declared order.
        return ShareMeetingImplWrappper.conferenceInviteMember(confId,callImmediately, memberList, isListener);
    }

    @Override
    public String conferenceKickoutMember(String confId, String memberList, String isListener) throws RemoteException {
       // Same argument shape as the invite, minus callImmediately.
       return ShareMeetingImplWrappper.conferenceKickoutMember(confId,memberList, isListener);
    }

    @Override
    public String getHistoryConferenceMemberInfoList(String confId, String accountId, int type, int state, int startTime, int endTime) throws RemoteException {
        // confId comes before accountId here, the reverse of several other queries. Both time
        // bounds pass through unchecked.
        return ShareMeetingImplWrappper.getHistoryConferenceMemberInfoList(confId, accountId, type, state, startTime, endTime);

    }

    @Override
    public String conferenceMediaControl(String confId, String memberList, int action, int isAll, int mode) throws RemoteException {
        // memberList is one String, and action, isAll and mode are ints forwarded in that order.
        return ShareMeetingImplWrappper.conferenceMediaControl(confId, memberList , action, isAll, mode);
    }

    @Override
    public String conferenceRecord(String confId, String accountId, int action) throws RemoteException {
        // Forwards confId, accountId and action, in that order.
        return ShareMeetingImplWrappper.conferenceRecord(confId, accountId, action);
    }

    @Override
    public String conferenceStartPublishVideo(String confId) throws RemoteException {
        // Takes only confId, and its stop counterpart below does the same.
        return ShareMeetingImplWrappper.conferenceStartPublishVideo(confId);
    }

    @Override
    public String conferenceStopPublishVideo(String confId) throws RemoteException {
        return ShareMeetingImplWrappper.conferenceStopPublishVideo(confId);
    }

    @Override
    public String conferenceStartPublishVoice(String confId, int type) throws RemoteException {
        // The int type is forwarded with confId. The stop counterpart takes the same pair.
        return ShareMeetingImplWrappper.conferenceStartPublishVoice(confId, type);
    }

    @Override
    public String conferenceStopPublishVoice(String confId, int type) throws RemoteException {
        return ShareMeetingImplWrappper.conferenceStopPublishVoice(confId, type);
    }

    @Override
    public String conferenceStartScreenSharing(String confId) throws RemoteException {
        // Takes only confId.
        return ShareMeetingImplWrappper.conferenceStartScreenSharing(confId);
    }

    @Override
    public String conferenceMemberRejectInvitation(String confId, String account, String reason) throws RemoteException {
        // Logs the request before forwarding. Only account is passed through ECSDKUtils.nullAsNil
        // for the log, while confId and reason are logged as given. The forwarded values are the
        // original arguments.
        ECLogger.d(TAG,"conferenceMemberRejectInvitation  confId %s ,inviteation %s , cause %s",confId, ECSDKUtils.nullAsNil(account), reason);
        return ShareMeetingImplWrappper.conferenceMemberRejectInvitation(confId, account, reason);
    }

    @Override
    public String conferenceStopScreenSharing(String accountId) throws RemoteException {
        // The single argument is named accountId, while the start counterpart takes confId. Either
        // way it is forwarded unchanged.
        return ShareMeetingImplWrappper.conferenceStopScreenSharing(accountId);
    }

    @Override
    public String conferenceRequestMemberVideo(String confId, String accountId, String conferenceId, int subject) throws RemoteException {
       // Four arguments, with subject as an int, forwarded in declared order.
       return ShareMeetingImplWrappper.conferenceRequestMemberVideo(confId, accountId, conferenceId, subject);
    }

    @Override
    public String conferenceCancelMemberVideo(String confId, String accountId, String conferenceId, int memberId) throws RemoteException {
        // Forwards to the wrapper's stopRequestMemberVideo, not to a method of the same name, with
        // the same four arguments in order.
        return ShareMeetingImplWrappper.stopRequestMemberVideo(confId, accountId, conferenceId, memberId);
    }

    @Override
    public String conferenceAudioPlay(String accountId, String conferenceId, int tcpMsgIdOut) throws RemoteException {
        return null;
    }

    @Override
    public String conferenceResetMemberView(String confId, String accountId, int memberId) throws RemoteException {
        // Forwards confId, accountId and the int memberId.
        return ShareMeetingImplWrappper.conferenceResetMemberView(confId, accountId, memberId);
    }

    @Override
    public String getConferenceRoomList(String accountId, int size, String ownerId) throws RemoteException {
        // size and ownerId pass through unchecked.
        return ShareMeetingImplWrappper.getConferenceRoomList(accountId, size, ownerId);
    }

    @Override
    public int conferenceRequestMemberVideoSSRC(String accountId, String conferenceId, String videoTag, int ssrc, int port, int tcpMsgIdOut) throws RemoteException {
        // Logs the method name at error level as a trace, then returns the wrapper's int result
        // unchanged.
        ECLogger.e(TAG, "conferenceRequestMemberVideoSSRC");
        return ShareMeetingImplWrappper.conferenceRequestMemberVideoSSRC(accountId, conferenceId, videoTag, ssrc, port, tcpMsgIdOut);
    }

    @Override
    public int conferenceCancelMemberVideoSSRC(String accountId, String conferenceId, int ssrc) throws RemoteException {
        ECLogger.e(TAG, "conferenceCancelMemberVideoSSRC");
        // Same trace-then-forward pattern, with the int ssrc last.
        return ShareMeetingImplWrappper.conferenceCancelMemberVideoSSRC(accountId, conferenceId, ssrc);
    }

    @Override
    public int conferenceResetMemberViewSSRC(String accountId, String conferenceId, String videoTag, int ssrc, int port, int tcpMsgIdOut) throws RemoteException {
        // Same argument shape as conferenceRequestMemberVideoSSRC but without the trace log.
        return ShareMeetingImplWrappper.conferenceResetMemberViewSSRC(accountId, conferenceId, videoTag, ssrc, port, tcpMsgIdOut);
    }

    @Override
    public int conferenceStartMemberRtpDump(String accountId, String conferenceId, int ssrc, String jsonString) throws RemoteException {
        ECLogger.e(TAG, "conferenceStartMemberRtpDump");
        // The jsonString is forwarded after ssrc, unchanged.
        return ShareMeetingImplWrappper.conferenceStartMemberRtpDump(accountId, conferenceId, ssrc, jsonString);
    }

    @Override
    public int conferenceStopMemberRtpDump(String accountId, String conferenceId, int ssrc) throws RemoteException {
        ECLogger.e(TAG, "conferenceStopMemberRtpDump");
        // Trace log, then forward of accountId, conferenceId and ssrc.
        return ShareMeetingImplWrappper.conferenceStopMemberRtpDump(accountId, conferenceId, ssrc);
    }

    @Override
    public String startWhiteboardSharing(String confId, String accountId) throws RemoteException {
        ECLogger.e(TAG, "conferenceStopMemberRtpDump");
        // Forwards confId and accountId in that order.
        return ShareMeetingImplWrappper.startWhiteboardSharing(confId,accountId);
    }

    @Override
    public String stopWhiteboardSharing(String confId, String accountId) throws RemoteException {
        ECLogger.e(TAG, "conferenceStopMemberRtpDump");
        return ShareMeetingImplWrappper.stopWhiteboardSharing(confId, accountId);
    }

    @Override
    public int conferenceSendDTMF(String accountId, char c) throws RemoteException {
        ECLogger.e(TAG, "conferenceSendDTMF");
        // The single char is forwarded as given, with no check that it is a valid DTMF digit.
        return ShareMeetingImplWrappper.conferenceSendDTMF(accountId, c);
    }

    public IShareMeetingRPCCallback getCallBack(){
        // Returns the inner stub. Calling any of its methods from anywhere, in process or over
        // Binder, triggers a broadcast to the listeners of sInatance.
        return callback;
    }


    @Override
    public String setConferenceMemberRole(String confId, String accountId, int memberId, int conferenceType) throws RemoteException {
        // Forwards the role change with memberId and conferenceType as ints, in declared order.
        return ShareMeetingImplWrappper.setConferenceMemberRole(confId, accountId, memberId, conferenceType);
    }

    @Override
    public String confLiveOperate(String confId, String accountId, String jsonString, boolean type, boolean enable, String conferenceId, int tcpMsgIdOut) throws RemoteException {
        // Two booleans, type and enable, sit between jsonString and conferenceId. They are
        // forwarded positionally, so swapping them would compile without error.
        return ShareMeetingImplWrappper.confLiveOperate(confId, accountId, jsonString, type, enable, conferenceId, tcpMsgIdOut);
    }

    @Override
    public String updateHistoryConference(String confId, String accountId, String conferenceId) throws RemoteException {
        ECLogger.e(TAG, "updateHistoryConference");
        // Trace log, then forward of three Strings in declared order.
        return ShareMeetingImplWrappper.updateHistoryConference(confId, accountId, conferenceId);
    }

    @Override
    public String getConferenceAbstractList(String confId, int sort, int order, int type) throws RemoteException {
        ECLogger.e(TAG, "getConferenceAbstractList");
        // sort, order and type are ints in this query.
        return ShareMeetingImplWrappper.getConferenceAbstractList(confId, sort, order, type);
    }

    @Override
    public String updateConferenceAbstract(String confId, int sort, String order, String type, int accountId) throws RemoteException {
        ECLogger.e(TAG, "updateHistoryConference");
        // The types differ from the list query: order and type are Strings and accountId is an
        // int. All are forwarded in declared order.
        return ShareMeetingImplWrappper.updateConferenceAbstract(confId, sort, order, type, accountId);
    }

    @Override
    public String deleteConferenceAbstract(String confId, int sort, String order) throws RemoteException {
        ECLogger.e(TAG, "deleteConferenceAbstract");
        // Forwards confId, the int sort and the String order.
        return ShareMeetingImplWrappper.deleteConferenceAbstract(confId, sort, order);
    }

    @Override
    public void call(ECPushMsgInner inner) {
    }

    public void destory() {
    }

    @Override
    public String conferenceSendCmd(String cancel, int callback, String ssrc, String conferenceId) throws RemoteException {
        ECLogger.e(TAG, "conferenceSendCmd");
        // Inside this method the int parameter named callback shadows the callback field, so
        // callback here means the int and not the inner stub.
        return ShareMeetingImplWrappper.conferenceSendCmd(cancel, callback, ssrc, conferenceId);
    }

    @Override
    public int conferenceStopMemberVideoSSRC(String accountId, String conferenceId, int ssrc) throws RemoteException {
        // Forwards accountId, conferenceId and ssrc, returning the wrapper's int unchanged.
        return ShareMeetingImplWrappper.conferenceStopMemberVideoSSRC(accountId, conferenceId, ssrc);
    }

    @Override
    public int conferenceStartMemberVideoSSRC(String accoountId, String confId, int handle, String accountId, int ssrc, int screenType, int ringtone, String srcDir,String dstDir) throws RemoteException {
        // Both accoountId and accountId are distinct parameters, forwarded as the first and fourth
        // of nine arguments in declared order.
        return ShareMeetingImplWrappper.conferenceStartMemberVideoSSRC(accoountId, confId, handle, accountId, ssrc, screenType, ringtone, srcDir, dstDir);
    }

    @Override
    public int setConferenceAutoMediaControl(boolean proportion) throws RemoteException {
        // The boolean is forwarded and the wrapper's int result is returned unchanged.
        return ShareMeetingImplWrappper.setConferenceAutoMediaControl(proportion);
    }

    @Override
    public int setConferenceParticipantCallbackTimeInterVal(int number) throws RemoteException {
        // The interval value passes through unchecked, so zero or a negative value reaches the
        // wrapper as given.
        return ShareMeetingImplWrappper.setConferenceParticipantCallbackTimeInterVal(number);
    }

    @Override
    public String commonConferenceByPath(String path, String jsonString) throws RemoteException {
        // General-purpose forward: a path string and a JSON body go to the wrapper, which decides
        // what the path selects. Its String result is returned unchanged.
        return ShareMeetingImplWrappper.commonConferenceByPath(path, jsonString);
    }
}
