/*
 * Wraps the SDK meeting manager for multi-person voice meetings and fans the results out to
 * registered callbacks. Static entry points fetch the manager from ECDevice and return quietly
 * when it is null. Some methods forward the caller's own SDK listener. The others install an inner
 * listener that treats errorCode 200 as success and then calls the matching notify method on the
 * singleton. Those notify methods walk a shared list of weakly held OnMeetingCallback objects.
 * Member invitations are split into batches of 20, and each batch is sent only after the SDK
 * reports on the previous one.
 */
package com.yuntongxun.plugin.voicemeeting;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECMeetingManager;
import com.yuntongxun.ecsdk.ECVoipAccount;
import com.yuntongxun.ecsdk.OnMeetingListener;
import com.yuntongxun.ecsdk.VideoRatio;
import com.yuntongxun.ecsdk.meeting.ECMeeting;
import com.yuntongxun.ecsdk.meeting.ECMeetingMember;
import com.yuntongxun.ecsdk.meeting.ECVoiceMeetingMember;
import com.yuntongxun.ecsdk.meeting.intercom.ECInterPhoneMeetingMsg;
import com.yuntongxun.ecsdk.meeting.video.ECVideoMeetingMsg;
import com.yuntongxun.ecsdk.meeting.voice.ECVoiceMeetingMsg;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.voicemeeting.conf.VoiceMeetingService;
import com.yuntongxun.plugin.voicemeeting.presentence.IVoiceMeetingView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

/**
 * 语音会议助手分发器
 */
public class VoiceMeetingHelper implements OnMeetingListener {

    /**
     * Created eagerly when the class loads, so getInstance never returns null and no
     * lazy-initialisation locking is needed.
     */
    private static VoiceMeetingHelper ourInstance = new VoiceMeetingHelper();
    private final static String TAG = "ECSDK.Demo.VoiceMeetingHelper";
    /**
     * OnMeetingCallback集合
     */
    private static LinkedList<WeakReference<? extends OnMeetingCallback>>
            sCallbacks = new LinkedList<WeakReference<? extends OnMeetingCallback>>();

    /**
     * Every static method below reaches its instance state, such as mSyncMeetings and the notify
     * methods, through this single object.
     */
    public static VoiceMeetingHelper getInstance() {
        return ourInstance;
    }

    /**
     * Private so that ourInstance stays the only instance.
     */
    private VoiceMeetingHelper() {

    }

    /**
     * 是否正在查询会议列表
     */
    private boolean mSyncMeetings = false;

    /**
     * 查询数据列表
     */
    public static void queryMeetings(ECMeetingManager.ECMeetingType meetingType) {

        // Two guards apply: with no SDK manager there is nothing to query, and while mSyncMeetings
        // is true a second request is dropped instead of queued.
        ECMeetingManager meetingManager = ECDevice.getECMeetingManager();
        if (meetingManager == null || getInstance().mSyncMeetings) {
            return;
        }
        // Set before the request is sent, and cleared only inside the SDK callback, so overlapping
        // calls issue just one list request.
        getInstance().mSyncMeetings = true;
        meetingManager.listAllMultiMeetingsByType("",
                meetingType, new ECMeetingManager.OnListAllMeetingsListener<ECMeeting>() {
                    @Override
                    public void onListAllMeetings(ECError ecError, List<ECMeeting> list) {
                        // Cleared before dispatching, so a callback that calls queryMeetings again
                        // from onMeetings or onError is not blocked.
                        getInstance().mSyncMeetings = false;
                        // Only code 200 counts as success. Any other code goes to
                        // notifyError(ECError), which reports operation -1.
                        if (ecError.errorCode == 200) {
                            getInstance().notifyMeetings(list);
                        } else {
                            getInstance().notifyError(ecError);
                        }
                    }
                });
    }

