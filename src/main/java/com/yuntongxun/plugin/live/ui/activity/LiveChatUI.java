/*
 * Runs the screen for watching or pushing a live video stream, with a chat barrage, tabbed chat,
 * detail and member pages, gift sending and share buttons. One SurfaceView is created for the life
 * of the activity and handed to the LiveService singleton in onStart. On each configuration change
 * the layout is re-inflated and both the surface and the tab ViewPager are moved into it.
 * LiveService reports back through the ILiveUIView callbacks (tips, player errors, chat messages
 * and notifications, close result), and those callbacks update the views. Network broadcasts
 * restart playback on Wi-Fi and stop it on mobile data, while the back key and back button either
 * rotate to portrait or leave through the floating small-window path.
 */
package com.yuntongxun.plugin.live.ui.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECLiveCallBack;
import com.yuntongxun.ecsdk.ECLiveEnums;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.ecsdk.livechatroom.ECLiveChatRoomNotification;
import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.PluginUser;
import com.yuntongxun.plugin.common.common.SettingsCompat;
import com.yuntongxun.plugin.common.common.bar.StatusBarCompat;
import com.yuntongxun.plugin.common.common.utils.DemoUtils;
import com.yuntongxun.plugin.common.common.utils.DensityUtil;
import com.yuntongxun.plugin.common.common.utils.ECPreferenceSettings;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.common.utils.UserData;
import com.yuntongxun.plugin.common.ui.AbsRongXinActivity;
import com.yuntongxun.plugin.common.ui.CCPFragment;
import com.yuntongxun.plugin.common.ui.UIUtils;
import com.yuntongxun.plugin.common.ui.base.RXDialogMgr;
import com.yuntongxun.plugin.common.view.recycleview.SpaceItemDecoration;
import com.yuntongxun.plugin.live.R;
import com.yuntongxun.plugin.live.core.LiveService;
import com.yuntongxun.plugin.live.model.Channel;
import com.yuntongxun.plugin.live.ui.ILiveUIView;
import com.yuntongxun.plugin.live.ui.adapter.LiveChatAdapter;
import com.yuntongxun.plugin.live.ui.fragment.LiveChatFragment;
import com.yuntongxun.plugin.live.ui.fragment.LiveDetailFragment;
import com.yuntongxun.plugin.live.ui.fragment.LiveInputFragmentDialog;
import com.yuntongxun.plugin.live.ui.fragment.LiveMemberListFragment;
import com.yuntongxun.plugin.live.ui.gift.Gift;
import com.yuntongxun.plugin.live.ui.gift.GiftFragmentDialog;
import com.yuntongxun.plugin.live.ui.gift.GiftManager;
import com.yuntongxun.plugin.live.ui.gift.anim.BSRGiftLayout;
import com.yuntongxun.plugin.live.ui.gift.anim.GiftAnmManager;
import com.yuntongxun.plugin.live.ui.gift.views.GiftItemView;
import com.yuntongxun.plugin.live.ui.view.LiveToast;

import java.util.List;

import org.eclivekit.core.ECSparkLiveCore;
import org.eclivekit.webrtc.SurfaceViewRenderer;

import tv.danmaku.ijk.media.player.media.SurfaceRenderView;

/**
 * 视频直播UI界面.
 */
