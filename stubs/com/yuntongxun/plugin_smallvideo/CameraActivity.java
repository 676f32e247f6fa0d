package com.yuntongxun.plugin_smallvideo;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the small-video SDK's camera screen (not served; a device). There is no camera
 * here: it closes at once with no picture or video ("camera_button_state" 257 picture,
 * 258 video), the caller's cancel path.
 */
public class CameraActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