    /**
     * 开启语音会议
     */
    public static void startVoiceMeeting(ECMeetingManager.ECCreateMeetingParams params) {

        // With no manager the method returns after logging, and no callback is told anything.
        ECMeetingManager meetingManager = ECDevice.getECMeetingManager();
        if (meetingManager == null) {
            LogUtil.e(TAG, "meetingManager == null ");
            return;
        }

        // 创建语音会议
        meetingManager.createMultiMeetingByType(params,
                ECMeetingManager.ECMeetingType.MEETING_MULTI_VOICE,
                new ECMeetingManager.OnCreateOrJoinMeetingListener() {

                    @Override
                    public void onCreateOrJoinMeeting(ECError ecError, String meetingNo) {
                        LogUtil.e(TAG, "onCreateOrJoinMeeting ");
                        // On success the meeting number from the SDK goes to every callback's
                        // onMeetingStart. This is the same path a successful joinMeeting takes.
                        if (ecError.errorCode == 200) {
                            LogUtil.e(TAG, "startVoiceMeeting REQUEST_SUCCESS ");
                            getInstance().notifyMeetingStart(meetingNo);
                        } else {
                            // Failures are tagged MEETING_JOIN, so callbacks cannot tell a failed
                            // create from a failed join by the operation code alone.
                            getInstance().notifyError(OnMeetingCallback.MEETING_JOIN, ecError);
                        }
                    }
                });
    }

    /**
     * 创建一个语音会议
     */
    public static ECMeetingManager.ECCreateMeetingParams startVoiceMeeting(ECMeetingManager.OnCreateOrJoinMeetingListener listener) {
        // Returns null when no manager exists, so callers must check the result before using the
        // params.
        ECMeetingManager meetingManager = ECDevice.getECMeetingManager();
        if (meetingManager == null) {
            LogUtil.e(TAG, "meetingManager == null ");
            return null;
        }
        // Builds the recommended parameters and returns that same object. The caller can see what
        // was requested while the result still arrives through its own listener, not through
        // sCallbacks.
        ECMeetingManager.ECCreateMeetingParams meetingParams = createVoiceMeeting(true);
        meetingManager.createMultiMeetingByType(meetingParams, ECMeetingManager.ECMeetingType.MEETING_MULTI_VOICE, listener);
        return meetingParams;
    }

    /**
     * 创建语音会议的推荐参数
     */

    public static ECMeetingManager.ECCreateMeetingParams createVoiceMeeting(boolean isAuto) {
        // Builds the default creation parameters. The isAuto argument is not read here, so both
        // true and false give the same result.
        ECMeetingManager.ECCreateMeetingParams.Builder builder =
                new ECMeetingManager.ECCreateMeetingParams.Builder();
        // ToneMode.values()[1] picks the second constant declared in the SDK enum, so reordering
        // that enum would change the mode. The square size comes from
        // VoiceMeetingService.getMaxNum() at call time.
        builder.setMeetingName("语音")
                .setMeetingPwd("")
                .setIsAutoClose(false) // 设置会议为常开会，此处值为false
                .setIsAutoJoin(true)
                .setVoiceMod(ECMeetingManager.ECCreateMeetingParams.ToneMode.values()[1])
                .setIsAutoDelete(true)
                //设置最大广场人数
                .setSquare(VoiceMeetingService.getMaxNum());
        // Returns a new params object on each call, so callers can change their copy without
        // affecting later calls.
        return builder.create();
    }


    /**
     * 获取成员列表
     *
     * @param isShowTip 成功时是否提示
     */
    public static void queryMeetingMembers(String meetingNo, final boolean isShowTip) {
        // A null manager means the query never happens, and no callback receives either members or
        // an error.
        ECMeetingManager meetingManager = ECDevice.getECMeetingManager();
        if (meetingManager == null) {
            return;
        }
        meetingManager.queryMeetingMembersByType(meetingNo,
                ECMeetingManager.ECMeetingType.MEETING_MULTI_VOICE,
                new ECMeetingManager.OnQueryMeetingMembersListener<ECVoiceMeetingMember>() {
                    @Override
                    public void onQueryMeetingMembers(ECError ecError, List<ECVoiceMeetingMember> list) {
                        // Success passes the whole member list to onMeetingMembers. The "refresh
                        // succeeded" toast appears only when isShowTip is true, for example after
                        // a manual refresh.
                        if (ecError.errorCode == 200) {
                            getInstance().notifyMeetingMembers(list);
                            if (isShowTip) {
                                ToastUtil.showMessage("刷新成功");
                            }
                        } else {
                            // Errors carry the QUERY_MEMBERS operation code (18), so onError can
                            // tell a member-query failure apart.
                            getInstance().notifyError(OnMeetingCallback.QUERY_MEMBERS
                                    , ecError);
                        }
                    }
                });
    }