public class LiveChatUI extends AbsRongXinActivity
        implements ILiveUIView
        , GiftFragmentDialog.OnSendGiftListener {

    private static final String TAG = LogUtil.getLogUtilsTag(LiveChatUI.class);
    /**
     * Tab keys double as ViewPager positions: the adapter's getItem uses the position as the
     * SparseArray key and getCount uses the array size, so the keys must stay 0, 1, 2 with no
     * gaps.
     */
    private static final int TAB_CHAT = 0;
    private static final int TAB_DETAIL = 1;
    private static final int TAB_MEMBERS = 2;

    /**
     * Cached Configuration orientation, refreshed in setUpVisibility, onKeyDown and the
     * full-screen listener; the ytx_back click listener reads this cached value without refreshing
     * it.
     */
    private int mOrientation;
    /**
     * Hidden while the text input dialog is showing and made visible again in that dialog's
     * dismiss listener.
     */
    private View mLandFloatLayer;

    private TextView mTextViewTips;

    private TabLayout mTabLayout;
    private LinearLayout mTabBox;
    private ViewPager mViewPager;
    private InnerFragmentStatePagerAdapter mFragmentAdapter;
    /**
     * Not rebuilt in onConfigurationChanged, so each tab fragment is instantiated once and the
     * same instances are reused after every rotation.
     */
    private SparseArray<CCPFragment> mListFragment = new SparseArray<>();

    private FrameLayout mSurfaceBox;
    /**
     * Created once in initViews according to push or play mode, then reused; every layout rebuild
     * must detach it from the old mSurfaceBox before initViews adds it again, because a view can
     * have only one parent.
     */
    private SurfaceView mSurfaceView;

    private View mPlayerErrorWarningView;
    private TextView mPlayerErrorTv;
    private Button mBtnErrorRegain;
    private Button mBtnMobileRegain;
    private View mMobileDataWarningView;
    /**
     * The tip text is kept apart from the TextView so updateCenterTips can put it back on the
     * freshly inflated view after a rotation; null or empty means the tip is hidden.
     */
    private CharSequence mCenterTips = null;

    private ImageView mShareThird;
    private ImageView mBtnShareAnchor;
    private ImageView mSwitchCamera;
    private ImageView mCloseLive;
    private ImageView mSwitchScreen;
    private ImageView mSwitchBarrage;
    private ImageView mBtnChatMsg;
    private ImageView mBtnChatGift;
    private ImageView mGiftCenter;
    private GiftItemView mGiftNumView;
    private LiveInputFragmentDialog mInputFragmentDialog;
    private RecyclerView mBarrageRecyclerView;
    private LiveChatAdapter mChatAdapter;
    private GiftFragmentDialog mGiftFragmentDialog;
    /**
     * Assigned in onCreate; the network receiver and the regain listener both check it for null
     * before use.
     */
    private ConnectivityManager mConnectivityManager;

    private ImageView mOperationArrow;
    private View mOperationBox;
    /**
     * False means the operation box is collapsed and the next click on ll_operation_back expands
     * it.
     */
    private boolean mExpandOperation = false;
    /**
     * True means the barrage list is visible; switchBarrage flips it and updates the icon to
     * match.
     */
    private boolean mBarrageShow = true;

    /**
     * Created lazily on the first gift with id 3, bound to the giftLayout found at that moment.
     */
    private GiftAnmManager giftAnmManager;
    private BSRGiftLayout giftLayout;

    /**
     * Sets the keyboard behaviour for the window: true gives ADJUST_NOTHING, used while the input
     * dialog is open so the window is not resized under the keyboard; false gives ADJUST_RESIZE,
     * set in onCreate, on input dismiss and after rotating back to portrait.
     */
    private void switchSoftInputMode(boolean adjustNothing) {
        final Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        LogUtil.d(TAG, "switchSoftInputMode adjustNothing:" + adjustNothing
                + " softInputMode:" + params.softInputMode );
        if(adjustNothing) {
            params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING;
        } else {
            params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        }
        // Changing the params object has no effect until it is written back to the window here.
        window.setAttributes(params);
    }

    @Override
    protected String[] getReceiverAction() {
        // onHandleReceiver handles both of these actions: the share-result broadcast and
        // connectivity changes.
        return new String[] {
                "com.yuntongxun.action.intent.action_wx_response",
                ConnectivityManager.CONNECTIVITY_ACTION
        };
    }

    @Override
    protected void onHandleReceiver(Context context, Intent intent) {
        super.onHandleReceiver(context, intent);
        LogUtil.i(TAG, "onHandleReceiver action:" + intent.getAction());
        // Share result: errCode 0 shows a success toast, -2 shows a toast with its own icon, and
        // any other value gives an error toast, including a missing extra, which defaults to -1.
        if("com.yuntongxun.action.intent.action_wx_response".equals(intent.getAction())) {
            final int errorCode = intent.getIntExtra("errCode", -1);
            final String msg = intent.getStringExtra("msg");
            if(errorCode == 0) {
                LiveToast.showSuccess(msg);
            } else if(errorCode == -2) {
                LiveToast.show(R.drawable.ytx_live_icon_share_withdraw, msg);
            } else {
                LiveToast.showError(msg);
            }
        } else if(ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())
                && mConnectivityManager != null) {
            // The active network is read again here instead of taking it from the broadcast
            // extras; null means nothing is connected, and then nothing below runs.
            NetworkInfo networkInfo = mConnectivityManager.getActiveNetworkInfo();
            if(networkInfo != null) {
                LogUtil.i(TAG, "networkInfo:" + networkInfo.toString());
            }
            // A pushing anchor's stream is never touched by network changes, and losing the
            // connection changes nothing here; only a connected viewer is handled.
            if(networkInfo != null && networkInfo.isConnected()
                    && !LiveService.getInstance().isPushLive()) {
                // On Wi-Fi, when the player is not already playing, the tips and both warnings are
                // cleared, playback is allowed again and the player is prepared; if it is already
                // playing nothing happens.
                if(ConnectivityManager.TYPE_WIFI == networkInfo.getType()) {
                    if(!LiveService.getInstance().isPlaying()) {
                        hidePlayerTips();
                        LiveService.getInstance().setCanPlayer(true);
                        LiveService.getInstance().preparePlayer();
                        if(mPlayerErrorWarningView != null) {
                            mPlayerErrorWarningView.setVisibility(View.GONE);
                        }

                        if(mMobileDataWarningView != null) {
                            mMobileDataWarningView.setVisibility(View.GONE);
                        }
                    }
                } else if(networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    // On mobile data, playback is blocked and stopped and the data warning is
                    // shown; this repeats on every mobile broadcast. Other network types leave the
                    // state as it is.
                    hidePlayerTips();
                    LiveService.getInstance().setCanPlayer(false);
                    LiveService.getInstance().stopLive();
                    if(mMobileDataWarningView != null) {
                        mMobileDataWarningView.setVisibility(View.VISIBLE);
                    }

                    if(mPlayerErrorWarningView != null) {
                        mPlayerErrorWarningView.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on and lets the activity show and wake the screen over the lock screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        switchSoftInputMode(false);
        StatusBarCompat.setStatusBarColor(this, ContextCompat.getColor(this, R.color.black));
        setContentView(R.layout.ytx_live_activity_player);
        // Must be set before any connectivity broadcast or regain click is handled, because both
        // rely on it.
        mConnectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // Order matters: initViews finds the views that setListener and setUpVisibility use, and
        // initFragmentViewPager needs mTabBox and mTabLayout from it.
        initViews();
        setListener();
        setUpVisibility();

        initFragmentViewPager();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The surface is handed over again each time the activity becomes visible, so the service
        // always renders into the current view.
        LiveService.getInstance().onUIAttach(this, mSurfaceView);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // While the floating small window is showing, playback continues there, so the stream is
        // neither paused here nor released in onDestroy.
        if(LiveService.getInstance().isSmallViewShowing()) {
            LogUtil.i(TAG, "onStop, because smallViewShowing,so return.");
            return;
        }
        // Pause here Live
        LiveService.getInstance().pauseLive();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(LiveService.getInstance().isSmallViewShowing()) {
            LogUtil.i(TAG, "onDestroy, because smallViewShowing,so return.");
            return;
        }
        LiveService.getInstance().releaseLive();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        LogUtil.e(TAG, "onConfigurationChanged mOrientation:" + mOrientation
                + " ,newConfig.orientation:" + newConfig.orientation
                + " ,newConfig:" + newConfig);
        // The layout is re-inflated by hand so the resources for the new orientation are used; all
        // view fields then point at detached views until initViews rebinds them.
        getResources().updateConfiguration(newConfig, getResources().getDisplayMetrics());
        setContentView(R.layout.ytx_live_activity_player);

        if(mTabBox != null && mViewPager != null) {
            // The pager and the surface outlive the old layout, so they are removed from their old
            // parents first; adding a child that still has a parent throws IllegalStateException.
            mTabBox.removeView(mViewPager);
        }

        if(mSurfaceBox != null && mSurfaceView != null) {
            mSurfaceBox.removeView(mSurfaceView);
        }

        initViews();
        setListener();
        setUpVisibility();
        updateCenterTips();
        // Tabs are reattached only when going back to portrait; in landscape the pager stays
        // detached and the soft input mode is left unchanged.
        if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            initFragmentViewPager();
            switchSoftInputMode(false);
        }
        // Playback resumes on the reattached surface; the full-screen listener paused it before
        // the rotation was requested.
        LiveService.getInstance().autoLive(mSurfaceView);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Held-key repeats are ignored, and the first press is always consumed, so the default
        // back behaviour never finishes the activity directly.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            mOrientation = getResources().getConfiguration().orientation;
            LogUtil.e(TAG, "keyDown back, mOrientation:" + mOrientation);
            // Example: back in landscape only requests portrait; a second back, now in portrait,
            // runs onBackSwitchSmallLive.
            if(mOrientation != Configuration.ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                onBackSwitchSmallLive();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * backPressAndSwitchSmallLive
     */
    private void onBackSwitchSmallLive() {
        // Decides how leaving works: with nothing playing or pushing it just finishes; an anchor
        // who is pushing also just finishes; a viewer who may draw overlays moves to the small
        // window and then finishes; otherwise the warning dialog is shown (the activity stays
        // open) if the tips preference is on, and the activity finishes if it is off.
        if (!LiveService.getInstance().isPlaying() && !LiveService.getInstance().isPushLive()) {
            LogUtil.w(TAG, "The video is not playing , so it return.");
            finish();
            return;
        }

        if (LiveService.getInstance().isPushLive()) {
            LogUtil.w(TAG, "The stream is not pushing , so it return.");
            finish();
            return;
        }

        if(SettingsCompat.canDrawOverlays(this)) {
            LiveService.getInstance().switchSmallLive();
            finish();
            return;
        }

        SharedPreferences preferences = AppMgr.getSharePreference();
        // The preference default comes from ECPreferenceSettings and is cast to Boolean, so the
        // dialog shows until the stored value becomes false.
        if(preferences != null && preferences.getBoolean(ECPreferenceSettings.
                SETTINGS_DRAW_OTHER_APPS_TIPS.getId(), (Boolean)ECPreferenceSettings.SETTINGS_DRAW_OTHER_APPS_TIPS.getDefaultValue())) {
            LiveWarningDialog.showWarningDialog(this);
            return;
        }
        finish();
    }

    /**
     * Copies mCenterTips onto the current tip view and hides the view when the text is null or
     * empty; it does nothing when the layout has no tv_tips.
     */
    private void updateCenterTips() {
        if(mTextViewTips != null) {
            mTextViewTips.setText(mCenterTips);
            if (TextUtil.isEmpty(mCenterTips)) {
                mTextViewTips.setVisibility(View.GONE);
            } else {
                mTextViewTips.setVisibility(View.VISIBLE);
            }
        }
    }

    private final View.OnClickListener mOnFullScreenClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mOrientation = getResources().getConfiguration().orientation;
            LogUtil.i(TAG, "OnFullScreenClickListener onClick mOrientation:" + mOrientation);
            // Playback is paused before the rotation; onConfigurationChanged resumes it with
            // autoLive on the new surface.
            LiveService.getInstance().pauseLive();
            if(mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                // SENSOR_LANDSCAPE allows either landscape direction, following the device sensor.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    };

    private final View.OnClickListener mPlayerRegain = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Serves both the mobile-data and the error retry buttons. Any connected network type
            // is accepted, so pressing retry while on mobile data starts playback over mobile
            // data.
            if(mConnectivityManager != null) {
                NetworkInfo networkInfo = mConnectivityManager.getActiveNetworkInfo();
                if(networkInfo != null && networkInfo.isConnected()) {
                    if(mPlayerErrorWarningView != null) {
                        mPlayerErrorWarningView.setVisibility(View.GONE);
                    }

                    if(mMobileDataWarningView != null) {
                        mMobileDataWarningView.setVisibility(View.GONE);
                    }

                    LiveService.getInstance().setCanPlayer(true);
                    LiveService.getInstance().preparePlayer();
                } else {
                    ToastUtil.showMessage(R.string.ytx_live_str_network_disconnected);
                }
            } else {
                ToastUtil.showMessage(R.string.ytx_live_str_network_disconnected);
            }
        }
    };

    /**
     * Adjusts controls only for a pushing anchor. In portrait it shows the containers of the
     * camera and close buttons; in landscape it shows those buttons and the anchor share button,
     * and hides the viewer share, message and gift buttons.
     */
    private void setUpVisibility() {
        mOrientation = getResources().getConfiguration().orientation;
        LogUtil.e(TAG, "setUpVisibility mOrientation:" + mOrientation);
        if(mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            if(LiveService.getInstance().isPushLive()) {
                ((View)mSwitchCamera.getParent()).setVisibility(View.VISIBLE);
                ((View)mCloseLive.getParent()).setVisibility(View.VISIBLE);
            }
        } else {
            if(LiveService.getInstance().isPushLive()) {
                mSwitchCamera.setVisibility(View.VISIBLE);
                mCloseLive.setVisibility(View.VISIBLE);

                mBtnShareAnchor.setVisibility(View.VISIBLE);
                mShareThird.setVisibility(View.GONE);

                mBtnChatMsg.setVisibility(View.GONE);
                mBtnChatGift.setVisibility(View.GONE);

                // Forcing true and then toggling ends with the barrage hidden: the anchor always
                // enters landscape with the barrage closed and sees the closed toast.
                mBarrageShow = true;
                switchBarrage();
            }
        }

        // The operation box is shown only when the current live user category is ASSISTANT, and
        // hidden for every other category.
        if(mOperationBox != null) {
            mOperationBox.setVisibility(LiveService.getInstance().
                    compareLiveUserCategory(PluginUser.LiveUserCategory.ASSISTANT) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Every view is null-checked, so a layout without one of these controls simply gets no
     * listener for it; this runs again after each rotation against the new views.
     */
    private void setListener() {

        if(mShareThird != null) {
            mShareThird.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LiveService.getInstance().shareToWeChat();
                }
            });
        }

        if(mBtnShareAnchor != null) {
            mBtnShareAnchor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LiveService.getInstance().shareToWeChat();
                }
            });
        }

        if(mSwitchCamera != null) {
            mSwitchCamera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LiveService.getInstance().switchCamera();
                }
            });
        }

        if(mCloseLive != null) {
            mCloseLive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeLiveDialog();
                }
            });
        }

        if(mSwitchBarrage != null) {
            mSwitchBarrage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchBarrage();
                }
            });
        }

        if(mBtnChatMsg != null) {
            mBtnChatMsg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSoftKeyboard();
                }
            });
        }

        if(mBtnChatGift != null) {
            mBtnChatGift.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The gift dialog is created once and reused; the send listener is reassigned
                    // before each show.
                    if(mGiftFragmentDialog == null) {
                        mGiftFragmentDialog = GiftFragmentDialog.newInstance();
                    }
                    mGiftFragmentDialog.setOnSendGiftListener(LiveChatUI.this);
                    mGiftFragmentDialog.show(getSupportFragmentManager(), "gift_fragment_dialog");
                }
            });
        }

        if(mSwitchScreen != null) {
            mSwitchScreen.setOnClickListener(mOnFullScreenClickListener);
        }

        if(mBtnMobileRegain != null) {
            mBtnMobileRegain.setOnClickListener(mPlayerRegain);
        }

        if(mBtnErrorRegain != null) {
            mBtnErrorRegain.setOnClickListener(mPlayerRegain);
        }

        if(findViewById(R.id.ll_operation_back) != null) {
            findViewById(R.id.ll_operation_back).setOnClickListener(mOperationClickListener);
        }

        // Unlike onKeyDown, this uses the cached mOrientation and pauses playback before
        // requesting portrait.
        if(findViewById(R.id.ytx_back) != null) {
            findViewById(R.id.ytx_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.i(TAG, "OnFullScreenClickListener onClick mOrientation:" + mOrientation);
                    if(mOrientation != Configuration.ORIENTATION_PORTRAIT) {
                        LiveService.getInstance().pauseLive();
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    } else {
                        onBackSwitchSmallLive();
                    }
                }
            });
        }

        if(mTabLayout != null) {
            mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // Switching tabs closes any open input dialog, through hideSoftKeyboard.
                    hideSoftKeyboard();
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
            // Deferred with post so DemoUtils.setIndicator runs on the tab strip after it has been
            // laid out.
            mTabLayout.post(new Runnable() {
                @Override
                public void run() {
                    DemoUtils.setIndicator(mTabLayout, 40, 40);
                }
            });
        }

    }

    /**
     * Rebinds every view field to the current layout, whether after onCreate or a rotation, and
     * attaches the shared surface to surface_layout.
     */
    private void initViews() {
        mLandFloatLayer = findViewById(R.id.rl_float_control);
        mTextViewTips = (TextView) findViewById(R.id.tv_tips);
        mTabLayout = (TabLayout) findViewById(R.id.ytx_tab_layout);
        mTabBox = (LinearLayout) findViewById(R.id.ytx_tab_box);

        mSurfaceBox = (FrameLayout) findViewById(R.id.surface_layout);
        if(mSurfaceView == null) {
            // Push mode needs a WebRTC renderer initialised with the EGL context shared by
            // ECSparkLiveCore; play mode uses a render view centred in the box at wrap_content
            // size.
            if(LiveService.getInstance().isPushLive()) {
                mSurfaceView = new SurfaceViewRenderer(this);
                ((SurfaceViewRenderer)mSurfaceView).init(ECSparkLiveCore.Inst().Egl().getEglBaseContext(), null);
            } else {
                mSurfaceView = new SurfaceRenderView(this);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
                mSurfaceView.setLayoutParams(layoutParams);
            }
        }
        mSurfaceBox.addView(mSurfaceView);

        mMobileDataWarningView = findViewById(R.id.ll_mobile_tips);

        mPlayerErrorWarningView = findViewById(R.id.ll_error_tips);
        mPlayerErrorTv = (TextView) findViewById(R.id.tv_error_hint);
        mBtnMobileRegain = (Button) findViewById(R.id.btn_mobile_regain);
        mBtnErrorRegain = (Button) findViewById(R.id.btn_error_regain);

        mShareThird = (ImageView) findViewById(R.id.ytx_share_live);

        mBtnShareAnchor = (ImageView) findViewById(R.id.ytx_share_live_anchor);
        mSwitchCamera = (ImageView) findViewById(R.id.ytx_switch_camera);
        mCloseLive = (ImageView) findViewById(R.id.ytx_close_live);

        mSwitchScreen = (ImageView) findViewById(R.id.ytx_switch_screen);
        mSwitchBarrage = (ImageView) findViewById(R.id.ytx_switch_barrage);
        mBtnChatMsg = (ImageView) findViewById(R.id.ytx_btn_message);
        mBtnChatGift = (ImageView) findViewById(R.id.ytx_btn_gift);

        mGiftNumView = (GiftItemView) findViewById(R.id.ytx_live_gift_num);
        mGiftCenter = (ImageView) findViewById(R.id.ytx_iv_gift_center);
        giftLayout = (BSRGiftLayout) findViewById(R.id.gift_layout);

        mBarrageRecyclerView = (RecyclerView) this.findViewById(R.id.recycler_view_barrage);
        if(mBarrageRecyclerView != null) {
            // A new adapter is created for each inflated barrage list, so the barrage starts empty
            // after a rotation.
            mChatAdapter = new LiveChatAdapter(getContext(), 2);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            mBarrageRecyclerView.setLayoutManager(layoutManager);
            mBarrageRecyclerView.setAdapter(mChatAdapter);
            mBarrageRecyclerView.addItemDecoration(new SpaceItemDecoration(0, 30));
            // Scrolls to the last item on every layout pass of the list, so added messages keep it
            // pinned to the bottom.
            mBarrageRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            UIUtils.smoothScrollToLast(mBarrageRecyclerView);
                        }
                    });
        }
        mOperationArrow = (ImageView) findViewById(R.id.iv_back);
        mOperationBox = findViewById(R.id.rl_operation_box);
        // Unlike the views in setListener, btn_scale is not null-checked, so every layout used
        // here must contain it.
        findViewById(R.id.btn_scale).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveService.getInstance().switchScaleMode();
            }
        });
    }

    private final View.OnClickListener mOperationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Collapsing slides the box 80dp to the right over 500 ms and shows the back icon;
            // expanding animates translationX back to 0 and shows the more icon.
            if(mExpandOperation) {
                mExpandOperation = false;
                mOperationArrow.setImageResource(R.mipmap.ytx_live_icon_back);
                ObjectAnimator animator = ObjectAnimator.ofFloat(mOperationBox, "translationX", DensityUtil.dip2px(80));
                animator.setDuration(500);
                animator.start();
            } else {
                mExpandOperation = true;
                mOperationArrow.setImageResource(R.mipmap.ytx_live_icon_more);
                ObjectAnimator animator = ObjectAnimator.ofFloat(mOperationBox, "translationX", 0.0f);
                animator.setDuration(500);
                animator.start();
            }
        }
    };

    /**
     * Instantiates each tab fragment once from the launching intent's extras and later only asks
     * the chat fragment to refresh. It builds the ViewPager and adapter once, adds the pager to
     * mTabBox only if no view with its id is there yet, and links the TabLayout to it.
     */
    private void initFragmentViewPager() {

        if(mListFragment.indexOfKey(TAB_CHAT) < 0) {
            CCPFragment chatRoomFragment = (CCPFragment) Fragment.instantiate(this, LiveChatFragment.class.getName(),
                    getIntent().getExtras());
            mListFragment.put(TAB_CHAT, chatRoomFragment);
        } else {
            LiveChatFragment chatFragment = (LiveChatFragment) mListFragment.get(TAB_CHAT);
            chatFragment.notifyDataSetChanged();
        }

        if(mListFragment.indexOfKey(TAB_DETAIL) < 0) {
            CCPFragment chatRoomFragment = (CCPFragment) Fragment.instantiate(this, LiveDetailFragment.class.getName(),
                    getIntent().getExtras());
            mListFragment.put(TAB_DETAIL, chatRoomFragment);
        }

        if(mListFragment.indexOfKey(TAB_MEMBERS) < 0) {
            CCPFragment chatRoomFragment = (CCPFragment) Fragment.instantiate(this, LiveMemberListFragment.class.getName(),
                    getIntent().getExtras());
            mListFragment.put(TAB_MEMBERS, chatRoomFragment);
        }

        if(mViewPager == null || mFragmentAdapter == null) {
            mViewPager = new ViewPager(this);
            // A fixed id is needed because FragmentStatePagerAdapter tags and restores its
            // fragments by the pager's id.
            mViewPager.setId(R.id.ytx_live_viewpager);
            // With three pages and a limit of 2, all three fragments stay created while any one is
            // shown.
            mViewPager.setOffscreenPageLimit(2);
            mFragmentAdapter = new InnerFragmentStatePagerAdapter(getSupportFragmentManager());
            mViewPager.setAdapter(mFragmentAdapter);
        }
        if(mTabBox != null && mTabBox.findViewById(R.id.ytx_live_viewpager) == null) {
            mTabBox.addView(mViewPager);
        }

        if(mTabLayout != null) {
            mTabLayout.setupWithViewPager(mViewPager);
        }
    }

    private class InnerFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

        public InnerFragmentStatePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mListFragment.get(position);
        }

        @Override
        public int getCount() {
            return mListFragment.size();
        }

        /**
         * Titles come from the three tab keys; any other position falls back to the default title.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            if(position == TAB_CHAT) {
                return getString(R.string.ytx_live_str_tab_chat);
            }

            if(position == TAB_DETAIL) {
                return getString(R.string.ytx_live_str_tab_detail);
            }

            if(position == TAB_MEMBERS) {
                return getString(R.string.ytx_live_str_tab_member);
            }
            return super.getPageTitle(position);
        }
    }

    private void closeLiveDialog() {
        // The listener passed here shows the posting dialog and asks the service to close the
        // live; the outcome arrives later in closeLiveComplete.
        RXDialogMgr.showDialog(this, getString(R.string.app_tip), getString(R.string.ytx_live_str_close_live_msg),
                getString(R.string.ytx_live_str_continue_live), getString(R.string.ytx_live_str_over_live), null,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showPostingDialog();
                        LiveService.getInstance().closeLive();
                    }
                });
    }

    /**
     * Acts as a toggle: if the input dialog is already added or visible it is dismissed; otherwise
     * the soft input mode is switched and the float layer hidden before the dialog is shown. Both
     * listeners are reassigned on every show.
     */
    private void showSoftKeyboard() {
        if(mInputFragmentDialog != null && (mInputFragmentDialog.isAdded() || mInputFragmentDialog.isVisible())) {
            mInputFragmentDialog.dismiss();
            return;
        }

        switchSoftInputMode(true);
        if(mInputFragmentDialog == null) {
            mInputFragmentDialog = new LiveInputFragmentDialog();
        }
        mInputFragmentDialog.setOnEditTextListener(new LiveInputFragmentDialog.OnEditTextListener() {
            @Override
            public void onComplete(CharSequence content) {
                LogUtil.i(TAG, "onComplete content:" + content);
                String textContent = content.toString();
                // Blank input is rejected with a toast and never sent.
                if(TextUtil.isEmpty(textContent)) {
                    ToastUtil.showMessage(R.string.ytx_live_str_send_text_null);
                    return;
                }
                LiveService.getInstance().sendTextToChatRoom(textContent, new ECLiveCallBack.OnSendLiveChatRoomMessageListener() {
                    @Override
                    public void onSendResult(ECError error, ECMessage msg) {
                        // Only code 200 counts as success, and the sent message then goes straight
                        // into the barrage adapter rather than through insertMsgToChatAdapter.
                        if(error.errorCode == 200) {
                            mChatAdapter.add(msg);
                        } else {
                            ToastUtil.showMessage(getString(R.string.ytx_live_str_send_text_error, error.errorCode));
                        }
                    }
                });
            }
        });

        mInputFragmentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                switchSoftInputMode(false);
                if(mLandFloatLayer != null) {
                    mLandFloatLayer.setVisibility(View.VISIBLE);
                }
            }
        });

        if(mLandFloatLayer != null) {
            mLandFloatLayer.setVisibility(View.GONE);
        }
        mInputFragmentDialog.show(getSupportFragmentManager(), "land_input_text_fragment_dialog");
    }

    /**
     * Flips mBarrageShow and sets the barrage list visibility, the switch icon and a toast to
     * match the new state.
     */
    private void switchBarrage() {
        if(mBarrageShow) {
            mBarrageShow = false;
            mSwitchBarrage.setImageResource(R.drawable.ytx_live_drawable_barrage_close);
            if(mBarrageRecyclerView != null) {
                mBarrageRecyclerView.setVisibility(View.GONE);
            }
            ToastUtil.showMessage(getString(R.string.ytx_live_str_barrage_closed));
        } else {
            mBarrageShow = true;
            mSwitchBarrage.setImageResource(R.drawable.ytx_live_drawable_barrage);
            if(mBarrageRecyclerView != null) {
                mBarrageRecyclerView.setVisibility(View.VISIBLE);
            }
            ToastUtil.showMessage(getString(R.string.ytx_live_str_barrage_opened));
        }
    }

    @Override
    protected boolean isEnableSwipe() {
        return false;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void setPlayerTips(int res) {
        // Resolves the resource at once and stores the text so it survives a layout rebuild.
        mCenterTips = getString(res);
        updateCenterTips();
    }

    @Override
    public void setPlayerTips(CharSequence tips) {
        mCenterTips = tips;
        updateCenterTips();
    }

    @Override
    public void hidePlayerTips() {
        mCenterTips = null;
        updateCenterTips();
    }

    @Override
    public void onPlayerError(int errorCode) {
        // The two warnings are exclusive: an error hides the mobile-data warning and shows the
        // error panel with the code formatted into its text.
        if(mMobileDataWarningView != null) {
            mMobileDataWarningView.setVisibility(View.GONE);
        }
        if(mPlayerErrorWarningView != null) {
            mPlayerErrorWarningView.setVisibility(View.VISIBLE);

            if(mPlayerErrorTv != null) {
                mPlayerErrorTv.setText(getString(R.string.ytx_live_str_player_error, errorCode));
            }
        }
    }

    @Override
    public void closeLiveComplete(boolean success, Channel channel) {
        // On success the channel is passed to CloseLiveUI as "extra_channel" and this activity
        // finishes; on failure nothing changes here.
        if(success) {
            Intent intent = new Intent(this, CloseLiveUI.class);
            intent.putExtra("extra_channel", channel);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onJoinChatRoomSuccess(String roomId) {
        // A welcome line is built locally from sender "1000" and inserted into the list; it is not
        // sent to the room.
        ECMessage msg = ECMessage.createECMessage(ECMessage.Type.TXT);
        msg.setFrom("1000");
        msg.setTo(roomId);
        msg.setBody(new ECTextMessageBody(getResources().getString(R.string.ytx_live_str_welcome)));
        insertMsgToChatAdapter(msg);
    }

    @Override
    public void onSendGift(final Gift gift) {
        // The keyboard is hidden whatever the result; only code 200 plays the gift effect locally,
        // and any other code shows a toast.
        LiveService.getInstance().sendGiftToChatRoom(gift, new ECLiveCallBack.OnSendLiveChatRoomMessageListener() {
            @Override
            public void onSendResult(ECError error, ECMessage msg) {
                hideSoftKeyboard();
                if(error.errorCode == 200) {
                    handleGift(gift);
                } else {
                    ToastUtil.showMessage(getString(R.string.ytx_live_str_send_text_error, error.errorCode));
                }
            }
        });
    }

    /**
     * Plays a gift effect and returns at once for null. Id 0 closes the gift dialog and shows an
     * animated image in the centre for 3000 ms. Id 3 closes the dialog and plays the car
     * animation. Every other id goes to the counter view.
     */
    private void handleGift(Gift gift) {
        if(gift == null) {
            return;
        }

        if(gift.getGiftId() == 0) {
            if(mGiftFragmentDialog != null) {
                mGiftFragmentDialog.dismiss();
            }
            mGiftCenter.setVisibility(View.VISIBLE);
            Glide.with(LiveChatUI.this).load(R.drawable.aixin_g).into(mGiftCenter);
            // Each id-0 gift posts its own hide, so a second one sent 1000 ms after the first is
            // hidden when the first timer fires, 2000 ms after it appeared.
            ECHandlerHelper.postDelayedRunnOnUI(new Runnable() {
                @Override
                public void run() {
                    mGiftCenter.setVisibility(View.GONE);
                }
            }, 3000);
        } else if(gift.getGiftId() == 3) {
            if(mGiftFragmentDialog != null) {
                mGiftFragmentDialog.dismiss();
            }
            if(giftAnmManager == null) {
                giftAnmManager = new GiftAnmManager(giftLayout, getContext());
            }
            giftAnmManager.showCarOne();
        } else {
            // Other gifts accumulate in the service's list. A gift not yet in it (by Gift.equals)
            // is added; every call makes it the counter's gift and adds one to the count.
            List<Gift> sendGift = LiveService.getInstance().getSendOutGift();
            if(!sendGift.contains(gift)) {
                sendGift.add(gift);
            }
            mGiftNumView.setGift(gift);
            mGiftNumView.addNum();
        }
    }

    private void insertMsgToChatAdapter(ECMessage message) {
        if (mChatAdapter != null) {
            mChatAdapter.add(message);
        } else {
            // 没有弹幕列表时, 交给聊天页显示
            LiveChatFragment liveFragment = (LiveChatFragment) mListFragment.get(TAB_CHAT);
            if (liveFragment != null) {
                liveFragment.addMsgToChatAdapter(message);
            }
        }
    }

    @Override
    public void OnReceiveLiveChatRoomMessage(ECMessage msg) {
        // Messages arriving after finish has begun are dropped, so no views of a closing activity
        // are updated.
        if(isFinishing()) {
            LogUtil.d(TAG, "OnReceiveLiveChatRoomNotification activity finished.");
            return;
        }

        if(msg == null) {
            return;
        }

        // Messages with a giftId in their user data are shown as gifts and re-sent from "1000"
        // before being listed. A non-numeric giftId is logged and no gift is shown.
        final UserData userData = UserData.build(msg.getUserData());
        // UserData.build may return null, for example when a message has no user data; such
        // messages are only listed.
        if(userData != null && userData.containsKey("giftId")) {
            msg.setFrom("1000");
            Integer giftId = null;
            try {
                giftId = Integer.valueOf(userData.getValueByKey("giftId"));
            } catch (NumberFormatException e) {
                LogUtil.e(TAG, "OnReceiveLiveChatRoomMessage invalid giftId:" + userData.getValueByKey("giftId"));
            }
            if(giftId != null) {
                // When findGiftById returns null, handleGift returns at once and only the message
                // is listed.
                handleGift(GiftManager.findGiftById(getContext(), giftId));
            }
        }
        // Every non-null message is listed, gift or not, in the barrage when it exists and
        // otherwise in the chat tab.
        insertMsgToChatAdapter(msg);
    }

    @Override
    public void OnReceiveLiveChatRoomNotification(ECLiveChatRoomNotification notice) {

        if(isFinishing()) {
            LogUtil.d(TAG, "OnReceiveLiveChatRoomNotification activity finished.");
            return;
        }

        // Notifications become local text messages from sender "1000"; only Join and Exit get a
        // body with the member's nickname.
        ECMessage msg = ECMessage.createECMessage(ECMessage.Type.TXT);
        msg.setFrom("1000");
        msg.setTo(notice.getRoomId());
        if(notice.getNoticeType() == ECLiveEnums.ECNoticeType.Join) {
            msg.setBody(new ECTextMessageBody(getString(R.string.ytx_live_str_join, notice.getNickName())));
        } else if(notice.getNoticeType() == ECLiveEnums.ECNoticeType.Exit) {
            msg.setBody(new ECTextMessageBody(getString(R.string.ytx_live_str_exit, notice.getNickName())));
        }

        // Any other notice type leaves the body null, so nothing is inserted.
        if(msg.getBody() != null) {
            insertMsgToChatAdapter(msg);

        }
    }
}
