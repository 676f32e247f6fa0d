/*
 * Plays one on-demand video passed in the launching Intent under "extra_demand_media", inside a
 * player box that hosts a LiveVideoView with a LiveVideoController overlay. Orientation drives
 * most behaviour: the controller's full-screen, small-screen and back actions, and the back key,
 * request portrait or sensor landscape. Each configuration change re-inflates the layout and
 * reattaches the same video view, so one player object lives as long as the activity. A drop-down
 * intro popup with title and description is toggled from the intro row and closed by outside
 * touches, chat focus and full-screen clicks. The controller's edit touch toggles a fragment
 * dialog for text input.
 */
package com.yuntongxun.plugin.live.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yuntongxun.plugin.common.common.bar.StatusBarCompat;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.ui.AbsRongXinActivity;
import com.yuntongxun.plugin.live.R;
import com.yuntongxun.plugin.live.core.LiveService;
import com.yuntongxun.plugin.live.model.DemandMedia;
import com.yuntongxun.plugin.live.ui.fragment.LiveInputFragmentDialog;
import com.yuntongxun.plugin.live.ui.view.LiveDemandIntroPopup;
import com.yuntongxun.plugin.live.widget.LiveVideoController;
import com.yuntongxun.plugin.live.widget.LiveVideoView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class DemandPlayerUI extends AbsRongXinActivity implements LiveVideoController.OnControllerClickListener  ,IMediaPlayer.OnCompletionListener {
    private static final String TAG = LogUtil.getLogUtilsTag(DemandPlayerUI.class);

    /**
     * Arrow icon of the intro row: set to the up icon when the popup opens and back to the down
     * icon by hideIntroPopup.
     */
    private ImageView mIntroImage;
    private DemandMedia mDemandMedia;

    /**
     * Created once on the first initView and kept across configuration changes; only the layout
     * that holds it is replaced.
     */
    private LiveVideoView mVideoView;
    private EditText mChatEditText;
    private RelativeLayout mPlayerBoxLayout;
    private TextView mTitleView;

    /**
     * Cached orientation, re-read from the current resources before each orientation decision
     * instead of trusting an earlier value.
     */
    private int mOrientation;
    private LiveVideoController mController;
    private LinearLayout mIntroLayout;
    /**
     * Created lazily by showSoftKeyboard and reused on later calls.
     */
    private LiveInputFragmentDialog mInputFragmentDialog;
    /**
     * Built on the first intro click and reused; only its text is refreshed on each opening.
     */
    private LiveDemandIntroPopup mDemandIntroPopup;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on during playback and lets the window show above the lock screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        StatusBarCompat.setStatusBarColor(this, ContextCompat.getColor(this, R.color.black));

        // Always starts in resize mode; onConfigurationChanged switches to adjust-nothing whenever
        // the new orientation is not portrait.
        switchSoftInputMode(false);
        setContentView(R.layout.ytx_live_activity_demand_play);

        Intent intent = getIntent();
        mDemandMedia = intent.getParcelableExtra("extra_demand_media");

        // Validation requires a non-empty media info list, although the URL played comes from
        // getSourceVideoUrl; finishing and returning here skips initView, so no player is built.
        if(mDemandMedia == null || mDemandMedia.getMediaInfoList() == null || mDemandMedia.getMediaInfoList().isEmpty()) {
            LogUtil.e(TAG, "mDemandMedia playUrl params is null.");
            finish();
            return ;
        }
        LogUtil.i(TAG, "player url:" + mDemandMedia.getSourceVideoUrl());
        initView();
        // The path is set only after initView, because that is where the video view is created.
        mVideoView.setVideoPath(mDemandMedia.getSourceVideoUrl());
        mVideoView.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        LogUtil.d(TAG, "onTouchEvent event:" + event);
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            return hideIntroPopup();
        }
        return super.onTouchEvent(event);
    }

    /**
     * Runs from onCreate and after every configuration change, rebinding all view fields to the
     * freshly inflated layout, reusing the existing video view and building a new controller each
     * time.
     */
    private void initView() {
        Configuration configuration = getResources().getConfiguration();
        mOrientation = configuration.orientation;

        mPlayerBoxLayout = (RelativeLayout) findViewById(R.id.ytx_rl_main_play);


        // Null only on the first call, so the completion listener is registered once for the
        // activity's lifetime.
        if(mVideoView == null) {
            mVideoView = new LiveVideoView(this);
            mVideoView.setOnCompletionListener(this);
        }

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT , ViewGroup.LayoutParams.MATCH_PARENT);
        // addView needs the video view to have no parent; onConfigurationChanged detaches it from
        // the old box before this runs again.
        mPlayerBoxLayout.addView(mVideoView, layoutParams);

        mController = new LiveVideoController(this);
        mController.setOnControllerClickListener(this);
        mVideoView.setMediaController(mController);

        // The controller starts hidden in portrait and visible in landscape.
        if(mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            mController.hide();
        } else {
            mController.show();
        }

        this.mIntroLayout = (LinearLayout) findViewById(R.id.ll_intro);
        // These null checks let the inflated layout omit the intro row or the chat box; the
        // matching listener is then simply not attached.
        if(this.mIntroLayout != null) {
            mIntroLayout.setOnClickListener(mIntroClickListener);
        }

        mIntroImage = (ImageView) findViewById(R.id.iv_intro);

        this.mChatEditText = (EditText) findViewById(R.id.ytx_live_chat_edit_text);
        if(this.mChatEditText != null) {
            this.mChatEditText.clearFocus();
            this.mChatEditText.setOnFocusChangeListener(mFocusChangeListener);
        }

        this.mTitleView = (TextView) findViewById(R.id.tv_title);
        this.mTitleView.setText(mDemandMedia.getTitle());
    }

    /**
     * Giving focus to the chat box closes any open intro popup.
     */
    private View.OnFocusChangeListener mFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if(hasFocus) {
                hideIntroPopup();
            }
        }
    };





    /**
     * Works as a toggle: when a popup is showing, hideIntroPopup closes it and the click ends;
     * otherwise the popup is filled from mDemandMedia and opened.
     */
    private View.OnClickListener mIntroClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LogUtil.d(TAG, "mIntroClickListener onClick.");
            if(hideIntroPopup()) {
                return ;
            }
            if(mDemandIntroPopup == null) {
                View view = LayoutInflater.from(DemandPlayerUI.this).inflate(R.layout.ytx_live_fragment_info , null);
                mDemandIntroPopup = new LiveDemandIntroPopup(view , WindowManager.LayoutParams.MATCH_PARENT , WindowManager.LayoutParams.WRAP_CONTENT);
            }

            TextView titleView = (TextView) mDemandIntroPopup.getContentView().findViewById(R.id.ytx_tv_live_title);
            TextView descView = (TextView) mDemandIntroPopup.getContentView().findViewById(R.id.ytx_tv_live_desc);

            if(titleView != null && mDemandMedia != null) {
                titleView.setText(mDemandMedia.getTitle());
            }

            if(descView != null && mDemandMedia != null) {
                descView.setText(mDemandMedia.getDescription());
            }

            mIntroImage.setImageResource(R.drawable.ytx_live_icon_up);
            // The popup drops down below the divider view view_intro_line; focus leaves the chat
            // box and the keyboard is hidden while it is open.
            mDemandIntroPopup.showAsDropDown(findViewById(R.id.view_intro_line));
            mChatEditText.clearFocus();
            hideSoftKeyboard();
        }
    };


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtil.e(TAG, "onConfigurationChanged mOrientation:" + mOrientation + " ,newConfig.orientation:" + newConfig.orientation+" ,newConfig:"+newConfig);
        setContentView(R.layout.ytx_live_activity_demand_play);
        // mPlayerBoxLayout still points at the box from the previous layout; removing its children
        // frees mVideoView of its old parent so initView can add it to the new box.
        if(mPlayerBoxLayout != null) {
            mPlayerBoxLayout.removeAllViews();
        }
        // Portrait uses resize mode, any other orientation uses adjust-nothing.
        if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            switchSoftInputMode(false);
        } else {
            switchSoftInputMode(true);
        }
        initView();
    }

    @Override
    protected void onDestroy() {
        // Releases the live service before the base class tears the activity down.
        LiveService.getInstance().releaseLive();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Acts only on the first press of a held key (repeat count 0). Example: in landscape the
        // first back press rotates to portrait and is consumed; a second press in portrait
        // finishes the activity.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 ) {
            Configuration configuration = getResources().getConfiguration();
            mOrientation = configuration.orientation;
            LogUtil.e(TAG, "keyDown back, mOrientation:" + mOrientation);
            if(mOrientation != Configuration.ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                return true;
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackClick() {
        Configuration configuration = getResources().getConfiguration();
        mOrientation = configuration.orientation;
        LogUtil.e(TAG, "keyDown back, mOrientation:" + mOrientation);
        if(mOrientation != Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            finish();
        }
    }

    @Override
    public void onShareClick() {
        LiveService.getInstance().shareToWeChat();
    }

    @Override
    public void onFullScreenClick() {
        // Closes the intro popup, then toggles orientation: portrait goes to sensor landscape
        // (either landscape direction), anything else back to portrait.
        hideIntroPopup();
        Configuration configuration = getResources().getConfiguration();
        mOrientation = configuration.orientation;
        LogUtil.i(TAG, "OnFullScreenClickListener onClick mOrientation:" + mOrientation);
        if(mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onSmallScreenClick() {
        // Shares the full-screen toggle, so both buttons flip the current orientation.
        onFullScreenClick();
    }

    @Override
    public void onTouchEdit() {
        // The controller's edit area toggles the input dialog.
        showSoftKeyboard();
    }

    /**
     * 切换软键盘弹出时窗口的调整方式
     */
    private void switchSoftInputMode(boolean adjustNothing) {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        LogUtil.d(TAG, "switchSoftInputMode adjustNothing:" + adjustNothing + " softInputMode:" + lp.softInputMode);
        if(adjustNothing) {
            lp.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING;
        } else {
            lp.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        }
        // Changing lp alone has no effect; the mode applies only once the attributes are written
        // back to the window.
        window.setAttributes(lp);
    }

    private void showSoftKeyboard() {
        // Toggles: a second call while the dialog is added or visible dismisses it and does not
        // show it again.
        if(mInputFragmentDialog != null && (mInputFragmentDialog.isAdded() || mInputFragmentDialog.isVisible())) {
            // 以防重复创建dialog
            mInputFragmentDialog.dismiss();
            return ;
        }

        if(mInputFragmentDialog == null) {
            mInputFragmentDialog = new LiveInputFragmentDialog();
        }
        // Listeners are set again on every show; onComplete reacts only to content that
        // TextUtil.isEmpty judges empty, by showing a toast.
        mInputFragmentDialog.setOnEditTextListener(new LiveInputFragmentDialog.OnEditTextListener() {
            @Override
            public void onComplete(CharSequence content) {
                LogUtil.i(TAG, "onComplete content:" + content);
                if(TextUtil.isEmpty(content.toString())) {
                    ToastUtil.showMessage(R.string.ytx_live_str_send_text_null);
                }
            }
        });
        mInputFragmentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
            }
        });
        mInputFragmentDialog.show(getSupportFragmentManager() , "land_input_text_fragment_dialog");
    }

    /**
     * Returns true only when a showing popup was dismissed, which lets callers consume the event
     * or end their toggle; the arrow icon is reset to down at the same time.
     */
    private boolean hideIntroPopup() {
        if(mDemandIntroPopup != null && mDemandIntroPopup.isShowing()) {
            mIntroImage.setImageResource(R.drawable.ytx_live_icon_down);
            mDemandIntroPopup.dismiss();
            return true;
        }
        return false;
    }

    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        LogUtil.i(TAG , "onCompletion");
        if(mController != null) {
            mController.showReplay();
        }
    }
}
