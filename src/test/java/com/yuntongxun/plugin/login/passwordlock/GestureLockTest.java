/*
 * Switches on a gesture lock from the password-lock settings, then checks unlocking, including the
 * lockout after repeated wrong patterns. setPattern follows each screen the settings switch starts
 * by building the next Intent by hand, and draws PATTERN twice on the create view. draw turns cell
 * numbers into one touch stroke across a 3x3 grid sized to the view. The lockout test moves the
 * main looper's clock forward with idleFor and expects the lockout to survive destroying and
 * reopening the unlock screen.
 */
package com.yuntongxun.plugin.login.passwordlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.view.SettingItem;
import com.yuntongxun.plugin.login.R;
import com.yuntongxun.plugin.login.passwordlock.view.LockPatternView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GestureLockTest {

    /**
     * Cells are row * 3 + column: PATTERN is the top row followed by the middle-right cell, and
     * WRONG is the left column followed by the bottom-middle cell.
     */
    private static final int[] PATTERN = {0, 1, 2, 5};
    private static final int[] WRONG = {0, 3, 6, 7};

    /** Draws the cells (row * 3 + column) in one stroke. */
    private static void draw(Activity activity, int viewId, int... cells) {
        View view = activity.findViewById(viewId);
        // Each cell is a third of the view's width and height. A 300x300 view gives 100 by 100
        // cells.
        float w = view.getWidth() / 3f;
        float h = view.getHeight() / 3f;
        for (int i = 0; i < cells.length; i++) {
            // The first point is DOWN and the rest are MOVE, with event times 0, 1, 2 and so on.
            // Cell 5 on that 300x300 view lands at x = 100 * (2 + 0.5) = 250 and y = 100 * (1 +
            // 0.5) = 150, its centre.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(0, i, action, w * (cells[i] % 3 + 0.5f), h * (cells[i] / 3 + 0.5f), 0));
        }
        int last = cells[cells.length - 1];
        // The closing UP at the last cell's centre ends the stroke, so the pattern is judged.
        view.dispatchTouchEvent(MotionEvent.obtain(0, cells.length, MotionEvent.ACTION_UP, w * (last % 3 + 0.5f), h * (last / 3 + 0.5f), 0));
    }

    private static Activity open(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // The class is loaded from the Intent's component name, so any started screen can be
        // opened without being named at compile time.
        return Robolectric.buildActivity((Class<? extends Activity>) classOf(next), next).setup().get();
    }

    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Switches the lock on from its settings: the guide, then the pattern drawn twice. */
    private static void setPattern() {
        PasswordLockActivity settings = Robolectric.buildActivity(PasswordLockActivity.class).setup().get();
        ((SettingItem) settings.findViewById(R.id.gesture_lock)).getCheckedTextView().performClick();
        // The settings switch first starts an unlock screen that finishes straight away. The guide
        // is then started from that screen, not from settings.
        Activity unlock = open(settings);
        assertTrue(unlock.isFinishing());
        Activity guide = open(unlock);
        guide.findViewById(R.id.gesturepwd_guide_btn).performClick();
        Activity create = open(guide);
        draw(create, R.id.gesturepwd_create_lockview, PATTERN);
        // The second drawing confirms the first, and the create screen must finish once both
        // match.
        draw(create, R.id.gesturepwd_create_lockview, PATTERN);
        assertTrue(create.isFinishing());
    }

    @Test
    public void theLockIsSetThenTheRightPatternUnlocksForTheMiniApp() {
        setPattern();
        assertTrue(AppMgr.isOpenPasswordLock());

        // The MINI_APP_CODE extra must come back unchanged in the result Intent, together with
        // RESULT_OK.
        Intent intent = new Intent().putExtra(UnlockGesturePasswordActivity.MINI_APP_CODE, "app7");
        UnlockGesturePasswordActivity unlock = Robolectric.buildActivity(UnlockGesturePasswordActivity.class, intent).setup().get();
        draw(unlock, R.id.gesturepwd_unlock_lockview, PATTERN);

        assertTrue(unlock.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(unlock).getResultCode());
        assertEquals("app7", shadowOf(unlock).getResultIntent().getStringExtra(UnlockGesturePasswordActivity.MINI_APP_CODE));
    }

    @Test
    public void fiveWrongPatternsLockDrawingOutEvenAcrossAReopen() {
        setPattern();
        ActivityController<UnlockGesturePasswordActivity> controller = Robolectric.buildActivity(UnlockGesturePasswordActivity.class).setup();
        UnlockGesturePasswordActivity unlock = controller.get();
        for (int i = 0; i < 5; i++) {
            draw(unlock, R.id.gesturepwd_unlock_lockview, WRONG);
            // Two seconds of looper time pass after each wrong stroke, so work posted by the view
            // runs before the next one.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
        LockPatternView view = (LockPatternView) unlock.findViewById(R.id.gesturepwd_unlock_lockview);
        // After the fifth wrong stroke the view is disabled, and even the right pattern does not
        // finish the screen.
        assertFalse(view.isEnabled());
        draw(unlock, R.id.gesturepwd_unlock_lockview, PATTERN);
        assertFalse(unlock.isFinishing());

        // Closed and opened again ten seconds in, the rest of the lockout still holds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        controller.pause().stop().destroy();
        unlock = Robolectric.buildActivity(UnlockGesturePasswordActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view = (LockPatternView) unlock.findViewById(R.id.gesturepwd_unlock_lockview);
        // Counting looper time from the fifth stroke: 2 + 10 + 1 = 13 seconds and still disabled,
        // after the screen was destroyed and rebuilt.
        assertFalse(view.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        // At 33 seconds the view is enabled again, so the lockout ends between 13 and 33 seconds,
        // and the right pattern then unlocks.
        assertTrue(view.isEnabled());
        draw(unlock, R.id.gesturepwd_unlock_lockview, PATTERN);
        assertTrue(unlock.isFinishing());
    }
}
