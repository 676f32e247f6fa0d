/*
 * Runs the two-step creation of a gesture pattern. The first drawing of at least four cells is
 * held in mChosenPattern. A second, identical drawing is saved through LockPatternUtils and closes
 * the screen. A short drawing or a mismatch shows a red message, marks the grid wrong and clears
 * it two seconds later, unless a new stroke begins first. A mismatch also drops the held drawing,
 * so both drawings start over.
 */
package com.yuntongxun.plugin.login.passwordlock;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.common.utils.ECPreferenceSettings;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.ui.ECSuperActivity;
import com.yuntongxun.plugin.login.R;
import com.yuntongxun.plugin.login.passwordlock.view.LockPatternUtils;
import com.yuntongxun.plugin.login.passwordlock.view.LockPatternView;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the new gesture pattern twice and saves it. Extra "back": 2 when the lock is being
 * switched on (it is on once the pattern is saved), 1 when the pattern is being changed.
 */
public class CreateGesturePasswordActivity extends ECSuperActivity {

    private LockPatternView mLockPatternView;
    private TextView mHeadTextView;
    /** The first drawing, waiting for its confirmation; null before it. */
    private List<LockPatternView.Cell> mChosenPattern;
    /**
     * Read from the "back" extra, defaulting to 0; only the value 2 also switches the lock on
     * after saving.
     */
    private int back;

    private final Runnable mClearPatternRunnable = new Runnable() {
        public void run() {
            mLockPatternView.clearPattern();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle(R.string.gesture_create_title);
        back = getIntent().getIntExtra("back", 0);
        mHeadTextView = (TextView) findViewById(R.id.gesturepwd_create_text);
        mLockPatternView = (LockPatternView) findViewById(R.id.gesturepwd_create_lockview);
        mLockPatternView.setOnPatternListener(new LockPatternView.OnPatternListener() {
            @Override
            public void onPatternStart() {
                // Cancels a delayed clear still pending from showError, so a stroke begun within
                // its two seconds is not wiped while being drawn.
                mLockPatternView.removeCallbacks(mClearPatternRunnable);
            }

            @Override
            public void onPatternCleared() {
            }

            @Override
            public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
            }

            @Override
            public void onPatternDetected(List<LockPatternView.Cell> pattern) {
                onPattern(pattern);
            }
        });
    }

    private void onPattern(List<LockPatternView.Cell> pattern) {
        if (mChosenPattern == null) {
            if (pattern.size() < 4) {
                showError(R.string.ytx_pattern_password_length);
                return;
            }
            // Lists match only when the same cells come in the same order. Cells compare by
            // identity, which works because every cell is one of the shared Cell.of instances.
            mChosenPattern = new ArrayList<>(pattern);
            mHeadTextView.setTextColor(Color.WHITE);
            mHeadTextView.setText(R.string.gesture_create_confirm);
            mLockPatternView.clearPattern();
        } else if (mChosenPattern.equals(pattern)) {
            LockPatternUtils.getInstance(this).saveLockPattern(pattern);
            if (back == 2) {
                AppMgr.savePreference(ECPreferenceSettings.APP_PASSWORD_LOCK, true);
            }
            ToastUtil.showMessage(R.string.gesture_create_done);
            finish();
        } else {
            // With the first drawing dropped, the next one is checked for length and held again
            // rather than compared.
            mChosenPattern = null;
            showError(R.string.gesture_create_differ);
        }
    }

    private void showError(int resId) {
        mHeadTextView.setTextColor(Color.RED);
        mHeadTextView.setText(resId);
        mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
        // Clearing also resets the display mode to Correct, which turns the grid from red back to
        // white.
        mLockPatternView.postDelayed(mClearPatternRunnable, 2000);
    }

    @Override
    public int getLayoutId() {
        return R.layout.gesturepassword_create;
    }
}
