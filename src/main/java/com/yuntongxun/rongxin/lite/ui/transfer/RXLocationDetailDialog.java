/*
 * Shows a forwarded location's address and coordinates in an alert dialog hosted by an otherwise
 * bare activity. init builds the dialog from the current intent's extras. The activity lives as
 * long as the dialog does, because dismissing the dialog finishes the activity. A new intent sent
 * to a running instance removes the old dialog without finishing and builds a fresh one from the
 * new extras.
 */
package com.yuntongxun.rongxin.lite.ui.transfer;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;
import com.yuntongxun.plugin.emoji.CCPTextView;
import com.yuntongxun.rongxin.lite.R;

/**
 * The forwarded location in a dialog: its address and coordinates (the app has no map).
 */
public class RXLocationDetailDialog extends Activity {

    private RXAlertDialog mAlertDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any content reaches the window, so it comes before init.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        init();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (mAlertDialog != null) {
            // The listener is cleared first; otherwise dismissing the old dialog would finish the
            // activity just before the new dialog is shown.
            mAlertDialog.setOnDismissListener(null);
            mAlertDialog.dismiss();
            mAlertDialog = null;
        }
        init();
    }

    private void init() {
        Intent intent = getIntent();
        // The text reads address, newline, then "lat, lng". A missing address shows as "null" and
        // missing coordinates as 0.0, giving "null\n0.0, 0.0".
        View view = View.inflate(this, R.layout.ytx_retransmit_detail_layout, null);
        ((CCPTextView) view.findViewById(R.id.ytx_textview)).setText(intent.getStringExtra("com.yuntongxun.rongxin.location_addr")
                + "\n" + intent.getDoubleExtra("com.yuntongxun.rongxin.location_lat", 0)
                + ", " + intent.getDoubleExtra("com.yuntongxun.rongxin.location_lng", 0));
        view.findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss also fires the dismiss listener, which finishes the activity as well.
                if (mAlertDialog != null && mAlertDialog.isShowing()) {
                    mAlertDialog.dismiss();
                    finish();
                }
            }
        });
        mAlertDialog = new RXAlertDialog.Builder(this).setSubCustomView(view)
                .setShowButton(false)
                .setIsHasPadding(false)
                .setLayoutParam(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1000))
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                }).create();
        mAlertDialog.show();
    }
}
