/*
 * A DecoratedBarcodeView is the whole screen, and a CaptureManager drives it. The manager reads
 * its settings from the intent, decodes, and gets each lifecycle, permission and save-state call
 * forwarded to it. Its returnResult is overridden to choose where a scanned code goes.
 */
package com.yuntongxun.plugin.zxing;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

/**
 * The camera's scanner. Started with the extra "return_result" false, it hands the code to
 * {@link ZXingHelper} itself instead of returning it to the caller.
 */
public class CustomScannerActivity extends Activity {

    private CaptureManager mCapture;
    private DecoratedBarcodeView mBarcodeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBarcodeView = new DecoratedBarcodeView(this);
        setContentView(mBarcodeView);
        // A missing extra counts as true, which keeps the library's normal result return.
        final boolean returnResult = getIntent().getBooleanExtra("return_result", true);
        mCapture = new CaptureManager(this, mBarcodeView) {
            @Override
            protected void returnResult(BarcodeResult rawResult) {
                if (returnResult) {
                    super.returnResult(rawResult);
                    return;
                }
                // Here the code is acted on inside the app through ZXingHelper, and the scanner
                // then closes, since no result goes back to the caller.
                ZXingHelper.getInstance().startQRCodeResult(CustomScannerActivity.this, rawResult.getResult());
                finish();
            }
        };
        // Settings must come from the intent before decode starts scanning.
        mCapture.initializeFromIntent(getIntent(), savedInstanceState);
        mCapture.decode();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mCapture.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mCapture.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mCapture.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mCapture.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        mCapture.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The barcode view gets each key first; only keys it does not consume reach the default
        // handling.
        return mBarcodeView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }
}
