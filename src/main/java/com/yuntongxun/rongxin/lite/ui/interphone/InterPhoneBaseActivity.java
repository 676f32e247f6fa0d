/*
 * Base activity for interphone screens. While in the foreground it listens for interphone and
 * conference callbacks, and it plays one-shot asset sounds through a single reused MediaPlayer.
 * During a call it keeps the screen awake with the keyguard disabled, and it shows a loading
 * dialog. initProwerManager must run before enterIncallMode or releaseWakeLock, because both use
 * the wake lock and keyguard manager it creates. The member and start callbacks are left empty so
 * subclasses can override them.
 */
package com.yuntongxun.rongxin.lite.ui.interphone;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.PowerManager;

import com.yuntongxun.ecsdk.ECConferenceMemberInfo;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.conference.ECConferenceNotification;
import com.yuntongxun.plugin.common.common.dialog.RXProgressDialog;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.ui.ECSuperActivity;
import com.yuntongxun.rongxin.lite.R;
import com.yuntongxun.rongxin.lite.common.FullConfCallback;

import java.io.IOException;
import java.util.List;

public abstract class InterPhoneBaseActivity extends ECSuperActivity  implements InterPhoneHelper.OnInterPhoneListener, FullConfCallback.OnInnerConferenceListener {

    private RXProgressDialog mPostingdialog;
    /*
     * 键盘锁
     */
    private KeyguardManager.KeyguardLock mKeyguardLock = null;

    /**
     * 唤醒锁
     */
    private PowerManager.WakeLock mWakeLock;
    private KeyguardManager mKeyguardManager = null;
    private static final String TAG = LogUtil
            .getLogUtilsTag(InterPhoneBaseActivity.class);
    /**
     * Created on first playback, shared by later calls, and released in onDestroy.
     */
    MediaPlayer mediaPlayer = null;

    public void playNotificationMusic(String assetName) throws IOException {
        // If the asset cannot be opened, the IOException is thrown here, before the player is
        // touched.
        AssetFileDescriptor assetFileDescriptor = getAssets().openFd(assetName);
        try {
            if (mediaPlayer == null) {
                this.mediaPlayer = new MediaPlayer();
            }
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            // reset returns the player to its idle state, which setDataSource requires whether the
            // player is new, stopped or finished.
            mediaPlayer.reset();// 把各项参数恢复到初始状态
            mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(),
                    assetFileDescriptor.getStartOffset(),
                    assetFileDescriptor.getLength());
            // Synchronous prepare blocks the caller until the asset is ready, so start can follow
            // at once.
            mediaPlayer.prepare(); // 进行缓冲
            mediaPlayer.setLooping(false);
            mediaPlayer.start();
        } finally {
            // The descriptor is closed even when setDataSource or prepare throws.
            assetFileDescriptor.close();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Listeners are registered only while the activity is resumed, so callbacks stop arriving
        // once it leaves the foreground.
        InterPhoneHelper.addInterPhoneCallback(this);
        FullConfCallback.addVoiceMeetingListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        InterPhoneHelper.removeInterPhoneCallback(this);
        FullConfCallback.removeVoiceMeetingListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onInterPhoneError(ECError error) {
        ToastUtil.showMessage("请求错误[" + error.errorCode + "]");
    }

    protected void initProwerManager() {
        // The flags turn the screen on when the lock is acquired and keep it dimmed but lit while
        // held.
        mWakeLock = ((PowerManager)this.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_DIM_WAKE_LOCK, "CALL_ACTIVITY#" + super.getClass().getName());
        mKeyguardManager = (KeyguardManager)this.getSystemService(Context.KEYGUARD_SERVICE);
    }

    protected void enterIncallMode() {
        if(!this.mWakeLock.isHeld()) {
            // With reference counting off, one release undoes any number of acquires.
            this.mWakeLock.setReferenceCounted(false);
            this.mWakeLock.acquire();
        }

        // A previous keyguard lock is re-enabled first, so repeated calls leave only one disable
        // in effect.
        if (this.mKeyguardLock != null) {
            this.mKeyguardLock.reenableKeyguard();
        }
        this.mKeyguardLock = this.mKeyguardManager.newKeyguardLock("");
        this.mKeyguardLock.disableKeyguard();
    }


    protected void releaseWakeLock() {
        try {
            // The keyguard is restored only while the wake lock is held, so after a first release
            // a second call does nothing.
            if(this.mWakeLock.isHeld()) {
                if(this.mKeyguardLock != null) {
                    this.mKeyguardLock.reenableKeyguard();
                    this.mKeyguardLock = null;
                }

                this.mWakeLock.release();
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e.toString());
        }
    }


    protected void showProcessDialog() {
        // A missing dialog is created here, so this also works after dismissPostingDialog has
        // dropped the old one.
        if(this.mPostingdialog == null) {
            this.mPostingdialog = new RXProgressDialog(this, R.string.loading_press);
        }
        this.mPostingdialog.show();
    }

    protected void dismissPostingDialog() {
        if(this.mPostingdialog != null && this.mPostingdialog.isShowing()) {
            this.mPostingdialog.dismiss();
            // The dialog is dropped after dismissal, and showProcessDialog makes a new one.
            this.mPostingdialog = null;
        }
    }

    @Override
    public boolean dispatchNotification(ECConferenceNotification ecConferenceNotification) {
        // Every conference notification gets true, whatever its content.
        return true;
    }

    @Override
    public int getLayoutId() {
        // Returns 0 as the layout id for this base class.
        return 0;
    }

    @Override
    public void onInterPhoneMembers(List<ECConferenceMemberInfo> list) {

    }

    @Override
    public void onInterPhoneStart(String s) {

    }
}