    /**
     * 获取成员列表
     */
    public static void queryMeetingMembers(String meetingNo
            , ECMeetingManager.OnQueryMeetingMembersListener listener) {
        // The caller's raw listener is used directly. Results from this overload never reach the
        // registered OnMeetingCallback objects.
        ECMeetingManager meetingManager = ECDevice.getECMeetingManager();
        if (meetingManager == null) {
            return;
        }
        meetingManager.queryMeetingMembersByType(meetingNo,
                ECMeetingManager.ECMeetingType.MEETING_MULTI_VOICE,
                listener);
    }

    /**
     * 解散会议
     */
    public static void disMeeting(String meetingNo) {
        // Dismissing deletes the voice meeting on the server. On success every callback's
        // onMeetingDismiss receives the number the SDK returns.
        ECMeetingManager meetingManager = ECDevice.getECMeetingManager();
        if (meetingManager == null) {
            return;
        }
        meetingManager.deleteMultiMeetingByType(ECMeetingManager.ECMeetingType.MEETING_MULTI_VOICE,
                meetingNo, new ECMeetingManager.OnDeleteMeetingListener() {
                    @Override
                    public void onMeetingDismiss(ECError ecError, String meetingNo) {
                        if (ecError.errorCode == 200) {
                            // Failures go through notifyError(ECError), so the operation code is
                            // -1, not a dismiss-specific value.
                            getInstance().notifyMeetingDis(meetingNo);
                        } else {
                            getInstance().notifyError(ecError);
                        }
                    }
                });
    }

    /**
     * 解散会议
     */
    public static void disMeeting(String meetingNo,
                                  ECMeetingManager.OnDeleteMeetingListener listener) {
        // Listener-forwarding version of disMeeting. Neither success nor failure is broadcast to
        // sCallbacks.
        ECMeetingManager meetingManager = ECDevice.getECMeetingManager();
        if (meetingManager == null) {
            return;
        }
        meetingManager.deleteMultiMeetingByType(ECMeetingManager.ECMeetingType.MEETING_MULTI_VOICE,
                meetingNo,
                listener);
    }

    /**
     * 加入多人会议
     *
     * @param meetingNo Meeting ID
     * @param password  meeting Password
     */
    public static void joinMeeting(String meetingNo, String password) {
        // The join result feeds the same notifyMeetingStart and MEETING_JOIN error paths as the
        // create flow above.
        ECMeetingManager meetingManager = ECDevice.getECMeetingManager();
        if (meetingManager == null) {
            return;
        }
        meetingManager.joinMeetingByType(meetingNo, password,
                ECMeetingManager.ECMeetingType.MEETING_MULTI_VOICE,
                new ECMeetingManager.OnCreateOrJoinMeetingListener() {
                    @Override
                    public void onCreateOrJoinMeeting(ECError ecError, String meetingNo) {
                        if (ecError.errorCode == 200) {
                            getInstance().notifyMeetingStart(meetingNo);
                        } else {
                            getInstance().notifyError(OnMeetingCallback.MEETING_JOIN, ecError);
                        }
                    }
                });
    }

    /**
     * Leaves the current voice meeting. It passes no listener and notifies no callback, so any UI
     * update must be triggered by the caller.
     */
    public static void exitMeeting() {
        ECMeetingManager meetingManager = ECDevice.getECMeetingManager();
        if (meetingManager == null) {
            return;
        }
        meetingManager.exitMeeting(ECMeetingManager.ECMeetingType.MEETING_MULTI_VOICE);
    }

