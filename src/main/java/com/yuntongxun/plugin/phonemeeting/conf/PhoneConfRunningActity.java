/*
 * Runs the phone conference screen, both before a meeting starts and while it runs, on top of
 * PhoneMeetingService, which holds the member collection, meeting number and call duration.
 * onCreate binds the views, registers a network receiver and fills the member grid through
 * InMembersAdapter. The service reports back through the IPhoneMeetingView callbacks, and each
 * callback either refreshes the grid or closes the screen. A Timer redraws the elapsed time once a
 * second on the UI thread. Taps on member tiles open menus that call service operations, while
 * adding and removing members goes through activities whose results come back in onActivityResult.
 */
package com.yuntongxun.plugin.phonemeeting.conf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECMeetingManager;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.bar.StatusBarCompat;
import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;
import com.yuntongxun.plugin.common.common.helper.RXContentMenuHelper;
import com.yuntongxun.plugin.common.common.menu.ActionMenu;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.phonemeeting.LDLogger;
import com.yuntongxun.plugin.phonemeeting.PHFragmentActivity;
import com.yuntongxun.plugin.phonemeeting.R;
import com.yuntongxun.plugin.phonemeeting.bean.Phone;
import com.yuntongxun.plugin.phonemeeting.bean.PhoneMeetingMember;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements IPhoneMeetingView so the service can push creation, member and message events to this
 * screen, and routes every button tap through a single onClick.
 */
public class PhoneConfRunningActity extends PHFragmentActivity implements IPhoneMeetingView, View.OnClickListener {
    private static final String TAG = "PhoneConfRunningActivity";

    // 添加联系人
    public final static int REQUESTCode_ADD_MORE = 10002;
    // 删除联系人
    public final static int REQUESTCode_DELETE_MORE = 10003;
    private FrameLayout fl_state_parent;
    private ImageView iv_phone_shrink;

    private Button btn_start_phonemeeting;

    private ImageView imgbtn_mettingfinsh;
    private ImageView imgbtn_speaker;
    private TextView tv_cancle;
    private ImageView iv_avatar;
    private RelativeLayout rl_speaker,rl_finish_icon;
    private InMembersAdapter mInMembersAdapter;
    /**
     * Fetched from the service in onCreate and shared with the adapter; used to fill the user's
     * avatar and name and to launch the add-member picker.
     */
    private IPhoneMeetingCallBack iPhoneMeetingCallBack;
    private LinearLayout mTitleLayout;
    private TextView mCallerNmaeView;
    private GridView mMembersGrid;
    /**
     * Gates the grid refresh in notifyInMemberChanged; nothing in this class sets it to false.
     */
    private boolean mShowInMember = true;

    private ImageView iv_mute;

