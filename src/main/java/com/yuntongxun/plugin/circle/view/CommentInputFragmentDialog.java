/*
 * Shows a comment-input dialog that opens the soft keyboard on creation, lets the user switch
 * between the keyboard and an emoji panel, and hands the typed text to an OnEditTextListener when
 * Send is pressed. The XhsEmoticonsKeyBoard root reports keyboard show and hide through OnSoftPop
 * and OnSoftClose; each shown height is saved to shared preferences and applied to the bottom
 * panel, and both events are forwarded to an optional outer listener. The canDismiss flag ties
 * these together: openKeybord sets it, closeKeybord clears it, and OnSoftClose dismisses the
 * dialog only while it is set.
 */
package com.yuntongxun.plugin.circle.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.yuntongxun.plugin.circle.R;
import com.yuntongxun.plugin.circle.view.keybodyview.SoftKeyboardSizeWatchLayout;
import com.yuntongxun.plugin.circle.view.keybodyview.XhsEmoticonsKeyBoard;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.emoji.CCPEditText;
import com.yuntongxun.plugin.im.ui.chatting.view.EmojiGrid;
import com.yuntongxun.plugin.im.ui.chatting.view.SmileyPanel;

@SuppressLint("ValidFragment")
public class CommentInputFragmentDialog extends DialogFragment implements SoftKeyboardSizeWatchLayout.OnResizeListener {
    private static final String TAG = LogUtil.getLogUtilsTag(CommentInputFragmentDialog.class);
    private CCPEditText mEditText;
    private CharSequence mContent;
    private Button mSendButton;
    private ImageView mSmileView;
    private boolean displayEmoji = false;
    private SmileyPanel mSmileyPanel;
    /**
     * Optional outer listener that receives each keyboard show and hide after this dialog has
     * handled it.
     */
    SoftKeyboardSizeWatchLayout.OnResizeListener onResizeListener;
    private OnEditTextListener mOnEditTextListener;

    /**
     * Set by the one-argument constructor; when the no-argument constructor was used, onCreate
     * falls back to getActivity().
     */
    private Activity context;
    private Window mWindow;

    private XhsEmoticonsKeyBoard rl_skeybody_watch;
    private FrameLayout mBottomFrameLayout;
    /**
     * True when a keyboard close should close the dialog; false after this class hides the
     * keyboard itself, for Send or the emoji panel.
     */
    private boolean canDismiss = true;
    private View rootView;
    private SharedPreferences sp;

    public CommentInputFragmentDialog() {
    }

    @SuppressLint("ValidFragment")
    public CommentInputFragmentDialog(Activity context) {
        this.context = context;
    }


    public interface OnEditTextListener {
        public void onComplete(CharSequence content);
    }

    public void setOnEditTextListener(OnEditTextListener l) {
        this.mOnEditTextListener = l;
    }