    /**
     * The OnMeetingListener methods are all empty here, so meeting events delivered to this object
     * produce no callback notifications.
     */
    @Override
    public void onVideoRatioChanged(VideoRatio videoRatio) {

    }

    @Override
    public void onMeetingPermission(String status) {
    }

    @Override
    public void onReceiveVideoMeetingMsg(ECVideoMeetingMsg msg) {

    }

    @Override
    public void onReceiveVoiceMeetingMsg(ECVoiceMeetingMsg msg) {

    }

    @Override
    public void onReceiveInterPhoneMeetingMsg(ECInterPhoneMeetingMsg msg) {

    }

    /**
     * 通知成员数据
     */
    private void notifyMeetingMembers(List<? extends ECMeetingMember> members) {

        // Each notify method follows the same pattern: skip cleared references, then call the
        // callback for each live entry in list order. The list is newest-first because
        // addInterPhoneCallback inserts at the head.
        if (sCallbacks == null) {
            return;
        }
        // The enhanced for loop uses the LinkedList iterator. A callback that adds or removes
        // registrations while being notified changes the list during iteration.
        for (WeakReference<? extends OnMeetingCallback> weakRef : sCallbacks) {
            if (weakRef != null && weakRef.get() != null) {
                weakRef.get().onMeetingMembers(members);
            }
        }
    }

    private void notifyMeetingStart(String meetingNo) {

        if (sCallbacks == null) {
            return;
        }
        for (WeakReference<? extends OnMeetingCallback> weakRef : sCallbacks) {
            if (weakRef != null && weakRef.get() != null) {
                weakRef.get().onMeetingStart(meetingNo);
            }
        }
    }

    private void notifyMeetingDis(String meetingNo) {
        if (sCallbacks == null) {
            return;
        }
        for (WeakReference<? extends OnMeetingCallback> weakRef : sCallbacks) {
            if (weakRef != null && weakRef.get() != null) {
                weakRef.get().onMeetingDismiss(meetingNo);
            }
        }
    }

    /**
     * Broadcasts a successful queryMeetings result. The list from the SDK is passed on unchanged
     * to each callback.
     */
    private void notifyMeetings(List<ECMeeting> list) {

        if (sCallbacks == null) {
            return;
        }
        for (WeakReference<? extends OnMeetingCallback> weakRef : sCallbacks) {
            if (weakRef != null && weakRef.get() != null) {
                weakRef.get().onMeetings(list);
            }
        }
    }


    /**
     * Convenience overload for failures that belong to no specific operation. It reports operation
     * -1 next to the SDK error.
     */
    private void notifyError(ECError error) {
        notifyError(-1, error);
    }

    /**
     * 上报错误码
     *
     * @param operate 出错的操作
     * @param error   错误信息
     */
    private void notifyError(int operate, ECError error) {

        // The operate value is one of QUERY_MEMBERS, MEETING_JOIN or -1 and is passed through
        // unchanged as onError's first argument.
        if (sCallbacks == null) {
            return;
        }
        for (WeakReference<? extends OnMeetingCallback> weakRef : sCallbacks) {
            if (weakRef != null && weakRef.get() != null) {
                weakRef.get().onError(operate, error);
            }
        }
    }

    /**
     * 设置监听器
     * 注意，注册后请在释放时将其释放
     */
    public static void addInterPhoneCallback(OnMeetingCallback callback) {

        // Null callbacks are ignored. Registering the same object twice adds two entries, and it
        // is then notified twice per event.
        if (callback == null) {
            return;
        }

        WeakReference<OnMeetingCallback> mInterPhoneCallback = new WeakReference<OnMeetingCallback>(callback);
        // A WeakReference means registration does not keep the callback alive. Once it is garbage
        // collected its entry is skipped during notification but stays in the list until removed.
        sCallbacks.add(0, mInterPhoneCallback);
    }

