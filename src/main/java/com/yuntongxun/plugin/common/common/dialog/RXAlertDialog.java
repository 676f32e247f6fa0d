/*
 * The builder's setters only fill an AlertParams object, and create() passes that same object to a
 * new dialog. The constructor inflates one layout, looks up its views once and runs apply(), which
 * shows, fills or hides each part before the content view is set. Most parts appear only when
 * their value is non-null, and the message and summary can be rewritten by onBindTextListener
 * first. The dialog reads mParams again later: on back key presses, on clicks of the summary or
 * picture, on unfolding the header and in getLength.
 */
package com.yuntongxun.plugin.common.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yuntongxun.plugin.common.R;

import java.util.List;

/**
 * The app's alert dialog: title, message, up to two buttons, and the extras the forwarding
 * confirmation uses (recipient header, avatars, quoted summary, picture, input line).
 * Build it with {@link Builder}.
 */
public class RXAlertDialog extends Dialog {

    /**
     * This is the builder's own object, not a copy. Fields read at key, click or unfold time
     * therefore follow any builder changes made after create.
     */
    private final AlertParams mParams;
    private final View mRoot;
    private final TextView mTitleTv;
    private final TextView mMessageTv;
    private final TextView mSummaryTv;
    private final ImageView mMediaIv;
    private final EditText mEditText;
    private final View mDivider;
    private final View mButtonLayout;
    private final Button mPositiveBtn;
    private final Button mNegativeBtn;

    protected RXAlertDialog(Context context, AlertParams params) {
        super(context, R.style.CommonAlertDialog);
        mParams = params;
        // There is no parent at inflation, so the layout_ attributes of the layout's root are not
        // applied.
        mRoot = LayoutInflater.from(context).inflate(R.layout.common_alert_dialog, null);
        mTitleTv = (TextView) mRoot.findViewById(R.id.rx_dialog_title);
        mMessageTv = (TextView) mRoot.findViewById(R.id.rx_dialog_message);
        mSummaryTv = (TextView) mRoot.findViewById(R.id.rx_dialog_summary);
        mMediaIv = (ImageView) mRoot.findViewById(R.id.rx_dialog_media);
        mEditText = (EditText) mRoot.findViewById(R.id.rx_dialog_edit);
        mDivider = mRoot.findViewById(R.id.rx_dialog_divider);
        mButtonLayout = mRoot.findViewById(R.id.rx_dialog_buttons);
        mPositiveBtn = (Button) mRoot.findViewById(R.id.rx_dialog_positive);
        mNegativeBtn = (Button) mRoot.findViewById(R.id.rx_dialog_negative);
        // apply runs before setContentView, so the finished view tree is what gets attached.
        apply();
        setContentView(mRoot);
    }

