/*
 * Checks that the font size screen's larger button saves the next size in the shared preferences
 * and applies it at once to the activity's configuration. It also checks that finishing the screen
 * starts the launcher with an extra flag set, which tells the launcher that the size changed.
 */
package com.yuntongxun.plugin.login.pcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.yuntongxun.plugin.common.common.utils.ECPreferenceSettings;
import com.yuntongxun.plugin.common.common.utils.ECPreferences;
import com.yuntongxun.plugin.login.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingFontSizeActivityTest {

    @Test
    public void largerSavesTheNextSizeAndTheMainScreenIsToldOnLeaving() {
        SettingFontSizeActivity activity = Robolectric.buildActivity(SettingFontSizeActivity.class).setup().get();
        activity.findViewById(R.id.larger).performClick();

        // The read uses 0 as its default, so a key that was never written fails the comparison.
        // One click is expected to store 1.15 and to set the same fontScale.
        float saved = ECPreferences.getSharedPreferences().getFloat(ECPreferenceSettings.APP_FONT_SIZE.getId(), 0);
        assertEquals(1.15f, saved, 0.001f);
        assertEquals(1.15f, activity.getResources().getConfiguration().fontScale, 0.001f);

        activity.finish();
        // The launcher intent is read only after finish(), the step the test name ties the restart
        // to.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.yuntongxun.rongxin.lite.ui.LauncherUI", next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("changedFontSize", false));
    }
}