    private ImageView ld_avatar_backup;
    /**
     * True means the next tap on the finish icon opens the quit prompt; false means a prompt is
     * pending or was skipped, and the next tap only restores the icon.
     */
    boolean flag = true;
    /**
     * Starts true, so the first tap on the speaker button turns the loudspeaker on.
     */
    boolean speakerFlag = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.setStatusBarColor(this, Color.parseColor("#ff28292a"));
        // Hands this activity to the service before any view binding or callback lookup happens.
        PhoneMeetingService.onUICreate(this);
        // Keeps the screen awake and shows the conference over the lock screen, so the call is
        // visible without unlocking.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        // Makes the hardware volume keys change the call stream rather than the media stream.
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);

        mTitleLayout = findViewById(R.id.title_layout);
        iv_phone_shrink = findViewById(R.id.ld_phone_shrink);
        iv_phone_shrink.setOnClickListener(this);
        // mTimeView is declared further down and is written only by setPhoneTime.
        mTimeView = findViewById(R.id.text_time);
        mCallerNmaeView = findViewById(R.id.text_username);
        iv_avatar = findViewById(R.id.member_avatar);
        
        mMembersGrid = findViewById(R.id.MembersGrid);
        imgbtn_mettingfinsh = findViewById(R.id.imgbtn_mettingfinsh);
        imgbtn_mettingfinsh.setOnClickListener(this);
        
        imgbtn_speaker = findViewById(R.id.imgbtn_speaker);
        imgbtn_speaker.setOnClickListener(this);
        rl_finish_icon=findViewById(R.id.rl_finish_icon);
        rl_speaker=findViewById(R.id.rl_speaker);
        
        btn_start_phonemeeting = findViewById(R.id.btn_start_phonemeeting);
        btn_start_phonemeeting.setOnClickListener(this);
        tv_cancle = findViewById(R.id.text_cancle);
        tv_cancle.setOnClickListener(this);
        iv_mute = findViewById(R.id.member_in_mute);
        
        ld_avatar_backup = findViewById(R.id.member_avatar_backup);
        fl_state_parent = findViewById(R.id.member_avatar_state_parent);
        fl_state_parent.setOnClickListener(this);
        mCallerNmaeView.setText(AppMgr.getPluginUser().getUserName());
        iPhoneMeetingCallBack = PhoneMeetingService.getInstance().getiPhoneMeetingCallBack();
        // Passes the user's phone together with the avatar and name views so the callback can fill
        // them in; the last argument is null.
        iPhoneMeetingCallBack.onPhoneBindView(AppMgr.getPluginUser().getUserPhone(), iv_avatar, mCallerNmaeView, null);

        // Registers the receiver once per instance; onDestroy unregisters it.
        if (networkConnectChangedReceiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            networkConnectChangedReceiver = new NetworkConnectChangedReceiver();
            registerReceiver(networkConnectChangedReceiver, filter);
        }
        if (mInMembersAdapter == null) {
            mInMembersAdapter = new InMembersAdapter(this);
            mInMembersAdapter.setIPhoneMeetingCallBack(iPhoneMeetingCallBack);
        }

        mMembersGrid.setAdapter(mInMembersAdapter);
        // Passing false leaves any loading dialog in place while the grid is first filled.
        notifyInMemberChanged(false);

        // For incoming meetings no item listener is set, so tiles cannot be used to add, delete or
        // manage members.
        if (!PhoneMeetingService.isIncoming()) {
            mMembersGrid.setOnItemClickListener(mOnInMemberItemClickListener);
        }

        // When the screen reopens on a meeting that is already running, it restarts the clock and
        // switches straight to the in-meeting controls.
        if(PhoneMeetingService.inMeeting()){
            startCallTimer();
            initMeeting();
        }
    }

    /**
     * Only the Wi-Fi network-state broadcast leads to any action; the Wi-Fi state broadcast is
     * only logged.
     */
    public class NetworkConnectChangedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra falls back to 0 when it is missing.
            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                LogUtil.e(TAG, "wifiState:" + intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0));
            }
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) { // 网络状态改变的广播
                Parcelable parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (null != parcelableExtra) {
                    NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                    NetworkInfo.State state = networkInfo.getState();
                    // Only the CONNECTED state counts; connecting, disconnected and other states
                    // do nothing.
                    boolean isConnected = state == NetworkInfo.State.CONNECTED;
                    LogUtil.e(TAG, "isConnected:" + isConnected);
                    if (isConnected) {
                        // 首次连接不刷新，之后重新联网时延迟刷新成员状态
                        if (netUpdate) {
                            // Sleeps 30 seconds on its own thread so the UI thread is not blocked,
                            // then asks the service to re-query member states. Each reconnection
                            // starts a separate thread.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Thread.sleep(30000);
                                        LogUtil.e(TAG, "isConnected:联网后进行刷新");
                                        PhoneMeetingService.queryMeetingMembersState();
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).start();
                        }
                        // Set after the first CONNECTED event, which can be the sticky broadcast
                        // delivered at registration, so only later reconnections schedule a
                        // refresh.
                        netUpdate = true;
                    }

                }
            }
        }

        /**
         * Maps a ConnectivityManager type to a label and returns an empty string for any other
         * type.
         */
        private String getConnectionType(int type) {
            String connType = "";
            if (type == ConnectivityManager.TYPE_MOBILE) {
                connType = "3G网络数据";
            } else if (type == ConnectivityManager.TYPE_WIFI) {
                connType = "WIFI网络";
            }
            return connType;
        }

    }

    /**
     * Written and read in onReceive, which runs on the main thread.
     */
    boolean netUpdate = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_phone_conf_running;
    }

    @Override
    public void onPrepareCreate() {
        showLoadingDialog(false);
    }

    @Override
    public void onCreateMeeting(boolean success) {
        LogUtil.e("创建会议=" + success);
        if (success) {
            dismissLoadingDialog();
            startCallTimer();
            PhoneMeetingService.queryMeetingMembers();
        } else {
            setMeetingTips(getString(R.string.phone_start_meeting_fail), -1);
            onMeetingFinishByRemote();
        }

    }

    @Override
    public void onMeetingEvent(int reason, String obj) {
        LDLogger.d(TAG, "电话会议成员初始化成功");
        if (reason == MeetingEvent.VAR_DELETE) {
            onMeetingRoomDel();
        } else if (reason == MeetingEvent.VAR_MEETING_INIT) {
            notifyInMemberChanged(true);
        } else if (reason == MeetingEvent.VAR_JOIN || reason == MeetingEvent.VAR_EXIT) {
            if (reason == MeetingEvent.VAR_JOIN) {
                notifyInMemberChanged(true);
            }
            if (reason == MeetingEvent.VAR_EXIT) {
                notifyInMemberChanged(true);
            }
        } else if (reason == MeetingEvent.VAR_SPEAK_OPT || reason == MeetingEvent.VAR_REJECT_INVITE) {
            notifyInMemberChanged(true);
        } else if (reason == MeetingEvent.VAR_REMOVE_MEMBER) {
            LDLogger.d(TAG, "VAR_REMOVE_MEMBER " + obj);
            notifyInMemberChanged(true);
        } else if (reason == MeetingEvent.VAR_RE_INVITE) {
            notifyInMemberChanged(true);
        } else if (reason == -1) {
            onMeetingFinishByRemote();
        } else {
            dismissLoadingDialog();
        }
    }


    @Override
    public void onMeetingMsg(String msg) {
        setMeetingTips(msg, 2000L);
    }

    /**
     * Empties the service singleton's member list and clears its meeting number, so a later screen
     * does not reuse them, then closes this one.
     */
    void onMeetingFinishByRemote() {
        PhoneMeetingService.getInstance().mMembers.clear();
        PhoneMeetingService.getInstance().mMeetingNo = null;
        finish();
    }

    /**
     * delayMillis has no effect; the toast uses ToastUtil's own duration.
     */
    void setMeetingTips(String tips, long delayMillis) {
        ToastUtil.showMessage(tips);
    }

    /**
     * Created lazily in startCallTimer and cancelled and nulled in onDestroy.
     */
    private Timer mTimer;
    private TextView mTimeView;

    /**
     * Schedules a task that first runs after 1000 ms and then every 1000 ms. Each run posts to the
     * title layout so the text is set on the UI thread. The service duration is formatted as
     * seconds, so 75 shows as 1:15.
     */
    void startCallTimer() {
        if (mTimer == null) {
            mTimer = new Timer("Vidyo_video_talking_count");
        }

        LDLogger.d(TAG, "CallTimer start");
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (mTitleLayout == null) {
                    return;
                }
                mTitleLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        String time = formatTime(PhoneMeetingService.getDuration());
                        LDLogger.d(TAG, "CallTimer " + time);
                        // Checked again inside the posted runnable because it runs later than the
                        // timer check.
                        if (mTitleLayout == null) {
                            return;
                        }
                        setPhoneTime(time);
                    }
                });
            }
        }, 1000, 1000);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.imgbtn_mettingfinsh) {
            // flag selects the pressed or normal finish icon.
            if (flag) {
                // First tap shows the pressed icon, clears flag and opens a confirm dialog. Cancel
                // restores the normal icon and sets flag back to true, while OK exits the meeting.
                enableContols(flag);
                flag = false;
                // Returning here leaves flag false with the pressed icon, so the next tap takes
                // the else branch and restores the icon.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                RXAlertDialog.Builder builder = new RXAlertDialog.Builder(getActivity());
                builder.setMessage(R.string.phone_conf_txt_phone_quit_prompt);
                builder.setNegativeButton(R.string.dialog_btn_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        enableContols(false);
                        flag = true;
                        dialog.dismiss();
                    }
                });
                builder.setPositiveButton(R.string.app_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        exitMeeting();
                    }
                });
                RXAlertDialog createDoubleChoiceDialog = builder.create();

                // Back presses and outside touches cannot close the dialog, so one of the two
                // buttons decides what happens to flag.
                createDoubleChoiceDialog.setCancelable(false);
                createDoubleChoiceDialog.show();
            } else {
                enableContols(flag);
                flag = true;
            }
        } else if (id == R.id.imgbtn_speaker) {
            // speakerFlag is the state the tap sets: the speaker on with the pressed icon.
            if (ECDevice.getECVoIPSetupManager() != null) {
                // When the setup manager is null the SDK call is skipped, but the icon and flag
                // still toggle.
                ECDevice.getECVoIPSetupManager().enableLoudSpeaker(speakerFlag);
            }
            if (speakerFlag) {
                enableSpeckContols(speakerFlag);
                speakerFlag = false;
            } else {
                enableSpeckContols(speakerFlag);
                speakerFlag = true;
            }
        } else if (id == R.id.ld_phone_shrink) {
            // 缩小
            if (PhoneMeetingService.inMeeting()) {
                // Shrinking works only during a meeting; the service shows its mini window and
                // this screen closes.
                PhoneMeetingService.onMiniWindow();
                finish();
            }
        } else if (id == R.id.btn_start_phonemeeting) {
            // 发起会议
            Collection<PhoneMeetingMember> members = PhoneMeetingService.getMembers();
            // Marks every listed member as INVITE before creation, which setUserImageType shows as
            // the calling overlay.
            for (PhoneMeetingMember m : members) {
                m.type = PhoneMeetingMember.Type.INVITE;
            }

            PhoneMeetingService.onClickCreatePhoneMeeting();
            // Switches to the in-meeting controls right away, without waiting for onCreateMeeting.
            initMeeting();
        } else if (id == R.id.text_cancle) {
            // Cancelling before a meeting starts empties the shared member collection before
            // closing.
            PhoneMeetingService.getMembers().clear();
            finish();
        }
    }

    /**
     * Hides the start and cancel controls and shows the shrink and finish icons.
     */
    private void initMeeting() {
        btn_start_phonemeeting.setVisibility(View.GONE);
        tv_cancle.setVisibility(View.INVISIBLE);
        String name = mCallerNmaeView.getText().toString();
        if(name.isEmpty() || name.length() < 1)
        mCallerNmaeView.setText(AppMgr.getPluginUser().getUserPhone().substring(0, 5) + "....");
        iv_phone_shrink.setVisibility(View.VISIBLE);//缩小
        rl_finish_icon.setVisibility(View.VISIBLE);

    }

    /**
     * Converts seconds to m:ss below one hour and to h:mm:ss from 3600 on. For 3725, hour = 1,
     * minute = 125 / 60 = 2 and second = 5, giving 1:02:05, while 59 gives 0:59. Locale.US keeps
     * the digits ASCII.
     */
    static String formatTime(long time) {
        String timeStr;
        long hour;
        long minute;
        long second = time % 60;
        if (time >= 3600) {
            hour = time / 3600;
            minute = time % 3600 / 60;
            timeStr = String.format(Locale.US, "%d:%02d:%02d", hour, minute, second);
        } else {
            minute = time / 60;
            timeStr = String.format(Locale.US, "%d:%02d", minute, second);
        }
        return timeStr;
    }

    public  void setPhoneTime(String timeStr){
        // Wraps the formatted time in the duration string resource.
        mTimeView.setText(getString(R.string.ytx_phone_meeting_duration , timeStr));
    }

    private void startDeleteMemberAction() {
        Intent intent = new Intent(getApplicationContext(), NPhoneDeleteActivity.class);
        // The delete screen's OK result is handled in onActivityResult by refreshing the grid.
        startActivityForResult(intent, REQUESTCode_DELETE_MORE);
    }
    /**
     * 开始添加成员到会议中
     */
    private void startReInviteMemberAction() {
        // Item 1 opens the dial picker with MeetingEvent.REQUESTCODE and item 2 runs addPhoneNum;
        // both results return through onActivityResult.
        RXContentMenuHelper mContentMenu = new RXContentMenuHelper(this);
        mContentMenu.setOnCreateActionMenuListener(new ActionMenu.OnCreateActionMenuListener() {
            @Override
            public void OnCreateActionMenu(ActionMenu menu) {
                menu.setHeaderTitle(getString(R.string.ytx_phone_meeting_invite));
                menu.add(1, getString(R.string.ytx_phone_meeting_call));
                menu.add(2, getString(R.string.ytx_phone_meeting_add));
            }
        });
        mContentMenu.setOnActionMenuItemSelectedListener(new ActionMenu.OnActionMenuItemSelectedListener() {
            @Override
            public void OnActionMenuSelected(MenuItem item, int position) {

                switch (item.getItemId()) {
                    case 1:
                        // 跳转到通话选择界面
                        Intent intent = new Intent(getApplicationContext(), DialTabActivity.class);
                        startActivityForResult(intent, MeetingEvent.REQUESTCODE);
                        break;
                    case 2:
                        addPhoneNum();
                        break;
                }
            }
        });
        mContentMenu.show();
    }

    private void addPhoneNum(){
        // Does nothing when the service has no callback. Otherwise it converts each current member
        // into a Phone (number as account, mobile as outCall) and hands the list and
        // REQUESTCode_ADD_MORE to the callback, which launches the picker.
        if(null != PhoneMeetingService.getInstance().getiPhoneMeetingCallBack() ) {
            List<Phone> dataList = new ArrayList<>();
            Collection<PhoneMeetingMember> list = PhoneMeetingService.getMembers();
            for (PhoneMeetingMember member : list){
                Phone phone = new Phone();
                phone.setAccount(member.getNumber());
                phone.setOutCall(member.isMobile());
                dataList.add(phone);
            }  
            PhoneMeetingService.getInstance().getiPhoneMeetingCallBack().onAddPhoneMeetingMemberClick(this, REQUESTCode_ADD_MORE, dataList);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        notifyInMemberChanged(true);
        if (MeetingEvent.RESULTCODE == resultCode) {
            String phone = data.getExtras().getString("phone");
            PhoneMeetingMember p = new PhoneMeetingMember();
            p.setNumber(phone);
            p.setMobile(true);
            Collection<PhoneMeetingMember> members = PhoneMeetingService.getMembers();
            members.add(p);
            if (PhoneMeetingService.inMeeting()) {
                PhoneMeetingService.inviteMember(phone);
            }
        } else if (requestCode == REQUESTCode_ADD_MORE && resultCode == Activity.RESULT_OK) {
            // The picked numbers arrive as a Parcelable list under EXTRA_INVITE_MEMBERS and are
            // passed to the service in one call.
            ArrayList<Phone> inviteMembers = data.getParcelableArrayListExtra(EXTRA_INVITE_MEMBERS);
            PhoneMeetingService.inviteMembers(inviteMembers);
        }else if(requestCode == REQUESTCode_DELETE_MORE && resultCode == Activity.RESULT_OK) {
            notifyInMemberChanged(true);
        }
    }


    /**
     * Extra key under which the member picker returns the chosen Phone list.
     */
    public static final String EXTRA_INVITE_MEMBERS = "list";

    /**
     * Tiles are told apart by number: one marker string means the add tile and another means the
     * delete tile, and any other tile is a real member. The add tile offers a dial-or-pick menu
     * during a meeting and goes straight to the picker before one.
     */
    private AdapterView.OnItemClickListener mOnInMemberItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (mInMembersAdapter != null) {
                PhoneMeetingMember item = (PhoneMeetingMember) mInMembersAdapter.getItem(position);
                if (item != null) {
                    if("com.dlxx.mam.guodiantong.phone_add".equals(item.getNumber())){
                        if (PhoneMeetingService.inMeeting() ) {
                            startReInviteMemberAction();
                        }else {
                            addPhoneNum();
                        }
                    }else if("com.dlxx.mam.guodiantong.phone_delete".equals(item.getNumber())){
                        startDeleteMemberAction();
                    }else {
                        createDalog(item);
                    }
                }
            }
        }
    };

    /**
     * Syncs the user's own avatar overlay with the service user, then refreshes the grid and
     * recomputes its spacing.
     */
    private void notifyInMemberChanged(boolean isHideDialog) {
        if (isHideDialog) {
            dismissLoadingDialog();
        }
        if (PhoneMeetingService.getUser() != null) {
            setUserImageType(PhoneMeetingService.getUser());
        }
        if (mShowInMember && mInMembersAdapter != null) {
            mInMembersAdapter.notifyDataSetChanged();

            /**
             * set up 列间距
             */
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            // Screen width minus four 60dp columns and 33dp plus 32dp of margins, split across
            // three gaps. At 2 px per dp on a 1080 px screen this is (1080 − (480 + 66 + 64)) / 3
            // = 156 px.
            int columnSpacing = (wm.getDefaultDisplay().getWidth() - (BackwardSupportUtil.fromDPToPix(getActivity(), 60)
                    * 4 + BackwardSupportUtil.fromDPToPix(getActivity(), 33) + BackwardSupportUtil.fromDPToPix(
                    getActivity(), 32))) / 3;

            mMembersGrid.setHorizontalSpacing(columnSpacing);
            // This value is in pixels, not dp.
            mMembersGrid.setVerticalSpacing(30);

        }
    }

    private void onMeetingRoomDel() {
        dismissLoadingDialog();
        // Skips a second finish when the screen is already closing, but still dismisses the dialog
        // first.
        if (isFinishing()) {
            return;
        }
        finish();
    }

    private void enableContols(boolean flip) {
        // True shows the pressed finish icon and false shows the normal one.
        imgbtn_mettingfinsh.setImageResource(flip ? R.drawable.ld_phone_finish_pressed_icon : R.drawable.ld_phone_finish_icon);
    }

    private void enableSpeckContols(boolean flip) {
        // True shows the pressed speaker icon and false shows the normal one.
        imgbtn_speaker.setImageResource(flip ? R.drawable.ld_phone_speaker_off_pressed_icon : R.drawable.ld_phone_speaker_off_icon);
    }

    public void exitMeeting() {
        // Shows a loading dialog and a toast with the same text, then asks the service to leave;
        // the screen closes only when a later callback finishes it.
        showLoadingDialog(getString(R.string.phone_be_disable), true);
        setMeetingTips(getString(R.string.phone_be_disable), 10000L);
        PhoneMeetingService.exitMeeting();
    }


    /**
     * 创建成员操作dialog
     */
    private void createDalog(final PhoneMeetingMember member) {

        RXContentMenuHelper mContentMenu = new RXContentMenuHelper(this);
        mContentMenu.setOnCreateActionMenuListener(new ActionMenu.OnCreateActionMenuListener() {
            @Override
            public void OnCreateActionMenu(ActionMenu menu) {
                if (member.getNickName() != null) {
                    menu.setHeaderTitle(member.getNickName());
                } else {
                    menu.setHeaderTitle(member.getNumber());
                }
                if (member.active()) {
                    /**
                     * 判断是否静音操作
                     */
                    if (!member.canSpeaker()) {
                        menu.add(1, getString(R.string.ytx_phone_meeting_cancel_mute));
                    } else {
                        menu.add(2, getString(R.string.ytx_phone_meeting_mute));
                    }

                     menu.add(3, getString(R.string.ytx_phone_meeting_kick));

                } else if (member.type == PhoneMeetingMember.Type.UN_ACCEPT) {
                    menu.add(4, getString(R.string.ytx_phone_meeting_invite_again));
                }
                LDLogger.e(TAG, "member " + member.getNumber() + " non-existent");
            }
        });
        mContentMenu.setOnActionMenuItemSelectedListener(new ActionMenu.OnActionMenuItemSelectedListener() {
            @Override
            public void OnActionMenuSelected(MenuItem item, int position) {
                LDLogger.e(TAG,
                        " menu " + item.getTitle() + " menu itemId" + item.getItemId() + " position "
                                + position);
                // The loading dialog opened here is closed by the member-event refresh that the
                // chosen service call triggers.
                showLoadingDialog(getString(R.string.loading_press),true);
                switch (item.getItemId()) {
                    case 3:// 踢人
                        PhoneMeetingService.doRemoveMember(member,
                                ECMeetingManager.ECMeetingType.MEETING_MULTI_VOICE);
                        break;
                    case 4:// 重新邀请
                        PhoneMeetingService.startInviteSingleMember(member);

                        break;
                    case 1:// 取消静音
                    case 2:// 静音
                        // Items 1 and 2 share this call and pass the opposite of the member's
                        // current speak state, so a silenced member gets true and a speaking
                        // member gets false.
                        PhoneMeetingService.doForbidOptMember(member, !member.canSpeaker(),
                                ECMeetingManager.ECMeetingType.MEETING_MULTI_VOICE);
                        break;
                    // Any unknown item id closes the dialog at once, because no service call will
                    // answer it.
                    default:
                        dismissLoadingDialog();
                        break;
                }

            }
        });
        mContentMenu.show();
    }

    /**
     * Shows the mute badge when the user cannot speak. INVITE shows the calling overlay and
     * UN_ACCEPT the failure overlay, while EXIT leaves the overlay as it was and every other type
     * hides it.
     */
    public void setUserImageType(PhoneMeetingMember member) {
        if(member.canSpeaker()) {
            iv_mute.setVisibility(View.GONE);
        }else{
            iv_mute.setVisibility(View.VISIBLE);
        }
        switch (member.type) {
            case INVITE:
                ld_avatar_backup.setImageResource(R.drawable.ld_conf_txt_video_incoming_conf);
                ld_avatar_backup.setVisibility(View.VISIBLE);
                break;
            case UN_ACCEPT:
            case EXIT:
                if (member.type == PhoneMeetingMember.Type.UN_ACCEPT) {
                    ld_avatar_backup.setImageResource(R.drawable.ld_conf_txt_video_incoming_fail);
                    ld_avatar_backup.setVisibility(View.VISIBLE);
                }

                break;
            default:
                ld_avatar_backup.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * The back key is consumed, so the screen can only be left through shrink, finish or cancel.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // 禁止回退
            case KeyEvent.KEYCODE_BACK:
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(networkConnectChangedReceiver != null)
        unregisterReceiver(networkConnectChangedReceiver);
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        dismissLoadingDialog();
    }


    /**
     * Created and registered in onCreate and unregistered in onDestroy.
     */
    private NetworkConnectChangedReceiver networkConnectChangedReceiver;

}