    private void apply() {
        final AlertParams p = mParams;
        // Passing null to the setOn*Listener calls leaves the dialog without that callback.
        setCancelable(p.mCancelable);
        setOnCancelListener(p.mOnCancelListener);
        setOnDismissListener(p.mOnDismissListener);

        LinearLayout content = (LinearLayout) mRoot.findViewById(R.id.rx_dialog_content);
        // Padding is cleared only on the content container, so the other parts keep their layout
        // padding.
        if (!p.mHasPadding) {
            content.setPadding(0, 0, 0, 0);
        }
        // A whole-body view removes every child of the content container. Title, message, header,
        // avatars, custom view, summary, picture, sub view and input line are then all skipped,
        // and only the buttons are set up.
        if (p.mSubCustomView != null) {
            // The custom view stands for the whole body.
            content.removeAllViews();
            // Without explicit LayoutParams, LinearLayout's addView gives the view default
            // wrap-content parameters.
            if (p.mLayoutParams != null) {
                content.addView(p.mSubCustomView, p.mLayoutParams);
            } else {
                content.addView(p.mSubCustomView);
            }
        } else {
            // setText hides the title when it is null or empty, so a dialog with no title shows no
            // blank row.
            setText(mTitleTv, p.mTitle);
            // The message goes through bindText first, so a listener can swap it for styled text
            // sized to this TextView.
            setText(mMessageTv, bindText(p.mMessage, mMessageTv));
            applyContact(p);
            applyAvatarList(p);
            // customView goes into its own frame under the header, while mSubView uses a separate
            // frame further down.
            if (p.customView != null) {
                FrameLayout custom = (FrameLayout) mRoot.findViewById(R.id.rx_dialog_custom);
                custom.addView(p.customView);
                // A group header that can unfold starts with its member view folded.
                custom.setVisibility(p.mContactExpandable ? View.GONE : View.VISIBLE);
            }
            if (p.mSummary != null) {
                setText(mSummaryTv, bindText(p.mSummary, mSummaryTv));
                // The quote background is used only when there is a summary to show.
                if (p.mReferenceStyle) {
                    mSummaryTv.setBackgroundResource(R.drawable.common_dialog_reference_bg);
                }
                // The summary and the picture share one click callback, and neither passes on
                // which of them was tapped.
                mSummaryTv.setOnClickListener(mSubViewClick);
            }
            // The picture view is made visible only here, and only when a bitmap was given.
            if (p.mMediaBitmap != null) {
                mMediaIv.setImageBitmap(p.mMediaBitmap);
                mMediaIv.setVisibility(View.VISIBLE);
                mMediaIv.setOnClickListener(mSubViewClick);
            }
            if (p.mSubView != null) {
                FrameLayout sub = (FrameLayout) mRoot.findViewById(R.id.rx_dialog_sub);
                sub.addView(p.mSubView);
                sub.setVisibility(View.VISIBLE);
            }
            // The input line appears only with a hint; getText reads whatever has been typed into
            // it.
            if (p.mHint != null) {
                mEditText.setHint(p.mHint);
                mEditText.setVisibility(View.VISIBLE);
            }
        }
        if (p.mPositiveText != null) {
            // The positive button dismisses according to mOkClickDismiss, while the negative
            // button always dismisses after its listener.
            setPositiveButton(p.mPositiveText, p.mPositiveListener, p.mOkClickDismiss);
        }
        if (p.mNegativeText != null) {
            setNegativeButton(p.mNegativeText, p.mNegativeListener, true);
        }
        // A colour of 0 means the layout's text colour is kept, so fully transparent black cannot
        // be chosen here.
        if (p.mPositiveColor != 0) {
            mPositiveBtn.setTextColor(p.mPositiveColor);
        }
        // Hiding the button row also hides the divider above it.
        if (!p.mShowButton) {
            mButtonLayout.setVisibility(View.GONE);
            mDivider.setVisibility(View.GONE);
        }
    }

