/*
 * Runs real-time intercom sessions through the SDK's conference manager: creating a temporary
 * conference for chosen members and joining it, joining by ID, listing and querying conferences,
 * quitting, and posting or clearing a status-bar notification. The SDK's create, join and
 * member-query results are passed through the private notify methods of a singleton to every
 * listener registered with addInterPhoneCallback. Listeners are held weakly in one shared static
 * list, newest first. Register before starting, joining or querying members, or those results
 * reach no one. Every SDK operation logs and returns early when the conference manager is null.
 */
package com.yuntongxun.rongxin.lite.ui.interphone;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.yuntongxun.ecsdk.ECConferenceCondition;
import com.yuntongxun.ecsdk.ECConferenceEnums;
import com.yuntongxun.ecsdk.ECConferenceFilterInfo;
import com.yuntongxun.ecsdk.ECConferenceInfo;
import com.yuntongxun.ecsdk.ECConferenceJoinInfo;
import com.yuntongxun.ecsdk.ECConferenceManager;
import com.yuntongxun.ecsdk.ECConferenceMemberInfo;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.SDKCoreHelper;
import com.yuntongxun.plugin.common.common.utils.DemoUtils;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.rongxin.lite.R;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InterPhoneHelper {

    private static final String TAG = LogUtil.getLogUtilsTag(InterPhoneHelper.class);

    /**
     * One fixed ID, so each popUpNotification replaces the previous notification and
     * clearNotification can cancel it.
     */
    private static final int NOTIFY_ID      = 0x10101000;
    /**
     * 媒体类型为实时对讲
     */
    private static final int MEDIA_TYPE     = 4;

    /**
     * 邀请方式 type
     */
    private static final int INVITE_TYPE    = 2;

    /**
     * Shared by all three notify methods. Weak references keep a registration from holding a
     * listener alive. Entries whose listener has been collected are skipped when notifying, not
     * pruned.
     */
    private static LinkedList<WeakReference<? extends OnInterPhoneListener>> sCallbacks = new LinkedList<>();

    /**
     * Creates a temporary conference capped at 12 members with media type 4, inviting the given
     * members through the JSON built by handlerJsonObject. The result arrives later in the
     * listener. Code 200 chains straight into joinInterPhone; any other code goes to every
     * listener's onInterPhoneError.
     */
    public static void startInterPhone(String[] members){

        ECConferenceManager meetingManager = ECDevice.getECConferenceManager();
        if(meetingManager == null){
            LogUtil.e(TAG,"setMonthCalendar inter phone error meetingManager null");
            return;
        }
        ECConferenceInfo mConferenceInfo = new ECConferenceInfo();
        mConferenceInfo.setMaxMember(12);//限制最大人数
        mConferenceInfo.setVoiceMode(ECConferenceEnums.ECConferenceVoiceMode.ECConferenceVoiceMode_All);//设置默认语音模式
        mConferenceInfo.setConfType(ECConferenceEnums.ECConferenceType.ECConferenceType_Temporary);//设置会议类型

        // Apart from the member JSON, the cap of 12 and MEDIA_TYPE, the positional values are
        // passed as they stand.
        meetingManager.createConference(mConferenceInfo, 1,
                0 , "",  "", handlerJsonObject(members).toString(),
                12,
                -1,
                0,
                3,
                -1,
                MEDIA_TYPE, // 实时对讲为类型为4
                0,
                new ECConferenceManager.OnCreateConferenceListener() {
                    @Override
                    public void onCreateConference(ECError reason, ECConferenceInfo conferenceInfo) {
                        LogUtil.d(TAG, "onCreateConference reason:" + reason + "," + ((conferenceInfo == null) ? " conferenceInfo is null " : conferenceInfo.getConferenceId()));
                        if(reason.errorCode == 200){
                            // A 200 result with no conference info ends here silently: no join and
                            // no listener call.
                            if(conferenceInfo != null) {
                                joinInterPhone(conferenceInfo.getConferenceId());
                            }
                        }else{
                            getInstance().notifyError(reason);
                        }

                    }
                });
    }

    /**
     * 将选中的成员转变为json
     * @param members .
     * @return .
     */
    private static  JSONObject handlerJsonObject(String[] members){
        // Returns null for a null or empty array. Otherwise each member becomes an entry with its
        // ID also used as userName and idType 2. For example, ["a","b"] gives
        // {"members":[{"memberId":"a","idType":2,"userName":"a"},{"memberId":"b","idType":2,"userName":"b"}]}.
        JSONObject object = null;
        if( members == null || members.length <= 0 ){
            return object;
        }
        object= new JSONObject();
        JSONArray array = new JSONArray();
        try {

            for (String member : members) {
                JSONObject json = new JSONObject();
                json.put("memberId", member);
                json.put("idType", INVITE_TYPE);
                json.put("userName", member);
                array.put(json);
            }
            object.put("members", array);
            LogUtil.e(TAG, "json is " + object.toString());
        }catch (JSONException e){
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Shows an auto-cancelling notification that, when tapped, opens InterPhoneChatActivity with
     * the meeting number as an extra. An empty number, a null context or a missing
     * NotificationManager returns without posting.
     */
    public static void popUpNotification(String meetingNo) {

        if(TextUtil.isEmpty(meetingNo)){
            return;
        }

        Context context = SDKCoreHelper.getContext();
        if(context == null){
            LogUtil.e("context is null");
            return;
        }

        Notification.Builder builder = new Notification.Builder(context);
        builder.setAutoCancel(true);
        builder.setTicker(context.getText(R.string.ytx_intercom_notify_tip_ticker));
        builder.setContentTitle(context.getText(R.string.ytx_intercom_notify_tip_title));
        builder.setContentText(context.getText(R.string.ytx_intercom_notify_tip_content));

        // The launcher icon is used only as the large bitmap; the small icon is a fixed drawable.
        int icon = DemoUtils.getLauncherIcon(context);
        builder.setSmallIcon(R.drawable.ytx_notification_small_icon);
        // The LED is opaque green, on for 300 ms and off for 1000 ms.
        builder.setLights(0xff00ff00, 300, 1000);

        Intent pendingIntent = new Intent(context, InterPhoneChatActivity.class);
        pendingIntent.putExtra("com.ccp.phone.meeting_no", meetingNo);
        // Request code 100 is fixed and FLAG_UPDATE_CURRENT is set, so later notifications reuse
        // one PendingIntent and overwrite its extra with the newest meeting number.
        PendingIntent mPendingIntent = PendingIntent.getActivity(context,
                100, pendingIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentIntent(mPendingIntent);
        builder.setDefaults(Notification.DEFAULT_VIBRATE);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), icon));
        NotificationManager notifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if(notifyMgr == null) {
            return ;
        }
        // Notification.Builder.build() exists only from API 16; older devices use the deprecated
        // getNotification().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)  {
            notifyMgr.notify(NOTIFY_ID, builder.build());
        } else {
            notifyMgr.notify(NOTIFY_ID, builder.getNotification());
        }
    }

    public static void clearNotification(){

        Context context = SDKCoreHelper.getContext();
        if(context == null){
            LogUtil.e("context is null");
            return;
        }

        NotificationManager notifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notifyMgr != null)  {
            notifyMgr.cancel(NOTIFY_ID);
        }
    }

    /**
     * Joins the conference with join state 128. On code 200, listeners get onInterPhoneStart with
     * the ID taken from the callback's conference info, not from meetingNo. Any other code is sent
     * to onInterPhoneError.
     */
    public static void joinInterPhone(String meetingNo){
        ECConferenceManager meetingManager = ECDevice.getECConferenceManager();
        if(meetingManager == null){
            LogUtil.e(TAG,"join inter phone error meetingManager null");
            return;
        }

        ECConferenceJoinInfo mJoinInfo  = new ECConferenceJoinInfo();
        mJoinInfo.setConferenceId(meetingNo);
        mJoinInfo.setJoinState(128);

        meetingManager.joinConference(mJoinInfo, 2, 4
                , new ECConferenceManager.OnJoinOrQuitConferenceListener() {
                    @Override
                    public void onJoinOrQuitConference(ECError reason, ECConferenceInfo conferenceInfo) {

                        LogUtil.d(TAG,"onJoinOrQuitConference reason:" + reason + ",conferenceId:" + ((conferenceInfo == null) ? " conferenceInfo is null " : conferenceInfo.getConferenceId()));
                        if(reason.errorCode == 200){
                            // 成功
                            getInstance().notifyInter(conferenceInfo.getConferenceId());
                        }else{
                            // 失败
                            getInstance().notifyError(reason);
                        }
                    }
                });
    }

    /**
     * Lists intercom conferences (media type 4) in which the current user is a member, matched by
     * ID type 2. The result goes only to the given listener, never to registered callbacks.
     */
    public static void queryInterPhoneList(ECConferenceManager.OnGetConferenceListWithCondition condition){
        ECConferenceManager meetingManager = ECDevice.getECConferenceManager();
        if(meetingManager == null){
            LogUtil.e(TAG,"queryInterPhoneList error meetingManager null");
            return;
        }

        ECConferenceCondition conference = new ECConferenceCondition();
        conference.setMemberId(AppMgr.getUserId());
        conference.setIdType(INVITE_TYPE); //设置根据会议成员的userid为筛选条件查询
        ECConferenceFilterInfo filterInfo = new ECConferenceFilterInfo();
        filterInfo.setMediaType(MEDIA_TYPE); //设置查询实时对讲类型的会议

        meetingManager.getConferenceListWithCondition(conference, filterInfo, condition);
    }

    /**
     * Requests every member of the conference with an empty filter. On code 200 the list goes to
     * onInterPhoneMembers; otherwise the error goes to onInterPhoneError.
     */
    public static void queryInterPhoneMember(String meetingNo){
        ECConferenceManager meetingManager = ECDevice.getECConferenceManager();
        if(meetingManager == null){
            LogUtil.e(TAG,"query inter phone members error meetingManager null");
            return;
        }

        // 查询指定会议的成员
        meetingManager.getMemberListOfConference(
                meetingNo, new ECConferenceFilterInfo(),
                new ECConferenceManager.OnGetMembersListener() {
                    @Override
                    public void onGetMember(ECError reason, List<ECConferenceMemberInfo> members) {
                        if (reason.errorCode == 200) {
                            getInstance().notifyMembers(members);
                        }else {
                            // 查询失败
                            getInstance().notifyError(reason);
                        }
                    }
                });

    }

    /**
     * Asks the SDK to leave the conference. The outcome is only logged; no registered listener
     * hears about success or failure.
     */
    public static void exitInterPhone(final String meetingNo){

        if(TextUtil.isEmpty(meetingNo)){
            LogUtil.e(TAG,"query inter phone members error meetingNo null");
            return;
        }

        ECConferenceManager meetingManager = ECDevice.getECConferenceManager();
        if(meetingManager == null){
            LogUtil.e(TAG,"query inter phone members error meetingManager null");
            return;
        }

        // 通知SDK主动退出会议
        meetingManager.quitConference(meetingNo, new ECConferenceManager.OnJoinOrQuitConferenceListener() {
            @Override
            public void onJoinOrQuitConference(ECError ecError, ECConferenceInfo ecConferenceInfo) {
                LogUtil.d(TAG,"onJoinOrQuitConference reason:" + ecError + ",info:" + ecConferenceInfo );
            }
        });
    }

    /**
     * Created eagerly and holds no state of its own. It exists only so the static SDK callbacks
     * can reach the private notify methods.
     */
    private static InterPhoneHelper ourInstance = new InterPhoneHelper();

    public static InterPhoneHelper getInstance() {
        return ourInstance;
    }

    private InterPhoneHelper() {
    }

    /**
     * The notify methods share one pattern: walk the shared list in order (newest registration
     * first), skip cleared references and call one listener method.
     */
    private void notifyInter(String conferenceId) {
        LinkedList<WeakReference<? extends OnInterPhoneListener>> callbacks = sCallbacks;
        if(callbacks == null) {
            return ;
        }
        for(WeakReference<? extends OnInterPhoneListener> callback: callbacks) {
            if(callback == null || callback.get() == null) {
                continue;
            }
            callback.get().onInterPhoneStart(conferenceId);
        }
    }

    private void notifyMembers(List<ECConferenceMemberInfo> mMembers) {
        LinkedList<WeakReference<? extends OnInterPhoneListener>> callbacks = sCallbacks;
        if(callbacks == null) {
            return ;
        }
        for(WeakReference<? extends OnInterPhoneListener> callback: callbacks) {
            if(callback == null || callback.get() == null) {
                continue;
            }
            callback.get().onInterPhoneMembers(mMembers);
        }
    }

    private void notifyError(ECError ecError) {
        LinkedList<WeakReference<? extends OnInterPhoneListener>> callbacks = sCallbacks;
        if(callbacks == null) {
            return ;
        }
        for(WeakReference<? extends OnInterPhoneListener> callback: callbacks) {
            if(callback == null || callback.get() == null) {
                continue;
            }
            callback.get().onInterPhoneError(ecError);
        }
    }

    /**
     * Inserts at the head, so the newest listener is notified first. Adding the same listener
     * twice creates two entries, and it is called twice per event.
     */
    public static void addInterPhoneCallback(OnInterPhoneListener listener) {
        if(listener == null) {
            return ;
        }
        WeakReference<OnInterPhoneListener> callWeakReference = new WeakReference<>(listener);
        sCallbacks.add(0, callWeakReference);
    }

    /**
     * 删除指定数据回调
     * @param listener
     */
    public static void removeInterPhoneCallback(OnInterPhoneListener listener) {
        // Removes every entry whose referent is this exact listener (identity comparison). It
        // first collects matching indices, then removes them.
        int size = sCallbacks.size();
        LogUtil.d(TAG, "removeCallback size " + size + " , " + listener);
        if(listener == null) {
            return;
        }

        LinkedList<Integer> callbackCollection = new LinkedList<Integer>();
        for (int i = 0; i < sCallbacks.size(); i++) {
            if (listener != sCallbacks.get(i).get()) {
                continue;
            }

            // Prepending stores indices in descending order, so removing a high index never shifts
            // a lower one still waiting. For matches at 1 and 3 the list is [3,1]: index 3 is
            // removed, then index 1.
            callbackCollection.add(0, i);
            LogUtil.d(TAG, "removeCallback matched, index " + i);
        }

        for (Integer i : callbackCollection) {
            // intValue() selects LinkedList.remove(int), removal by position. Passing the Integer
            // itself would call remove(Object) and find nothing.
            WeakReference<? extends OnInterPhoneListener> temp = sCallbacks.remove(i.intValue());
            LogUtil.d(TAG, "removeCallback, popup " + (temp != null ? temp : "NULL-CALLBACK"));
        }
    }

    /**
     * Implemented by screens that need intercom results. Each method is invoked from inside the
     * SDK listener callbacks above.
     */
    public interface OnInterPhoneListener {

        /**
         * 进入实时对讲房间
         *
         * @param conferenceId
         */
        void onInterPhoneStart(String conferenceId);

        /**
         * 查询对讲房间人数
         *
         * @param members
         */
        void onInterPhoneMembers(List<ECConferenceMemberInfo> members);

        /**
         * 异常信息
         *
         * @param ecError .
         */
        void onInterPhoneError(ECError ecError);
    }
}