    /**
     * 释放监听器
     */
    public static void removeInterPhoneCallback(OnMeetingCallback callback) {
        // Removal compares object identity (==), so it only matches the exact instance that was
        // registered.
        LogUtil.d(TAG, "removeCallback size " + sCallbacks.size() + " , " + callback);
        if (callback == null) {
            return;
        }
        // Matching indices are collected first and removed afterwards, so the list is not changed
        // while the index loop runs.
        LinkedList<Integer> popups = new LinkedList<Integer>();
        for (int pIndex = 0; pIndex < sCallbacks.size(); pIndex++) {
            if (callback == sCallbacks.get(pIndex).get()) {
                // Each index is pushed to the front, so popups ends up in descending order. With
                // matches at 1 and 4, popups is [4, 1]: removing 4 first leaves index 1 still
                // pointing at the right entry.
                popups.add(0, pIndex);
                LogUtil.d(TAG, "removeCallback directly, pIndex "
                        + pIndex);
            }
        }
        // intValue() forces the remove(int) overload. Passing the Integer itself would call
        // remove(Object), which would search for that Integer instead.
        for (Integer popIndex : popups) {
            WeakReference<? extends OnMeetingCallback> rm = sCallbacks.remove(popIndex.intValue());
            LogUtil.d(TAG, "removeCallback, popup " + (rm == null ? "NULL-CALLBACK" : rm));
        }
    }

    /**
     * 语音会议回调接口
     */
    public interface OnMeetingCallback {

        /**
         * Operation codes passed as the first argument of onError, identifying which request
         * failed.
         */
        int QUERY_MEMBERS = 18;
        int MEETING_JOIN = 19;

        /**
         * 备注:如果对结果ECMeetingMember没啥需要额外展示的字段的话请将泛型指定为ECMeetingMember类型
         */
        void onMeetingMembers(List<? extends ECMeetingMember> members);

        /**
         * Receives the list delivered by a successful queryMeetings.
         */
        void onMeetings(List<ECMeeting> ecMeetings);

        /**
         * Called after a successful create through startVoiceMeeting(params) or a successful
         * joinMeeting(meetingNo, password).
         */
        void onMeetingStart(String meetingNo);

        /**
         * Called after a successful disMeeting(meetingNo).
         */
        void onMeetingDismiss(String meetingNo);

        /**
         * The first argument is an operation code (QUERY_MEMBERS, MEETING_JOIN or -1), not an SDK
         * error code. The SDK code is inside ecError.
         */
        void onError(int error, ECError ecError);
    }

    /**
     * Static counters hold the index of the next batch for the phone and network invite chains.
     * Every invite run in the process shares them.
     */
    private static volatile int phoneBatchIndex = 1;
    private static volatile int netBatchIndex = 0;

    /**
     * 通过网络邀请VoIP成员加入会议，每批邀请完成后继续邀请下一批
     *
     * @param mMeetingNo        会议 ID
     * @param allInviteMember   分批的被邀请者账号
     */
    private static void inviteNetMember(final ECMeetingManager manager, final String mMeetingNo,
                                        final Vector<Vector<String>> allInviteMember) {

        // Locks on the batch container itself, so the read of the current batch happens under that
        // container's monitor.
        synchronized (allInviteMember) {
            // An empty batch list, a missing manager or a missing meeting number ends the chain
            // immediately after logging.
            if (manager == null || mMeetingNo == null || allInviteMember.size() == 0) {
                LogUtil.e(TAG, "inviteNetMember error....");
                return;
            }
            int size = allInviteMember.size();
            // netBatchIndex is the next batch to send; doInviteMobileMember sets it to 0 before the
            // first call, and each listener adds one.
            if (netBatchIndex < size) {
                LogUtil.d(TAG, "netBatchIndex=" + netBatchIndex + " === " + size + " size ==="
                        + allInviteMember.get(netBatchIndex));
                // Copies the current batch into an array, because the SDK call takes String[], not
                // a Vector.
                String[] inviteMember = new String[allInviteMember.get(netBatchIndex).size()];
                for (int i = 0; i < allInviteMember.get(netBatchIndex).size(); i++) {
                    inviteMember[i] = allInviteMember.get(netBatchIndex).get(i);
                    LogUtil.d(TAG, "VOIP正在邀请*****" + inviteMember[i]);
                }

                // 邀请成员加入会议
                manager.inviteMembersJoinToMeeting(mMeetingNo, inviteMember, false,
                        AppMgr.getUserId(),
                        VoiceMeetingService.listToString(VoiceMeetingService.getMembers()),
                        null,
                        new ECMeetingManager.OnInviteMembersJoinToMeetingListener() {
                            @Override
                            public void onInviteMembersJoinToMeeting(ECError error, String meetingNo) {


                                // The SDK callback moves to the next batch. The error argument is
                                // not checked, so a failed batch still lets the chain continue.
                                netBatchIndex++;
                                LogUtil.d(TAG, "VOIP ****************" + netBatchIndex);
                                // The chain ends when the index equals the batch count. For 45
                                // accounts split into 3 batches, invitations go out for indices 0,
                                // 1 and 2, and the third callback stops at 3.
                                if (netBatchIndex == allInviteMember.size()) {
                                    // 会议邀请完毕
                                    LogUtil.d(TAG, "VOIP---邀请完毕---");
                                } else {
                                    inviteNetMember(manager, mMeetingNo, allInviteMember);
                                }
                            }
                        });
            } else {
                LogUtil.e(TAG, "inviteNetMember netBatchIndex>max" + netBatchIndex + " - " + size);
            }
        }

    }


