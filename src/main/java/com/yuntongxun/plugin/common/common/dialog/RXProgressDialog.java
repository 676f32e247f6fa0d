/*
 * A dialog with the common progress layout whose text row follows the message, and which a touch
 * outside cannot close; both constructors end in setMessage, so the row is set up before the
 * dialog is shown.
 */
package com.yuntongxun.plugin.common.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.yuntongxun.plugin.common.R;

/**
 * A spinner with a line of text, shown while a request runs.
 */
public class RXProgressDialog extends Dialog {

    private final TextView mTextView;

    public RXProgressDialog(Context context, CharSequence text) {
        super(context, R.style.CommonAlertDialog);
        setContentView(R.layout.common_progress_dialog);
        mTextView = (TextView) findViewById(R.id.rx_progress_text);
        setCanceledOnTouchOutside(false);
        setMessage(text);
    }

    public RXProgressDialog(Context context, int textRes) {
        this(context, context.getString(textRes));
    }

    public void setMessage(CharSequence text) {
        mTextView.setText(text);
        // isEmpty is true for null and for zero length, so setMessage(null) or "" hides the row,
        // and GONE frees its space instead of leaving a blank line under the spinner.
        mTextView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
