/*
 * Hosts a video meeting screen as a pager of one or two meeting fragments and relays every
 * IVideoMeetingView callback to them, mostly to page 0. Settings given before onCreate, such as
 * capture view and in-member flag, are stored in fields and replayed into page 0 once the adapter
 * exists. Page 1 also receives meeting events and messages. Around the pager it tracks phone call
 * state, screen-off and headset plug broadcasts, and shows or cancels a meeting notification as
 * the activity stops and resumes.
 */
package com.yuntongxun.plugin.videomeeting.conf;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.yuntongxun.ecsdk.voip.video.ECCaptureView;
import com.yuntongxun.plugin.common.UIUtil;
import com.yuntongxun.plugin.common.common.bar.StatusBarCompat;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.ui.base.RXDialogMgr;
import com.yuntongxun.plugin.videomeeting.LDFragmentActivity;
import com.yuntongxun.plugin.videomeeting.LDLogger;
import com.yuntongxun.plugin.videomeeting.R;
import com.yuntongxun.plugin.videomeeting.widget.LinePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class TeleVideoConfRunningActivity extends LDFragmentActivity implements IVideoMeetingView {

    /**
     * MODE_VIDYO makes the adapter expose only page 0, and MODE_ALL exposes both the running and
     * member pages.
     */
    public static final int MODE_VIDYO = 0;
    public static final int MODE_ALL = 1;
    /**
     * Recomputed in onCreate from mShowInMember, so this initial value is overwritten before the
     * adapter is built.
     */
    private int mode = MODE_ALL;

    /**
     * Updated in onPageSelected and read by onKeyDown to decide whether back returns to page 0.
     */
    private int mCurrentPosition = 0;

    private static final String TAG = "LaiDian.TeleVideoConfRunningActivity";

    private LinePageIndicator  mLinePageIndicator;
    private TeleVideoViewPager mViewPager;
    private TeleVideoFragmentPageAdapter mPageAdapter;

    /**
     * Holds page 0 only while a drag is in progress: set on the first nonzero scroll offset and
     * cleared when the pager goes idle.
     */
    private AbstractMeetingFragment mFragment;

    private TelephonyManager telMgr;
    private CallStateListener mCallStateListener;
    private ECCaptureView mCaptureView;
    private boolean mSpeaker = true;

    /**
     * Starts true, so by default onCreate picks MODE_VIDYO and setShowMemberFragment returns
     * early.
     */
    private boolean mShowInMember = true;

    /**
     * Limits the permission warning dialog to one per activity instance; reset in onDestroy.
     */
    private boolean mShowWanning = false;

    /**
     * 邀请其他成员会议
     */
    public static final String EXTRA_INVITE_MEMBERS= "list";

    /**
     * 请求码
     */
    public static final int REQUESTCode_ADD_MORE = 10002;

    /**
     * Registered in onCreate and unregistered in onDestroy; on screen-off it mutes the meeting
     * ring tone.
     */
    private final BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if("android.intent.action.SCREEN_OFF".equals(intent.getAction())){
                VideoMeetingService.setRingToneToMute();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.e(TAG, "onActivityResult=" + requestCode
                + "=" + data);
        // Ignores any other request, a cancelled result or a missing intent, so the cast and the
        // extra lookup below run only for the invite flow.
        if (requestCode != REQUESTCode_ADD_MORE || resultCode != RESULT_OK || data == null) {
            return;
        }
        ArrayList addMembeies = data.getParcelableArrayListExtra(EXTRA_INVITE_MEMBERS);

        TeleVideoRunningFragment fragment = (TeleVideoRunningFragment) getFragment(0);
        fragment.onMemberInviteResult(addMembeies);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // On Android 8.0 the platform rejects a fixed orientation for a translucent or floating
        // activity, so the workaround runs before super.onCreate, where that check happens.
        if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.O && UIUtil.isTranslucentOrFloating(this)){
            boolean result = UIUtil.fixOrientation(this);
            LogUtil.d("Android 8.0 fix", "onCreate fixOrientation when Oreo, result = " + result);
        }
        super.onCreate(savedInstanceState);
        VideoMeetingService.onUICreate(this);
        // Lets the meeting wake the screen, keep it on and show over the lock screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        // Routes the volume keys to the voice call stream rather than media volume.
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
        setContentView(R.layout.ld_activity_teleconf_video_conf);
        StatusBarCompat.setStatusBarColor(this, Color.parseColor("#666666"));
        mViewPager = (TeleVideoViewPager)findViewById(R.id.video_pages);
        mLinePageIndicator = (LinePageIndicator)findViewById(R.id.video_pages_indicator);
        // With mShowInMember true this gives MODE_VIDYO, and the adapter then reports a count of
        // 1.
        mode = mShowInMember ? MODE_VIDYO : MODE_ALL;
        mPageAdapter = new TeleVideoFragmentPageAdapter(getSupportFragmentManager(),mode);
        // With at most two pages, a limit of 2 keeps every page alive when the user swipes.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(mPageAdapter);
        mLinePageIndicator.setViewPager(mViewPager);
        mLinePageIndicator.setCurrentItem(0);
        mLinePageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                LDLogger.d(TAG, "onPageScrolled " + position + " " + positionOffset + " " + positionOffsetPixels);
                // Offset is zero only when a page sits exactly in place, so any drag or settle
                // notifies page 0 that scrolling is under way.
                if (positionOffset != 0){
                    if(mFragment == null){
                        mFragment = getTabView(0);
                    }
                    mFragment.onFragmentScrolled(true);
                }
            }

            @Override
            public void onPageSelected(int index) {
                mCurrentPosition = index;
                // getTabView(1) goes through the adapter, which creates the member fragment on
                // first use even when only one page is shown.
                AbstractMeetingFragment memberFragment = getTabView(1);
                memberFragment.onFragmentVisibility(index == 1);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                LDLogger.d(TAG, "onPageScrollStateChanged state = " + state);
                if (state == ViewPager.SCROLL_STATE_IDLE){
                    if (mFragment != null){
                        mFragment.onFragmentScrolled(false);
                        mFragment = null;
                    }
                }

            }
        });
        // Before this point getFragment returns null because mPageAdapter is unset, so these calls
        // replay the stored field values into page 0.
        showInMember(mShowInMember);
        setCaptureView(mCaptureView);
        setSpeaker(mSpeaker);

        // here control show the indicator or not
        setShowMemberFragment(false);
        if (mode == MODE_VIDYO){
            mLinePageIndicator.setVisibility(View.GONE);
        }

        telMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        mCallStateListener = new CallStateListener();
        telMgr.listen(mCallStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        registerReceiver(mBatInfoReceiver, filter);
    }

    public void setCurrentItem(int item){
        mViewPager.setCurrentItem(item);
    }

    /**
     * Accepts only indices 0 and 1 and returns null before the adapter exists; otherwise the
     * adapter hands back its cached fragment for that index.
     */
    public AbstractMeetingFragment getTabView(int index){
        LDLogger.d(TAG, "get tab index " + index);
        if (index < 0){
            return null;
        }
        if (index > 1){
            return null;
        }

        if (mPageAdapter == null){
            return null;
        }
        return (AbstractMeetingFragment) mPageAdapter.getItem(index);
    }

    @Override
    protected void onDestroy() {
        // Clears the member list VideoMeetingService.getMembers returns, if non-null, before the
        // screen goes away.
        List<VideoMeetingMember> list = VideoMeetingService.getMembers();
        if(list != null){
            list.clear();
        }
        mShowWanning = false;
        unregisterReceiver(mBatInfoReceiver);
        if (telMgr != null && mCallStateListener != null) {
            telMgr.listen(mCallStateListener, PhoneStateListener.LISTEN_NONE);
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press is always consumed: from the member page it returns to page 0, and
        // on page 0 it does nothing, so back never closes this screen; repeated key events fall
        // through to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (mCurrentPosition == 1){
                setCurrentItem(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected String[] getReceiverAction(){
        return new String[] {Intent.ACTION_HEADSET_PLUG };
    }

    @Override
    protected void handleReceiver(Context context, Intent intent) {
        super.handleReceiver(context, intent);
        if(Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())){
            if(intent.hasExtra("state")){
                // A state of 0 means unplugged and turns the speaker on; any other value turns it
                // off. An intent without the extra is ignored.
                mSpeaker = intent.getIntExtra("state", 0) == 0 ? true : false;
                if(getFragment(0) != null){
                    getFragment(0).setSpeaker(mSpeaker);
                }
            }
        }
    }

    /**
     * Forwards to page 0 only and leaves mSpeaker unchanged.
     */
    public void setSpeaker(boolean enable) {
        if(getFragment(0) != null){
            getFragment(0).setSpeaker(enable);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (mFragment != null && mFragment instanceof TeleVideoRunningFragment){

        }
    }

    public void setShowMemberFragment(boolean show){
        // When members are shown in page 0, paging and the indicator are left as they are.
        if (mShowInMember){
            return;
        }

        if (mViewPager != null){
            mViewPager.setCanScroll(show);
        }

        // In MODE_VIDYO the indicator stays hidden whatever show is, since there is no second page
        // to point to.
        if(mLinePageIndicator != null && mode != MODE_VIDYO) {
            if(show){
                mLinePageIndicator.setVisibility(View.VISIBLE);
            }else{
                mLinePageIndicator.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ld_activity_teleconf_video_conf;
    }
    /**
     * Because the adapter creates fragments 0 and 1 on demand, this returns null for those indices
     * only while mPageAdapter is unset; other indices give null from the adapter.
     */
    public AbstractMeetingFragment getFragment(int index) {
        if(mPageAdapter != null && mPageAdapter.getItem(index) != null){
            return (AbstractMeetingFragment) mPageAdapter.getItem(index);
        }
        return null;
    }

    public void showInMember(boolean show) {
        mShowInMember =  show;
        if(getFragment(0) != null){
            getFragment(0).showInMember(show);
        }

    }

    @Override
    protected void onResume() {
        // Runs before super.onResume so the ongoing-meeting notification is removed as soon as the
        // screen returns.
        CallNotificationMgr.cancelNotification(this);
        super.onResume();
    }

    @Override
    protected void onStop() {

        // A notification is shown only when a meeting is still running, so leaving after the
        // meeting ended posts nothing.
        if( VideoMeetingService.inMeeting()) {
            CallNotificationMgr.showMeetingNotification(this, false);
        }
        super.onStop();
    }

    /**
     * Registered for call state in onCreate and detached with LISTEN_NONE in onDestroy.
     */
    public class CallStateListener extends PhoneStateListener {

        /**
         * 来电停
         */
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // Idle and off-hook only log; an incoming ring makes the app leave the meeting.
            if (state == TelephonyManager.CALL_STATE_IDLE) {
                // Idle
                Log.e("IDLE", incomingNumber);

            } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                // offhook
                Log.e("OFFHOOK", incomingNumber);

            } else if (state == TelephonyManager.CALL_STATE_RINGING) {
                // ringing: leave the meeting
                Log.e("RINGING", incomingNumber);
                VideoMeetingService.exitMeeting();

            }
            super.onCallStateChanged(state, incomingNumber);
        }

    }

    @Override
    public void setCaptureView(ECCaptureView captureView) {
        // Stored so onCreate can push it into page 0 once the adapter exists.
        mCaptureView = captureView;
        if (getFragment(0)!= null) {
            getFragment(0).setCaptureView(captureView);
        }
    }

    @Override
    public void onPrepareCreate() {
        // With no page 0 yet, a loading dialog stands in; onCreateMeeting dismisses it whichever
        // branch ran.
        if(getFragment(0) != null){
            getFragment(0).onPrepareCreate();
        }else{
            showLoadingDialog(getString(R.string.loading_press),true);
        }
    }

    @Override
    public void onCreateMeeting(boolean success) {
        dismissLoadingDialog();
        if(getFragment(0) != null) {
            getFragment(0).onCreateMeeting(success);
        }
    }

    @Override
    public void onMeetingEvent(int event, String content) {
        // Permission events become a dialog and are not passed on to any page.
        if (event == MeetingEvent.VAR_VIDEO_PERMISSION) {
            showWarnTipsPermission(content);
            return;
        }

        if(getFragment(0)!= null) {
            getFragment(0).onMeetingEvent(event,content);
        }
        // Page 1 receives events even in MODE_VIDYO, since the adapter creates it on request.
        if(getFragment(1) != null) {
            getFragment(1).onMeetingEvent(event,content);
        }
    }

    @Override
    public void onMeetingMsg(String content) {
        if(getFragment(0)!= null) {
            getFragment(0).onMeetingMsg(content);
        }
        if(getFragment(1) != null) {
            getFragment(1).onMeetingMsg(content);
        }
    }

    @Override
    public void onRemoteSourceChanged(boolean success, String member) {
        // Remote source changes and video frames go only to page 0, which shows the video.
        if(getFragment(0)!= null) {
            getFragment(0).onRemoteSourceChanged(success,member);
        }
    }

    @Override
    public void obtainVideoFrameChange(boolean video, boolean audio, String member) {
        if(getFragment(0) != null) {
            getFragment(0).obtainVideoFrameChange(video, audio, member);
        }
    }

    @Override
    public void onSelfVideoFrameEvent(String account, byte[] buffer, int length, int width, int height) {
        if(getFragment(0) != null){
            getFragment(0).onSelfVideoFrameEvent(account,buffer,length,width,height);
        }
    }

    @Override
    public void onRemoteVideoFrameEvent(String caller, byte[] frame, int length, int width, int height) {
        if(getFragment(0) != null){
            getFragment(0).onRemoteVideoFrameEvent(caller,frame,length,width,height);
        }
    }


    protected void showWarnTipsPermission(String type){
        // Shows at most once until onDestroy resets the flag. A type of "voice" gives the
        // permission tip; any other value, null included, gives the camera init failure message.
        if(mShowWanning){
            return;
        }
        int msgId = R.string.ld_permission_tips_open;

        if(!"voice".equals(type)){
            msgId = R.string.ld_camera_init_fail;
        }
        RXDialogMgr.showDialog(this, R.string.app_tip, msgId, null);
        mShowWanning = true;
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Same Android 8.0 case as onCreate: the request is dropped rather than passed to the
        // platform.
        if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.O && UIUtil.isTranslucentOrFloating(this)){
            LogUtil.d("Android 8.0 fix", "avoid calling setRequestedOrientation when Oreo.");
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }
}