    /**
     * 通过网络邀请电话成员加入会议，每批邀请完成后继续邀请下一批
     *
     * @param mMeetingNo        会议 ID
     * @param allInviteMember   分批的被邀请者手机号码
     */
    private static void invitePhoneMember(final ECMeetingManager manager, final String mMeetingNo,
                                          final Vector<Vector<String>> allInviteMember) {

        // Same batch-chaining scheme as inviteNetMember. The differences are isMobile true, the
        // caller's phone number as the display value, and no member-list payload.
        synchronized (allInviteMember) {

            if (manager == null || mMeetingNo == null || allInviteMember.size() == 0) {
                LogUtil.e(TAG, "invitePhoneMember error....");
                return;
            }
            int size = allInviteMember.size();
            // phoneBatchIndex is the next batch to send; doInviteMobileMember sets it to 0 before the
            // first call, and each listener adds one.
            if (phoneBatchIndex < size) {
                LogUtil.d(TAG, "phoneBatchIndex=" + phoneBatchIndex + " === " + size + " size ==="
                        + allInviteMember.get(phoneBatchIndex));
                // Each batch holds at most 20 numbers, so the array length is between 1 and 20 for
                // batches built by doInviteMobileMember.
                String[] inviteMember = new String[allInviteMember.get(phoneBatchIndex).size()];
                for (int i = 0; i < allInviteMember.get(phoneBatchIndex).size(); i++) {
                    inviteMember[i] = allInviteMember.get(phoneBatchIndex).get(i);
                    LogUtil.d(TAG, "Phone正在邀请*****" + inviteMember[i]);
                }
                // 邀请成员加入会议
                manager.inviteMembersJoinToMeeting(mMeetingNo, inviteMember, true,
                        AppMgr.getPluginUser().getUserPhone(),
                        null,
                        null,
                        new ECMeetingManager.OnInviteMembersJoinToMeetingListener() {
                            @Override
                            public void onInviteMembersJoinToMeeting(ECError error, String meetingNo) {


                                // The phone counter advances independently of netBatchIndex, so
                                // the two chains run side by side without waiting for each other.
                                phoneBatchIndex++;
                                LogUtil.d(TAG, "Phone ****************" + phoneBatchIndex);
                                // Equality, not >=, ends the chain. This relies on the counter
                                // starting below the batch count.
                                if (phoneBatchIndex == allInviteMember.size()) {
                                    // 会议邀请完毕
                                    LogUtil.d(TAG, "Phone---邀请完毕---");
                                } else {
                                    invitePhoneMember(manager, mMeetingNo, allInviteMember);
                                }
                            }
                        });
            } else {
                LogUtil.e(TAG, "invitePhoneMember phoneBatchIndex>max" + phoneBatchIndex + " - " + size);
            }
        }

    }

