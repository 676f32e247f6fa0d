/*
 * Shows a text-entry dialog pinned to the bottom of the screen. It keeps the soft keyboard open
 * and hands the typed text to a listener when the send action fires. Callers set the listener, the
 * dismiss listener and the starting text before showing it. onCreate chooses the frameless style,
 * onCreateDialog shapes the window, onActivityCreated reasserts its size, and onViewCreated wires
 * the EditText. Most of the view-tree and layout listeners only log window, focus, draw and
 * keyboard events. The keyboard inference in onLayoutChange also feeds only a log line.
 */
package com.yuntongxun.plugin.live.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.live.R;

public class LiveInputFragmentDialog extends DialogFragment {

    private static final String TAG = LogUtil.getLogUtilsTag(LiveInputFragmentDialog.class);

    private DialogInterface.OnDismissListener mOnDismissListener;
    private EditText mEditText;
    /**
     * Text placed into the EditText when the view is created. It is reset to "" after a send so
     * the box starts blank.
     */
    private CharSequence mContent;
    private OnEditTextListener mOnEditTextListener;

    public void setOnEditTextListener(OnEditTextListener l) {
        this.mOnEditTextListener = l;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.mOnDismissListener = dismissListener;
    }

    public void setContent(CharSequence content) {
        this.mContent = content;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set in onCreate, before onCreateDialog builds the dialog that uses it.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Yuntx_Live_Chat_Input_Dialog);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The dialog's own dismiss listener is this fragment (set in onCreateDialog), so closing
        // the dialog lands here and is forwarded to the caller's listener, if one is set.
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss(dialog);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnDismissListener(this);

        // Full width, wrap-content height and bottom gravity make the window a strip along the
        // bottom edge.
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        layoutParams.windowAnimations = R.style.Yuntx_Live_Chat_Gift_Dialog_Animation;
        // 设置透明度 为0.0f-1.0f
        layoutParams.alpha = 1.0f;

        dialog.getWindow().setAttributes(layoutParams);
        // requestFeature must run before a content view is set, and DialogFragment only sets the
        // content later, in onActivityCreated, so calling it here is in time.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // ADJUST_NOTHING keeps the window from resizing or panning when the keyboard appears.
        // STATE_ALWAYS_VISIBLE asks for the keyboard to be shown whenever the window gets focus.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING |
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The base onActivityCreated installs the content view, which can reset the window size,
        // so the width and height are set again afterwards.
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ytx_live_fragment_input_text, container, false);
    }


    /**
     * addOnWindowAttachListener and addOnWindowFocusChangeListener, used below, need API 18.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EditText editText = (EditText) view.findViewById(R.id.ytx_live_chat_edit_text);
        mEditText = editText;
        editText.setText(mContent);
        // Focusing the field lets the always-visible soft input mode attach the keyboard to it.
        editText.requestFocus();

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                LogUtil.i(TAG, "onEditorAction actionId:" + actionId + ",event:" + event);
                // Any editor action closes the dialog first. Only IME_ACTION_SEND then passes the
                // current text to the listener and clears both mContent and the field. Returning
                // false leaves the action unconsumed, so default handling still runs.
                dismiss();
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    if (mOnEditTextListener != null) {
                        mOnEditTextListener.onComplete(mEditText.getText());
                    }
                    mContent = "";
                    mEditText.setText(mContent);
                }
                return false;
            }
        });

        getDialog().getWindow().getDecorView().getViewTreeObserver()
                .addOnWindowAttachListener(new ViewTreeObserver.OnWindowAttachListener() {

                    @Override
                    public void onWindowAttached() {
                        LogUtil.d(TAG, "onWindowAttached");
                    }

                    @Override
                    public void onWindowDetached() {
                        LogUtil.d(TAG, "onWindowDetached");
                    }
                });

        getDialog().getWindow().getDecorView().getViewTreeObserver()
                .addOnWindowFocusChangeListener(new ViewTreeObserver.OnWindowFocusChangeListener() {

                    @Override
                    public void onWindowFocusChanged(boolean hasFocus) {
                        LogUtil.d(TAG, "onWindowFocusChanged");
                    }
                });

        getDialog().getWindow().getDecorView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                LogUtil.d(TAG, "onLayoutChange");
                Rect r = new Rect();
                View rootView = getDialog().getWindow().getDecorView();
                rootView.getWindowVisibleDisplayFrame(r);

                // A zero bottom on either layout pass is logged as "keyboard shown". Otherwise the
                // keyboard counts as shown when the view's bottom lies below the visible display
                // frame. For example, bottom 1920 with r.bottom 1100 gives 820 > 0.
                if ((bottom == 0 || oldBottom == 0) || bottom - r.bottom > 0) {
                    //本来高度减去当前View的可视高度，等于软键盘的高度

                    LogUtil.e(TAG, "show keyboard");
                } else {

                    LogUtil.e(TAG, "hide keyboard");
                }
            }
        });

        editText.getViewTreeObserver().addOnWindowFocusChangeListener(new ViewTreeObserver.OnWindowFocusChangeListener() {
            @Override
            public void onWindowFocusChanged(boolean hasFocus) {
                LogUtil.d(TAG, "onWindowFocusChanged mEditText：" + hasFocus);
            }
        });

        editText.getViewTreeObserver().addOnDrawListener(new ViewTreeObserver.OnDrawListener() {
            @Override
            public void onDraw() {
                LogUtil.d(TAG, "onDraw mEditText");

            }
        });

        editText.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                LogUtil.d(TAG, "onScrollChanged mEditText");

            }
        });

        // Runs before every frame to log the visible frame and whether the input method is active.
        // Returning true lets the frame be drawn, while false would cancel it.
        editText.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                Rect r = new Rect();
                View rootView = getDialog().getWindow().getDecorView();
                rootView.getWindowVisibleDisplayFrame(r);
                LogUtil.d(TAG, "onPreDraw mEditText :" + r.toShortString());
                InputMethodManager inputMethodManager = (InputMethodManager)   getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                boolean result = inputMethodManager.isActive();
                LogUtil.e(TAG, "result:"+result);
                return true;
            }
        });

        editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                LogUtil.d(TAG, "onKey keyCode:" + keyCode + ",event:" + event);

                // Returning false lets key events continue to the EditText.
                return false;
            }
        });

        editText.getViewTreeObserver().addOnGlobalFocusChangeListener(new ViewTreeObserver.OnGlobalFocusChangeListener() {
            @Override
            public void onGlobalFocusChanged(View oldFocus, View newFocus) {
                LogUtil.d(TAG, "onGlobalFocusChanged mEditText");

            }
        });

        editText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                LogUtil.d(TAG, "onGlobalLayout mEditText");

            }
        });

        editText.getViewTreeObserver().addOnTouchModeChangeListener(new ViewTreeObserver.OnTouchModeChangeListener() {
            @Override
            public void onTouchModeChanged(boolean isInTouchMode) {
                LogUtil.d(TAG, "onTouchModeChanged mEditText isInTouchMode:" + isInTouchMode);

            }
        });
    }


    public interface OnEditTextListener {
        void onComplete(CharSequence text);
    }

}
