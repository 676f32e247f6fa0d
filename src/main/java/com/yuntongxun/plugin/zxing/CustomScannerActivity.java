package com.yuntongxun.plugin.zxing;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * The app's QR-code scanner (IntentIntegrator's capture activity): the camera view of
 * zxing-android-embedded, which hands the decoded text back as the scan's result.
 */
public class CustomScannerActivity extends CaptureActivity {
}