    /**
     * 邀请成员（电话成员与网络成员）
     *
     * @param meetingNo          会议 ID
     * @param mMeetingMemberList 被邀请成员
     */
    public synchronized static void doInviteMobileMember(String meetingNo,
                                                         List<VoiceMeetingMember> mMeetingMemberList,
                                                         final IVoiceMeetingView meetingInterface) {
        LogUtil.e(TAG, "doInviteMobileMember run....");
        ECMeetingManager meetingManager = ECDevice.getECMeetingManager();
        // Rejects a missing manager, a null or empty member list, and a meeting number that
        // BackwardSupportUtil.isNullOrNil treats as empty.
        if (meetingManager == null || mMeetingMemberList == null || mMeetingMemberList.size() == 0 || BackwardSupportUtil.isNullOrNil(meetingNo)) {
            LogUtil.e(TAG, "doInviteMobileMember error...");
            return;
        }
        List<String> phone = new ArrayList<>();
        List<String> net = new ArrayList<>();
        List<VoiceMeetingMember> selectMember = new ArrayList<>();
        // Null entries are skipped. A member whose number equals the current user id is also left
        // out, so nobody invites themselves.
        for (VoiceMeetingMember inviteMember : mMeetingMemberList) {
            if (inviteMember == null) {
                continue;
            }


            if (inviteMember != null && !inviteMember.getNumber().equals(AppMgr.getUserId())) {
                if (inviteMember.isMobile()) {
                    phone.add(inviteMember.getNumber());
                } else {
                    net.add(inviteMember.getNumber());
                }
                // selectMember collects every member actually sent for invitation, phone and
                // network alike, for the report to meetingInterface.
                selectMember.add(inviteMember);
            }
        }
        int j = 0;
        int startIndex = 0;
        int endIndex = 0;
        // 添加电话号码 需要分批添加   20个
        if (!phone.isEmpty()) {
            int phoneSize = 20;
            Vector<Vector<String>> phoneInvite = new Vector<Vector<String>>();
            int phoneSizeCount = 0;
            // Ceiling division into batches of 20. For 45 numbers the remainder is 5, giving
            // 45/20+1 = 3 batches; 40 numbers give exactly 2.
            if (phone.size() % phoneSize == 0) {
                phoneSizeCount = phone.size() / phoneSize;
            } else {
                phoneSizeCount = (phone.size() / phoneSize) + 1;
            }
            LogUtil.d(TAG, "phoneInvite count is " + phoneSizeCount);
            // Batch j covers indices j*20 up to but not including j*20+20. The num < size check
            // trims the last batch, so for 45 numbers batch 2 takes indices 40 to 44.
            for (j = 0; j < phoneSizeCount; j++) {
                Vector<String> phoneStrings = new Vector<String>();
                phoneStrings.clear();
                startIndex = j * phoneSize;
                endIndex = startIndex + phoneSize;
                LogUtil.d(TAG, " start j is " + startIndex + " end j is " + endIndex);
                for (int num = startIndex; num < endIndex; num++) {
                    if (num < phone.size() && phone.get(num) != null) {
                        phoneStrings.add(phone.get(num));
                    }
                }
                phoneInvite.add(j, phoneStrings);
                LogUtil.d(TAG, j + " phoneInvite members is " + phoneStrings.size());
            }

            // The counter must be reset to 0 before the first call. Otherwise the chain would
            // start at whatever index a previous run left behind.
            phoneBatchIndex = 0;
            invitePhoneMember(meetingManager, meetingNo, phoneInvite);
        }

        // 添加net用户  需要分批添加
        if (!net.isEmpty()) {
            int netSize = 20;
            Vector<Vector<String>> netInvite = new Vector<Vector<String>>();
            int netInviteCount = 0;
            if (net.size() % netSize == 0) {
                netInviteCount = net.size() / netSize;
            } else {
                netInviteCount = (net.size() / netSize) + 1;
            }
            LogUtil.d(TAG, "netInvite count is " + netInviteCount);
            for (j = 0; j < netInviteCount; j++) {
                Vector<String> netStrings = new Vector<String>();
                startIndex = j * netSize;
                endIndex = startIndex + netSize;
                LogUtil.d(TAG, " start j is " + startIndex + " end j is " + endIndex);
                for (int num = startIndex; num < endIndex; num++) {
                    if (num < net.size() && net.get(num) != null) {
                        netStrings.add(net.get(num));
                    }
                }
                netInvite.add(j, netStrings);
                LogUtil.d(TAG, j + " netInvite members is " + netStrings.size());
            }
            // Resets the network counter for this run, following the same rule as the phone chain
            // above.
            netBatchIndex = 0;
            inviteNetMember(meetingManager, meetingNo, netInvite);
        }

        // Reported as success right away with the selected members. This happens before any SDK
        // invite callback arrives, so the result says nothing about whether the batches were
        // delivered.
        if (meetingInterface != null) {
            meetingInterface.onInviteMembersJoinToMeeting(true, null, meetingNo, selectMember);
        }
    }