    /**
     * Field initializers run before the constructor body, so this is already set when apply
     * attaches it. The listener is looked up at click time, not at attach time.
     */
    private final View.OnClickListener mSubViewClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mParams.mSubViewClickListener != null) {
                mParams.mSubViewClickListener.onSubViewClick();
            }
        }
    };

    private void applyContact(final AlertParams p) {
        // The header is shown when there is either an account or a name; with only a name no
        // avatar is loaded, and with only an account the name view is hidden.
        if (p.mContactAccount == null && p.mContactName == null) {
            return;
        }
        mRoot.findViewById(R.id.rx_dialog_contact).setVisibility(View.VISIBLE);
        ImageView avatar = (ImageView) mRoot.findViewById(R.id.rx_dialog_contact_avatar);
        // The account is passed to the loader as its url argument, and the loader fills the
        // ImageView itself.
        if (p.mLoadListener != null && p.mContactAccount != null) {
            p.mLoadListener.onLoad(p.mContactAccount, avatar);
        }
        setText((TextView) mRoot.findViewById(R.id.rx_dialog_contact_name), p.mContactName);
        // A non-expandable header has no arrow, and customView then stays visible as set in apply.
        if (!p.mContactExpandable) {
            return;
        }
        final TextView arrow = (TextView) mRoot.findViewById(R.id.rx_dialog_contact_arrow);
        arrow.setVisibility(View.VISIBLE);
        arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View custom = mRoot.findViewById(R.id.rx_dialog_custom);
                // The fold state is read from the view each time, so it stays right even if
                // something else changed the visibility. Example: the view starts GONE, so the
                // first tap unfolds it and calls the listener, and the second tap folds it.
                boolean unfold = custom.getVisibility() != View.VISIBLE;
                // The listener runs only on unfolding and before the view is shown, so it can fill
                // customView first.
                if (unfold && p.mExtendUnfoldListener != null) {
                    p.mExtendUnfoldListener.onExtendUnfold();
                }
                custom.setVisibility(unfold ? View.VISIBLE : View.GONE);
                arrow.setText(unfold ? R.string.common_dialog_fold : R.string.common_dialog_unfold);
            }
        });
    }

    private void applyAvatarList(AlertParams p) {
        if (p.mList == null || p.mList.isEmpty()) {
            return;
        }
        mRoot.findViewById(R.id.rx_dialog_avatars).setVisibility(View.VISIBLE);
        LinearLayout list = (LinearLayout) mRoot.findViewById(R.id.rx_dialog_avatar_list);
        // Example: a 40 px dimension gives 40×40 avatars spaced 8 px apart (40 / 5).
        int size = getContext().getResources().getDimensionPixelSize(R.dimen.common_dialog_avatar);
        // One avatar is added per entry in list order, so a duplicate account gives a duplicate
        // avatar.
        for (String account : p.mList) {
            ImageView iv = new ImageView(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.rightMargin = size / 5;
            list.addView(iv, lp);
            if (p.mLoadListener != null) {
                p.mLoadListener.onLoad(account, iv);
            }
        }
    }

    private CharSequence bindText(CharSequence text, TextView view) {
        // The listener gets the view's text size in pixels, so spans it builds can match the text
        // around them.
        if (text != null && mParams.onBindTextListener != null) {
            CharSequence bound = mParams.onBindTextListener.onBindText(text, view.getTextSize());
            // A null result keeps the original text.
            if (bound != null) {
                return bound;
            }
        }
        return text;
    }

    private static void setText(TextView view, CharSequence text) {
        view.setText(text);
        // Text is set even when it is empty, so the view's old text is replaced and the view is
        // hidden.
        view.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Sets the positive button; when dismiss is true a click also closes the dialog.
     */
    public void setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener, boolean dismiss) {
        bindButton(mPositiveBtn, text, listener, dismiss, DialogInterface.BUTTON_POSITIVE);
    }

    public void setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener, boolean dismiss) {
        bindButton(mNegativeBtn, text, listener, dismiss, DialogInterface.BUTTON_NEGATIVE);
    }

    /**
     * Each call replaces the button's text and click listener and makes the button visible, so
     * these public setters can restyle a button after create.
     */
    private void bindButton(Button button, CharSequence text, final DialogInterface.OnClickListener listener,
                            final boolean dismiss, final int which) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismissal, so it sees the dialog still showing and can
                // read getText.
                if (listener != null) {
                    listener.onClick(RXAlertDialog.this, which);
                }
                if (dismiss) {
                    dismiss();
                }
            }
        });
    }

    /**
     * @param which DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE
     */
    public Button getButton(int which) {
        // Any value other than the two shown here returns null, and showButton then does nothing.
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                return mPositiveBtn;
            case DialogInterface.BUTTON_NEGATIVE:
                return mNegativeBtn;
            default:
                return null;
        }
    }

    public void showButton(int which, boolean show) {
        Button button = getButton(which);
        if (button != null) {
            button.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The text typed into the input line.
     */
    public String getText() {
        return mEditText.getText().toString();
    }

    /**
     * The length given with the picture (setMedia), 0 without one.
     */
    public int getLength() {
        return mParams.mGifLength;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With mCancelBackKey false the back key is used up here and nothing happens; otherwise
        // Dialog's own handling runs, which cancels only when the dialog is cancelable.
        if (keyCode == KeyEvent.KEYCODE_BACK && !mParams.mCancelBackKey) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public interface OnSubViewClickListener {
        void onSubViewClick();
    }

    public interface OnImageLoadListener {
        void onLoad(String url, ImageView view);
    }

    public interface OnBindTextListener {
        /**
         * @return the text to show, or null to show it unchanged
         */
        CharSequence onBindText(CharSequence text, float textSize);
    }

    public interface OnExtendUnfoldListener {
        void onExtendUnfold();
    }

    /**
     * What the builder collects.
     */
    public static class AlertParams {
        public CharSequence mTitle;
        public CharSequence mMessage;
        public CharSequence mSummary;
        public CharSequence mHint;
        public CharSequence mPositiveText;
        public CharSequence mNegativeText;
        public DialogInterface.OnClickListener mPositiveListener;
        public DialogInterface.OnClickListener mNegativeListener;
        public DialogInterface.OnCancelListener mOnCancelListener;
        public DialogInterface.OnDismissListener mOnDismissListener;
        public int mPositiveColor;
        /**
         * By default the dialog can be cancelled, the back key cancels, buttons and padding show,
         * and a positive click dismisses.
         */
        public boolean mCancelable = true;
        public boolean mCancelBackKey = true;
        public boolean mShowButton = true;
        public boolean mHasPadding = true;
        public boolean mOkClickDismiss = true;
        public boolean mReferenceStyle;
        /** Shown under the header; a group header folds and unfolds it. */
        public View customView;
        public View mSubView;
        public View mSubCustomView;
        public LinearLayout.LayoutParams mLayoutParams;
        public String mContactAccount;
        public CharSequence mContactName;
        public boolean mContactExpandable;
        public OnExtendUnfoldListener mExtendUnfoldListener;
        /** Several recipients, one avatar each. */
        public List<String> mList;
        /**
         * There is no builder setter for this field, onBindTextListener, mSubViewClickListener,
         * customView or mList; callers set them directly on mAlertParams.
         */
        public OnImageLoadListener mLoadListener;
        public OnBindTextListener onBindTextListener;
        public OnSubViewClickListener mSubViewClickListener;
        public Bitmap mMediaBitmap;
        public boolean mIsGif;
        /**
         * Set only through setMedia; it is 0 otherwise.
         */
        public int mGifLength;
    }

    public static class Builder {

        private final Context mContext;
        /**
         * This is public so callers can set fields that have no setter; create hands this same
         * object to the dialog.
         */
        public final AlertParams mAlertParams = new AlertParams();

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTitle(int resId) {
            return setTitle(mContext.getString(resId));
        }

        public Builder setTitle(CharSequence title) {
            mAlertParams.mTitle = title;
            return this;
        }

        public Builder setMessage(int resId) {
            return setMessage(mContext.getString(resId));
        }

        public Builder setMessage(CharSequence message) {
            mAlertParams.mMessage = message;
            return this;
        }

        public Builder setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(mContext.getString(resId), listener);
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            mAlertParams.mPositiveText = text;
            mAlertParams.mPositiveListener = listener;
            return this;
        }

        /**
         * A positive button that only closes the dialog.
         */
        public Builder setPositiveText(int resId) {
            // The listener is left as it was, so after setPositiveButton this changes only the
            // text.
            mAlertParams.mPositiveText = mContext.getString(resId);
            return this;
        }

        public Builder setNegativeButton(int resId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(mContext.getString(resId), listener);
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            mAlertParams.mNegativeText = text;
            mAlertParams.mNegativeListener = listener;
            return this;
        }

        public Builder setPositiveColor(int color) {
            mAlertParams.mPositiveColor = color;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mAlertParams.mCancelable = cancelable;
            return this;
        }

        /**
         * Whether the back key cancels the dialog.
         */
        public Builder setOnCancelBackKey(boolean cancel) {
            // When false the back key does nothing at all, even if the dialog is cancelable.
            mAlertParams.mCancelBackKey = cancel;
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            mAlertParams.mOnCancelListener = listener;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            mAlertParams.mOnDismissListener = listener;
            return this;
        }

        /**
         * Whether a positive click also closes the dialog (default true).
         */
        public Builder setOkClickDismiss(boolean dismiss) {
            mAlertParams.mOkClickDismiss = dismiss;
            return this;
        }

        /**
         * A view shown under the title in place of the message.
         */
        public Builder setSubView(View view) {
            mAlertParams.mSubView = view;
            return this;
        }

        /**
         * A view that makes up the whole body of the dialog.
         */
        public Builder setSubCustomView(View view) {
            mAlertParams.mSubCustomView = view;
            return this;
        }

        public Builder setLayoutParam(LinearLayout.LayoutParams params) {
            mAlertParams.mLayoutParams = params;
            return this;
        }

        public Builder setShowButton(boolean show) {
            mAlertParams.mShowButton = show;
            return this;
        }

        public Builder setIsHasPadding(boolean hasPadding) {
            mAlertParams.mHasPadding = hasPadding;
            return this;
        }

        /**
         * The recipient header; a group one can unfold its member view (customView).
         */
        public Builder setContact(String account, CharSequence name, boolean expandable,
                                  OnExtendUnfoldListener listener) {
            // A null account skips the avatar load, and a null name hides the name; both null hide
            // the whole header.
            mAlertParams.mContactAccount = account;
            mAlertParams.mContactName = name;
            mAlertParams.mContactExpandable = expandable;
            mAlertParams.mExtendUnfoldListener = listener;
            return this;
        }

        /**
         * A summary line under the header.
         */
        public Builder setSummary(CharSequence summary) {
            mAlertParams.mSummary = summary;
            return this;
        }

        /**
         * Shows the summary as a quote.
         */
        public Builder setReferenceStyle(boolean reference) {
            mAlertParams.mReferenceStyle = reference;
            return this;
        }

        /**
         * The bitmap shows as a tappable picture, and length is kept for getLength.
         */
        public Builder setMedia(Bitmap bitmap, boolean isGif, int length) {
            mAlertParams.mMediaBitmap = bitmap;
            mAlertParams.mIsGif = isGif;
            mAlertParams.mGifLength = length;
            return this;
        }

        /**
         * Shows an input line with this hint; null hides it.
         */
        public Builder setHint(CharSequence hint) {
            mAlertParams.mHint = hint;
            return this;
        }

        /**
         * All views are set up inside the constructor, so setters called after this change only
         * the values read later: back key, clicks, unfolding and getLength. Each call builds a new
         * dialog sharing the same params object.
         */
        public RXAlertDialog create() {
            return new RXAlertDialog(mContext, mAlertParams);
        }
    }
}