    public void setHintContent(final String content) {
        if (mEditText == null || BackwardSupportUtil.isNullOrNil(content)) {
            return;
        }
        mEditText.setHint(content);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_DialogWhenLarge_NoActionBar);
        // Android recreates fragments through the no-argument constructor, which leaves context
        // null.
        if (context == null) {
            context = getActivity();
        }
        sp = context.getSharedPreferences(SHARE_PREFERENCE_NAME,
                Context.MODE_PRIVATE);
        mWindow = context.getWindow();
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the dialog window gets a transparent background so only the
        // layout's own drawing shows.
        rootView = inflater.inflate(R.layout.comment_circle, null);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Calls the one-argument overload below, not the framework's two-argument onViewCreated.
        onViewCreated(rootView);
        return rootView;
    }

    public void onViewCreated(View view) {
        rl_skeybody_watch = (XhsEmoticonsKeyBoard) view.findViewById(R.id.skeybody_watch_rlayout_rootView);
        rl_skeybody_watch.setOnSoftKeyboardSizeWatchLayout(this);
        mBottomFrameLayout = (FrameLayout) view.findViewById(R.id.circle_bottom_panel);
        mBottomFrameLayout.setVisibility(View.VISIBLE);
        mEditText = (CCPEditText) view.findViewById(R.id.commentEt);
        mEditText.setHint(R.string.start_comment);
        mEditText.requestFocus();

        openKeybord(mEditText, context);

        mSmileView = (ImageView) view.findViewById(R.id.circle_emoji);
        mSmileyPanel = (SmileyPanel) view.findViewById(R.id.smile_panel);

        mSmileyPanel.setOnEmojiItemClickListener(new EmojiGrid.OnEmojiItemClickListener() {
            @Override
            public void onEmojiItemClick(int emojiId, String emojiName) {
                input(mEditText, emojiName);
            }

            @Override
            public void onEmojiDelClick() {
                // Sends a full down/up pair of delete key events through the input connection, so
                // the emoji panel's delete acts like a keyboard backspace.
                mEditText.getInputConnection()
                        .sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                mEditText.getInputConnection()
                        .sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            }
        });

        mEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSmileyPanel.setVisibility(View.GONE);
            }
        });

        mSendButton = (Button) view.findViewById(R.id.send);
        mSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing first clears canDismiss, so the keyboard-hide callback that follows
                // leaves the dialog open; the field is emptied only after the listener has read
                // it.
                closeKeybord(mEditText, context);
                if (mOnEditTextListener != null) {
                    mOnEditTextListener.onComplete(mEditText.getText());
                }

                mContent = "";
                mEditText.setText(mContent);
            }
        });


        mSmileView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In emoji mode the panel shows and the keyboard hides without dismissing;
                // switching back reopens the keyboard and sets canDismiss again.
                displayEmoji = !displayEmoji;

                if (!displayEmoji) {
                    mSmileView.setImageDrawable(context.getResources().getDrawable(R.drawable.chatting_mode_biaoqing_btn));
                    openKeybord(mEditText, context);
                } else {
                    mSmileView.setImageDrawable(context.getResources().getDrawable(R.drawable.chatting_mode_keyboard_btn));
                    mSmileyPanel.setVisibility(View.VISIBLE);
                    closeKeybord(mEditText, context);
                }
            }
        });

        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A release counts as outside when y + 10 is above the comment layout's top: with
                // top 800, y 785 gives 795 and dismisses, y 792 gives 802 and does not. The
                // listener returns true, consuming every touch on the root view.
                int top = rootView.findViewById(R.id.commentLayout).getTop();
                int y = (int) event.getY() + 10;
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < top) {
                        closeKeybord(mEditText, context);
                        dismiss();
                    }

                }
                return true;
            }
        });

    }

    /**
     * Preference file and key under which the last reported keyboard height is kept.
     */
    private static final String SHARE_PREFERENCE_SOFT_INPUT_HEIGHT = "soft_input_height";
    private static final String SHARE_PREFERENCE_NAME = "EmotionKeyboard";

    @Override
    public void OnSoftPop(int height) {
        LogUtil.d(TAG, "onGlobalLayou OnSoftPop---:" + height);
        // Sizing the bottom panel to the keyboard height lets the emoji panel fill the same space
        // when the keyboard is swapped out.
        sp.edit().putInt(SHARE_PREFERENCE_SOFT_INPUT_HEIGHT, height).apply();
        ViewGroup.LayoutParams lp = mBottomFrameLayout.getLayoutParams();
        lp.height = height;
        mBottomFrameLayout.requestLayout();
        if (onResizeListener != null) {
            onResizeListener.OnSoftPop(height);
        }

    }

    public void setOnSoftKeyboardSizeWatchLayout(SoftKeyboardSizeWatchLayout.OnResizeListener onResizeListener) {
        this.onResizeListener = onResizeListener;
    }

    @Override
    public void OnSoftClose() {
        LogUtil.d(TAG, "onGlobalLayou OnSoftClose---:");
        // The dialog is dismissed only when canDismiss is set, that is when the keyboard closed
        // without closeKeybord, such as by Back; the outer listener is told in every case.
        mSmileyPanel.onResume();
        if (canDismiss) {
            dismiss();
        }

        if (onResizeListener != null) {
            onResizeListener.OnSoftClose();
        }

    }

    /**
     * Replaces the current selection with the emoji, or appends it when there is no cursor (start
     * < 0). Min and max handle a reversed selection: start 5 and end 2 replace characters 2 to 5.
     */
    public static void input(EditText editText, String emoji) {
        if (editText == null || emoji == null) {
            return;
        }
        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        if (start < 0) {
            editText.append(emoji);
        } else {
            editText.getText().replace(Math.min(start, end),
                    Math.max(start, end), emoji, 0, emoji.length());
        }
    }

    /**
     * Shows the keyboard for the field and toggles it forced, then sets canDismiss so a later
     * keyboard close ends the dialog.
     */
    public void openKeybord(EditText mEditText, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        imm.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED);

        // 显示或者隐藏输入法
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        canDismiss = true;
    }

    public void closeKeybord(EditText mEditText, Context context) {
        // Cleared before hiding so the OnSoftClose caused by this hide does not dismiss the
        // dialog.
        canDismiss = false;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }



    @Override
    public void dismiss() {
        super.dismiss();
    }
}