    /**
     * 踢出成员
     */
    public static void doRemoveMeetingMember(ECVoiceMeetingMember vo,
                                             ECMeetingManager.OnRemoveMemberFromMeetingListener listener) {
        // The meeting number and account both come from the member object. For a phone member the
        // account is the phone number, and isMobile tells the SDK which kind it is.
        ECMeetingManager meetingManager = ECDevice.getECMeetingManager();
        if (meetingManager == null || vo == null) {
            return;
        }
        /**
         * 从会议中移除指定成员接口
         * @param type            会议类型{@link ECMeetingType}
         * @param meetingNo       会议 ID
         * @param account       移除成员账号(注意网络会议中移除成员时是useracc，电话会议中是成员手机号码)
         * @param isMobile        移除成员是否是手机号码(电话会议为true，网络会议为false)
         * @param listener         操作回调
         */
        meetingManager.removeMemberFromMultiMeetingByType(ECMeetingManager.ECMeetingType.MEETING_MULTI_VOICE, vo.getMeetingNo(), vo.getNumber(), vo.isMobile(), listener);
    }

    /**
     * 禁言/解除禁言 功能
     * @param isOpenSpeak 是否开启讲话 true:开启 false:关闭
     */
    public static void setMemberSpeakListen(ECVoiceMeetingMember vo,
                                            boolean isOpenSpeak,
                                            ECMeetingManager.OnSetMemberSpeakListenListener listener) {
        ECMeetingManager meetingManager = ECDevice.getECMeetingManager();
        if (meetingManager == null || vo == null) {
            return;
        }
        // Builds the account descriptor the SDK expects. Phone members are marked as non-VoIP by
        // inverting isMobile.
        ECVoipAccount ecVoipAccount = new ECVoipAccount();
        ecVoipAccount.setAccount(vo.getNumber());
        ecVoipAccount.setIsVoip(!vo.isMobile());
        // isOpenSpeak true maps to MUTE_OFF (the member may speak) and false maps to MUTE_ON. The
        // caller's listener receives the result directly.
        meetingManager.setMemberSpeakListen(ecVoipAccount,
                isOpenSpeak ? ECMeetingManager.ECSpeakListenType.MUTE_OFF : ECMeetingManager.ECSpeakListenType.MUTE_ON,
                vo.getMeetingNo(),
                ECMeetingManager.ECMeetingType.MEETING_MULTI_VOICE,
                listener);
    }

    /**
     * 加入多人会议
     *
     * @param meetingNo Meeting ID
     * @param password  meeting Password
     */
    public static void joinMeeting(String meetingNo, String password, ECMeetingManager.OnCreateOrJoinMeetingListener listener) {
        // Listener-forwarding join. Success and failure go only to the supplied listener, and
        // notifyMeetingStart is not called.
        ECMeetingManager meetingManager = ECDevice.getECMeetingManager();
        if (meetingManager == null) {
            return;
        }
        meetingManager.joinMeetingByType(meetingNo, password, ECMeetingManager.ECMeetingType.MEETING_MULTI_VOICE, listener);
    }
}
