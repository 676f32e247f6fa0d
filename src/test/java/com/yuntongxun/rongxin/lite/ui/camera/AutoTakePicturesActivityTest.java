/*
 * Checks that pressing the cancel button on AutoTakePicturesActivity, opened with a request for
 * two pictures, finishes it with RESULT_CANCELED and a result array that has one null slot for
 * each requested picture.
 */
package com.yuntongxun.rongxin.lite.ui.camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.yuntongxun.rongxin.lite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AutoTakePicturesActivityTest {

    /** Cancelling takes no picture: the result holds one empty slot per picture asked for. */
    @Test
    public void cancelReturnsNoPicture() {
        // The permissions are granted before the activity is built, so setup() runs with camera,
        // audio and storage access already in place.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AutoTakePicturesActivity.class)
                .putExtra(AutoTakePicturesActivity.EXTRA_PICTURE_COUNT, 2);
        AutoTakePicturesActivity activity = Robolectric.buildActivity(AutoTakePicturesActivity.class, intent).setup().get();

        activity.findViewById(R.id.cancelButton).performClick();

        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        // new String[2] holds two nulls. The check passes only if the extra has the requested
        // length of 2 and none of its slots was filled.
        assertArrayEquals(new String[2], shadowOf(activity).getResultIntent()
                .getStringArrayExtra(AutoTakePicturesActivity.EXTRA_REQUEST_DATA));
    }
}
