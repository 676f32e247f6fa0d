/*
 * Shows a gesture-pattern lock screen and, when enabled in preferences, also listens for a
 * fingerprint. A drawn pattern is checked by LockPatternUtils. On a match, StartJump acts on the
 * "password_lock_back" extra: it unlocks, opens pattern creation, or flips the lock preference.
 * Wrong patterns are counted and the count is saved to preferences. The fifth counted failure
 * posts attemptLockout, which disables the pattern view and runs a countdown. onDestroy saves the
 * current time and the seconds left, and onCreate reads them back so a lockout carries over when
 * the screen is reopened.
 */
package com.yuntongxun.plugin.login.passwordlock;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.UIUtil;
import com.yuntongxun.plugin.common.common.bar.StatusBarCompat;
import com.yuntongxun.plugin.common.common.utils.DemoUtils;
import com.yuntongxun.plugin.common.common.utils.ECPreferenceSettings;
import com.yuntongxun.plugin.common.common.utils.ECPreferences;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.login.R;
import com.yuntongxun.plugin.login.passwordlock.view.LockPatternUtils;
import com.yuntongxun.plugin.login.passwordlock.view.LockPatternView;

import java.io.InvalidClassException;
import java.util.List;

/**
 * 手势解锁界面
 */

public class UnlockGesturePasswordActivity extends Activity {

    /**
     * Request code that showAuthenticationScreen passes to the system credential screen and that
     * onActivityResult matches.
     */
    public static final int REQUEST_CODE_CONFIRM_DEVICE_CREDENTIALS = 0;
    /**
     * Intent extra key for the calling app code; the same key carries the code back in the
     * RESULT_OK intent when unlocking succeeds.
     */
    public static String MINI_APP_CODE = "mini_app_code";
    /**
     * Set to true by onResume just before it redirects to the guide screen because no pattern is
     * saved.
     */
    public static boolean isFirst;
    private static final String TAG = "UnlockGesturePasswordActivity";
    /**
     * These three statics are assigned by isFingerprintAuthAvailable and set to null or cancelled
     * in onDestroy.
     */
    private static CancellationSignal mCancellationSignal;
    private static KeyguardManager mKeyManager;
    private static FingerprintManager manager;
    private ImageView gesturepwdBackground;
    private LockPatternView mLockPatternView;
    private TextView mHeadTextView;
    // 失败次数
    private int mFailedPatternAttemptsSinceLastTimeout = 0;
    private CountDownTimer mCountdownTimer = null;
    private Handler mHandler = new Handler();
    /**
     * 0 means a plain unlock (back goes home, fingerprint allowed); 1 opens pattern creation after
     * a match; 2 toggles APP_PASSWORD_LOCK after a match.
     */
    private int password_lock = 0;
    private boolean isFinger;
    private Animation mShakeAnim;
    /***
     * 手机锁app code
     */
    private String appCode = null;
    //指纹识别失败次数
    private int mFailedFingerprint = 3;
    /**
     * Read from APP_FINGERPRINT_LOCK in onCreate and checked again by attemptLockout to restart
     * fingerprint listening.
     */
    private boolean isFingerprintOpen = false;
    /**
     * Posted two seconds after a wrong pattern. onPatternStart and onPatternCleared remove it so
     * it cannot wipe a pattern the user has started again.
     */
    private Runnable mClearPatternRunnable = new Runnable() {
        public void run() {
            mLockPatternView.clearPattern();
        }
    };
    /**
     * 图案开锁时的动作监听
     */
    protected LockPatternView.OnPatternListener mChooseNewLockPatternListener = new LockPatternView.OnPatternListener() {
        public void onPatternStart() {
            mLockPatternView.removeCallbacks(mClearPatternRunnable);
            patternInProgress();
        }

        public void onPatternCleared() {
            mLockPatternView.removeCallbacks(mClearPatternRunnable);
        }

        public void onPatternDetected(List<LockPatternView.Cell> pattern) {
            if (pattern == null)
                return;

            // A match resets the saved failure count to 0 before showing the correct state and
            // leaving through StartJump.
            if (LockPatternUtils.getInstance(getApplication()).checkPattern(pattern)) {
                AppMgr.savePreference(ECPreferenceSettings.APP_PASSWORD_LOCK_FAILD_COUNT, 0);
                // 密码正确
                mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
                StartJump();
            } else {
                mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                // Patterns shorter than four cells only show a toast and do not count as a failed
                // attempt.
                if (pattern.size() >= 4) {
                    mFailedPatternAttemptsSinceLastTimeout++;
                    // The count rises 1, 2, 3, 4, 5, so the header shows 4, 3, 2, 1, 0 retries. At
                    // 0 the five-failures toast also appears. A negative value skips the header
                    // and save steps.
                    int retry = 5 - mFailedPatternAttemptsSinceLastTimeout;
                    if (retry >= 0) {
                        if (retry == 0)
                            ToastUtil.showMessage(R.string.ytx_pattern_password_five_again);

                        mHeadTextView.setText(getString(R.string.ytx_wrong_pattern_password, retry));
                        mHeadTextView.setTextColor(Color.RED);
                        mHeadTextView.startAnimation(mShakeAnim);
                        AppMgr.savePreference(ECPreferenceSettings.APP_PASSWORD_LOCK_FAILD_COUNT, mFailedPatternAttemptsSinceLastTimeout);
                    }
                } else {
                    ToastUtil.showMessage(R.string.ytx_pattern_password_length);
                }

                // This also fires for a short pattern when the restored count is already five or
                // more, so drawing again re-arms the lockout.
                if (mFailedPatternAttemptsSinceLastTimeout >= 5) {
                    //手机锁功能输错5次后锁定
                    mHandler.removeCallbacks(attemptLockout);
                    mHandler.postDelayed(attemptLockout, 2000);

                } else {
                    mLockPatternView.postDelayed(mClearPatternRunnable, 2000);
                }
            }

        }

        public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
        }

        private void patternInProgress() {
        }
    };
    private int secondsRemaining = 0;
    Runnable attemptLockout = new Runnable() {
        @Override
        public void run() {
            // Fingerprint listening is restarted at the start of a lockout, so a fingerprint can
            // still unlock while pattern entry is disabled.
            if (isFingerprintOpen)
                startFingerPrintListener();
            mLockPatternView.clearPattern();
            mLockPatternView.setEnabled(false);
            // The extra millisecond makes the first tick report whole seconds. With 30000 ms the
            // timer runs 30001 ms and the first tick sees 30001 / 1000 = 30.
            mCountdownTimer = new CountDownTimer(
                    LockPatternUtils.FAILED_ATTEMPT_TIMEOUT_MS + 1,
                    1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    LogUtil.i(TAG, " mCountdownTimer is onTick " + millisUntilFinished);
                    // The example above gives 30 - 1 = 29 shown on the first tick. The header goes
                    // back to the prompt once the value reaches 0.
                    secondsRemaining = (int) (millisUntilFinished / 1000) - 1;
                    if (secondsRemaining > 0) {
                        mHeadTextView.setText(secondsRemaining + " 秒后重试");
                        mHeadTextView.setTextColor(Color.RED);
                    } else {
                        mHeadTextView.setText(R.string.tip_enter_pattern_password);
                        mHeadTextView.setTextColor(Color.WHITE);
                        // Restores the shared static timeout that onCreate may have shortened to
                        // resume an earlier lockout.
                        LockPatternUtils.FAILED_ATTEMPT_TIMEOUT_MS = 30000l;
                    }
                }

                @Override
                public void onFinish() {
                    LogUtil.i(TAG, " mCountdownTimer is finish");
                    mLockPatternView.setEnabled(true);
                    // Clearing both the field and the saved count lets the user make five new
                    // attempts after the lockout.
                    mFailedPatternAttemptsSinceLastTimeout = 0;
                    AppMgr.savePreference(ECPreferenceSettings.APP_PASSWORD_LOCK_FAILD_COUNT, 0);
                }
            }.start();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // On Android 8.0 the orientation fix for translucent or floating windows must run before
        // super.onCreate; setRequestedOrientation below drops calls in the same case.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && UIUtil.isTranslucentOrFloating(this)) {
            boolean result = UIUtil.fixOrientation(this);
            LogUtil.d("Android 8.0 fix", "onCreate fixOrientation when Oreo, result = " + result);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gesturepassword_unlock);
        StatusBarCompat.setStatusBarColor(this, ContextCompat.
                getColor(this, R.color.gesture_background));
        // Defaults to 0, the plain unlock mode.
        password_lock = getIntent().getIntExtra("password_lock_back", 0);
        isFingerprintOpen = ECPreferences.getSharedPreferences().getBoolean(ECPreferenceSettings.APP_FINGERPRINT_LOCK.getId(), (Boolean) ECPreferenceSettings.APP_FINGERPRINT_LOCK.getDefaultValue());
        mLockPatternView = (LockPatternView) findViewById(R.id.gesturepwd_unlock_lockview);
        mLockPatternView.setOnPatternListener(mChooseNewLockPatternListener);
        mLockPatternView.setTactileFeedbackEnabled(true);
        mHeadTextView = (TextView) findViewById(R.id.gesturepwd_unlock_text);
        ImageView imageView = (ImageView) findViewById(R.id.gesturepwd_unlock_face);
        if (imageView != null) {
            imageView.setImageResource(DemoUtils.getLauncherIcon(this));
        }

        mShakeAnim = AnimationUtils.loadAnimation(this, R.anim.shake_x);
        appCode = getIntent().getStringExtra(MINI_APP_CODE);
        if (isFingerprintOpen) {
            startFingerPrintListener();
        }
        // Despite its name, this holds the System.currentTimeMillis() value saved by onDestroy,
        // and faildTime holds secondsRemaining saved at that moment.
        long timeOutInSeconds = ECPreferences.getSharedPreferences().getLong(ECPreferenceSettings.APP_PASSWORD_LOCK_TIMEOUT_MS.getId(), (Long) ECPreferenceSettings.APP_PASSWORD_LOCK_TIMEOUT_MS.getDefaultValue());
        int faildTime = ECPreferences.getSharedPreferences().getInt(ECPreferenceSettings.APP_PASSWORD_LOCK_FAILD_TIME.getId(), (int) ECPreferenceSettings.APP_PASSWORD_LOCK_FAILD_TIME.getDefaultValue());
        mFailedPatternAttemptsSinceLastTimeout = ECPreferences.getSharedPreferences().getInt(ECPreferenceSettings.APP_PASSWORD_LOCK_FAILD_COUNT.getId(), (int) ECPreferenceSettings.APP_PASSWORD_LOCK_FAILD_COUNT.getDefaultValue());
        if (faildTime > 0) {
            // Example: the screen was destroyed with 20 seconds left and reopened 8 seconds later,
            // so 20 - 8 = 12. The lockout resumes for 12000 ms; a result of 0 or less means it has
            // already expired.
            int deadline = faildTime - (int) ((System.currentTimeMillis() - timeOutInSeconds) / 1000);
            if (deadline > 0) {
                LockPatternUtils.FAILED_ATTEMPT_TIMEOUT_MS = (long) (deadline * 1000);
                // The resumed lockout starts after one second through the same runnable used for
                // the fifth failure.
                mHandler.postDelayed(attemptLockout, 1000l);
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // 判断SharedPreferences中的图案密码是否已创建
        if (!LockPatternUtils.getInstance(getApplicationContext()).savedPatternExists()) {
            // 跳转到图案密码创建向导Activity
            isFirst = true;
            // Runs on every resume. When no pattern is saved, the current mode goes to the guide
            // as "back" and this screen finishes so it is not left on the stack.
            Intent intent = new Intent(this, GuideGesturePasswordActivity.class);
            intent.putExtra("back", password_lock);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The shared timeout goes back to 30 seconds. The time and remaining seconds are saved so
        // onCreate can compute how much of a running lockout is left.
        LockPatternUtils.FAILED_ATTEMPT_TIMEOUT_MS = 30000l;
        AppMgr.savePreference(ECPreferenceSettings.APP_PASSWORD_LOCK_TIMEOUT_MS, System.currentTimeMillis());
        AppMgr.savePreference(ECPreferenceSettings.APP_PASSWORD_LOCK_FAILD_TIME, secondsRemaining);
        super.onDestroy();
        // Cancelling the signal ends any fingerprint authentication started by
        // startFingerPrintListener.
        if (mCancellationSignal != null)
            mCancellationSignal.cancel();
        manager = null;
        mHandler.removeCallbacks(attemptLockout);
        mHandler = null;
        mKeyManager = null;
        if (mCountdownTimer != null)
            mCountdownTimer.cancel();
    }

    private long clickTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // When opened for an app code, back simply closes the screen without unlocking and
            // without calling super.
            if (!TextUtil.isEmpty(appCode)) {
                finish();
                return false;
            }
            if (password_lock == 0) {
                // In plain unlock mode the first back press only records the time and shows a
                // hint. A second press within 1500 ms of uptime leaves the app instead.
                if (SystemClock.uptimeMillis() - clickTime > 1500) {
                    clickTime = SystemClock.uptimeMillis();
                    ToastUtil.showMessage("再次点击退出");
                    return false;
                }
                // The app is marked locked before going to the home screen, so it stays locked
                // when the user returns.
                LockPatternUtils.setLocked(true);
                Intent home = new Intent(Intent.ACTION_MAIN);
                home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                home.addCategory(Intent.CATEGORY_HOME);
                startActivity(home);
                finish();
            }
        }
        // Reached for other keys, for back in modes 1 and 2, and after the home launch above.
        return super.onKeyDown(keyCode, event);
    }

    // 跳转
    private void StartJump() {
        // Mode 1 sends the user, now verified, to pattern creation and passes the mode on.
        if (password_lock == 1) {
            Intent intent = new Intent(this, CreateGesturePasswordActivity.class);
            intent.putExtra("back", password_lock);
            intent.putExtra("password_lock_back", true);
            startActivity(intent);
            finish();
            LogUtil.i(TAG, "2修改密码");
        } else if (password_lock == 2) {
            try {
                // Mode 2 inverts the current APP_PASSWORD_LOCK value. The call declares
                // InvalidClassException, which is caught below and leaves the screen open.
                boolean isGesture = ECPreferences.getSharedPreferences().getBoolean(ECPreferenceSettings.APP_PASSWORD_LOCK.getId(), (Boolean) ECPreferenceSettings.APP_PASSWORD_LOCK.getDefaultValue());
                if (isGesture) {
                    ECPreferences.savePreference(ECPreferenceSettings.APP_PASSWORD_LOCK, false, true);
                } else {
                    ECPreferences.savePreference(ECPreferenceSettings.APP_PASSWORD_LOCK, true, true);
                }
                // Clearing the saved timestamp and remaining seconds means no lockout is resumed
                // on the next visit.
                AppMgr.savePreference(ECPreferenceSettings.APP_PASSWORD_LOCK_TIMEOUT_MS, 0l);
                AppMgr.savePreference(ECPreferenceSettings.APP_PASSWORD_LOCK_FAILD_TIME, 0);
                finish();
                LogUtil.i(TAG, "2打开或关闭密码");
            } catch (InvalidClassException e) {
                e.printStackTrace();
            }
        } else {
            // Default unlock: clears the locked flag. When an app code was given, it is returned
            // with RESULT_OK before finishing.
            LockPatternUtils.setLocked(false);
            if (TextUtil.isEmpty(appCode))
                finish();
            else {
                Intent retIntent = new Intent();
                retIntent.putExtra(MINI_APP_CODE, appCode);
                setResult(RESULT_OK, retIntent);
                finish();
            }

            LogUtil.i(TAG, "else 关闭");
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the result of the system credential screen started by showAuthenticationScreen.
        if (requestCode == REQUEST_CODE_CONFIRM_DEVICE_CREDENTIALS) {
            if (resultCode == RESULT_OK) {
                Toast.makeText(this, "识别成功", Toast.LENGTH_SHORT).show();
                LockPatternUtils.setLocked(false);
                finish();
            } else {
                // The user canceled or didn't complete the lock screen
                // operation. Go to error/cancellation flow.
                mFailedFingerprint--;
                // Starting from 3, the third failed confirmation sets isFinger false; the earlier
                // ones show a retry toast.
                if (mFailedFingerprint <= 0) {
                    isFinger = false;
                    Toast.makeText(this, "指纹功能已关闭", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "识别失败,请再试一次", Toast.LENGTH_SHORT).show();
                    // A failed confirmation that is not the last starts the same lockout as five
                    // wrong patterns, after two seconds.
                    mHandler.postDelayed(attemptLockout, 2000);
                }
            }
        }

    }

    //判断是否可以开启指纹识别
    public boolean isFingerprintAuthAvailable() {
        // Checks run in order (permission, hardware, secure lock screen, enrolled fingerprints),
        // and the first one that fails shows its toast and returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mKeyManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
            // A new CancellationSignal is created on every call, so the authenticate call that
            // follows always gets a signal that has not been cancelled.
            mCancellationSignal = new CancellationSignal();
            if (checkSelfPermission(Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED) {
                manager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
                LogUtil.i(TAG, "有指纹权限");
                if (!manager.isHardwareDetected()) {
                    ToastUtil.showMessage("没有指纹识别模块");
                    return false;
                } else {
                    LogUtil.i(TAG, "有指纹模块");
                    if (!mKeyManager.isKeyguardSecure()) {
                        ToastUtil.showMessage("没有开启锁屏密码");
                        return false;
                    } else {
                        LogUtil.i(TAG, "已开启锁屏密码");
                        if (!manager.hasEnrolledFingerprints()) {
                            ToastUtil.showMessage("没有录入指纹");
                            return false;
                        } else {
                            LogUtil.i(TAG, "已录入指纹");
                        }
                    }
                }
                return true;
            }
            // A denied fingerprint permission returns false without a toast.
            return false;
        } else {
            ToastUtil.showMessage("您的手机暂时不支持指纹识别");
            return false;
        }
    }

    public void startFingerPrintListener() {
        // This must run first because it assigns manager and mCancellationSignal, which
        // authenticate uses.
        if (!isFingerprintAuthAvailable()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED) {
                try {
                    boolean isFinger = ECPreferences.getSharedPreferences().getBoolean(ECPreferenceSettings.APP_FINGERPRINT_LOCK.getId(), (Boolean) ECPreferenceSettings.APP_FINGERPRINT_LOCK.getDefaultValue());
                    // Fingerprint unlock is attempted only in plain unlock mode and only while the
                    // preference is still on.
                    if (password_lock == 0 && isFinger) {
                        //识别指纹
                        manager.authenticate(null, mCancellationSignal, 0, new MyCallBack(), null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 调用系统手势或指纹
     */
    @SuppressLint("NewApi")
    public void showAuthenticationScreen() {
        // mKeyManager is set only by isFingerprintAuthAvailable on API 23 and above. The intent is
        // null when the device has no secure lock screen, and then nothing is started.
        Intent intent = mKeyManager.createConfirmDeviceCredentialIntent("finger", "测试指纹识别");
        if (intent != null) {
            startActivityForResult(intent, REQUEST_CODE_CONFIRM_DEVICE_CREDENTIALS);
        }
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // On Android 8.0, orientation requests from a translucent or floating window are dropped;
        // all other cases go to the framework.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && UIUtil.isTranslucentOrFloating(this)) {
            LogUtil.d("Android 8.0 fix", "avoid calling setRequestedOrientation when Oreo.");
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    /**
     * Receives the results of the authenticate call in startFingerPrintListener.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private class MyCallBack extends FingerprintManager.AuthenticationCallback {

        /**
         * Errors are ignored, so the pattern view stays the only way forward.
         */
        @Override
        public void onAuthenticationError(int errorCode, CharSequence errString) {
        }

        @Override
        public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
             // Shows the system's hint text, for example when the finger moved too quickly.
             ToastUtil.showMessage( helpString.toString());
        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
            // Unlocks the same way as the default branch of StartJump, including returning the app
            // code when one was given.
            ToastUtil.showMessage("指纹识别成功");
            LockPatternUtils.setLocked(false);

            if (TextUtil.isEmpty(appCode))
                finish();
            else {
                Intent retIntent = new Intent();
                retIntent.putExtra(MINI_APP_CODE, appCode);
                setResult(RESULT_OK, retIntent);
                finish();
            }

        }

        @Override
        public void onAuthenticationFailed() {
            // Only shows a toast; the failed-attempt counters are not changed.
            ToastUtil.showMessage("指纹识别失败");
        }
    }

}
