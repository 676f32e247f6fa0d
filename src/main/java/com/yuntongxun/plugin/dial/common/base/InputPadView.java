/*
 * Implements a phone dial pad: each key button plays a DTMF tone and feeds a synthetic key press
 * into a DigitsEditText, where DialerKeyListener and a formatting watcher build the shown number,
 * and a registered OnDialPadViewListener hears the key. The int model decides whether
 * PhoneEditTextWatcher is attached and forwards text to the search listener: a key press sets 0,
 * and an emptied field or clearDigitsEdit returns it to 1. The dial button, or a tap on the
 * number, strips separators, looks up an employee by that number and starts a network or system
 * call. onResume and onPause create and release the shared ToneGenerator.
 */
package com.yuntongxun.plugin.dial.common.base;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DialerKeyListener;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yuntongxun.plugin.common.RXConfig;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;
import com.yuntongxun.plugin.common.common.helper.AuthTagHelper;
import com.yuntongxun.plugin.common.common.utils.DensityUtil;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.ui.base.RXDialogMgr;
import com.yuntongxun.plugin.dial.R;
import com.yuntongxun.plugin.dial.common.utils.NetPhoneUtils;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.rxcontacts.dao.DBRXEmployeeTools;

/**
 * 拨号键盘
 *
 */
public class InputPadView extends LinearLayout implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Dial tones play on the music stream at relative volume 80 for 150 ms each. DELAY_MILLIS is
     * the wait before an emptied field turns search off.
     */
    private static final int DIAL_TONE_STREAM_TYPE = AudioManager.STREAM_MUSIC;
    private static final int TONE_RELATIVE_VOLUME = 80;
    private static final int VIBRATE_NO_REPEAT = -1;
    private static final int TONE_LENGTH_MS = 150;
    private static final long DELAY_MILLIS = 1000;
    private ToneGenerator mToneGenerator;
    /**
     * Guards mToneGenerator, which onResume creates, onPause releases and playTone reads from key
     * handlers.
     */
    private Object mToneGeneratorLock = new Object();
    // 震动模式
    private long[] mVibratePattern;
    // 震动开关
    private boolean mVibrateOn;
    // 按下按键震动
    private Vibrator mVibrator;
    // 提示将输入的号码添加到本地联系人
    private final View.OnClickListener mDailKeybod = new View.OnClickListener() {

        // Wired to the back button. With an empty field nothing happens; otherwise a dialog offers
        // to save the number, and its listener opens the contact insert screen with the text
        // exactly as shown, formatting included.
        @Override
        public void onClick(View v) {
            if (TextUtils.isEmpty(mInputEdit.getText())) {
                return;
            }
            final RXAlertDialog dialog = RXDialogMgr.showDialog(getContext(),
                    null, getContext().getString(R.string.tips_add2localcontact), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            doInsertContactAction(getContext(), mInputEdit.getText().toString());
                        }

                    }, null);

            // showDialog may return null, and then no dialog appears.
            if (null != dialog) {
                dialog.show();
            }
        }
    };


    public InputPadView(Context context) {
        super(context);
        initInputPadView();
    }

    public interface OnDialPadViewSearchListener {
        public void onSearch(CharSequence text);
    }

    public InputPadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initInputPadView();
    }

    /**
     * Inflation must come before setupKeypad, because it looks up the key views that the layout
     * adds to this view.
     */
    private void initInputPadView() {
        initVibrationPattern(getResources());
        mTextWatcher = new PhoneEditTextWatcher();
        inflate(getContext(), R.layout.dail_inputpad, this);
        setupKeypad();
    }

    public OnDialPadViewSearchListener mSearchListener;

    /**
     * This view is the click and long-click handler for the twelve dial keys, the hide key and
     * delete. onClick and onLongClick tell them apart by view id.
     */
    private void setupKeypad() {
        View v = findViewById(R.id.zero);
        v.setOnClickListener(this);
        v.setOnLongClickListener(this);
        v = findViewById(R.id.one);
        v.setOnClickListener(this);
        v.setOnLongClickListener(this);
        v = findViewById(R.id.two);
        v.setOnClickListener(this);
        v.setOnLongClickListener(this);
        v = findViewById(R.id.three);
        v.setOnClickListener(this);
        v.setOnLongClickListener(this);
        v = findViewById(R.id.four);
        v.setOnClickListener(this);
        v.setOnLongClickListener(this);
        v = findViewById(R.id.five);
        v.setOnClickListener(this);
        v.setOnLongClickListener(this);
        v = findViewById(R.id.six);
        v.setOnClickListener(this);
        v.setOnLongClickListener(this);
        v = findViewById(R.id.seven);
        v.setOnClickListener(this);
        v.setOnLongClickListener(this);
        v = findViewById(R.id.eight);
        v.setOnClickListener(this);
        v.setOnLongClickListener(this);
        v = findViewById(R.id.nine);
        v.setOnClickListener(this);
        v.setOnLongClickListener(this);
        v = findViewById(R.id.star);
        v.setOnClickListener(this);
        v.setOnLongClickListener(this);
        v = findViewById(R.id.hidden);
        v.setOnClickListener(this);
        v.setOnLongClickListener(this);
        v = findViewById(R.id.pound);
        v.setOnClickListener(this);
        v.setOnLongClickListener(this);
        v = findViewById(R.id.deleteButton);
        v.setOnClickListener(this);
        v.setOnLongClickListener(this);
        initViewResource();
    }

    /**
     * Configures the number field for display only: no cursor and not focusable. A tap on it goes
     * to onClick like the dial button, and text arrives only through injected keys that
     * DialerKeyListener accepts.
     */
    private void initViewResource() {
        mDialInputLayout = (LinearLayout) findViewById(R.id.dialInput_layout);
        mPhoneNoneHint = (TextView) findViewById(R.id.dial_input_numer_TXT_hint);
        mInputEdit = (DigitsEditText) findViewById(R.id.dial_input_numer_TXT);
        mInputEdit.setPadding(DensityUtil.getMetricsDensity(getContext(), 12), 0, DensityUtil.getMetricsDensity(getContext(), 22), 0);
        mInputEdit.setKeyListener(DialerKeyListener.getInstance());
        mInputEdit.setCursorVisible(false);
        mInputEdit.setFocusable(false);
        mInputEdit.setOnClickListener(this);
        // The formatting watcher inserts separators as digits arrive, which is why the dial path
        // strips spaces, dashes and brackets before calling.
        mInputEdit.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
        mInputEdit.setSingleLine();
        // A start ellipsis keeps the last digits of a long number in view.
        mInputEdit.setEllipsize(TextUtils.TruncateAt.START);
        // The pad itself takes focus so that hardware key events reach onKeyDown and onKeyUp.
        setFocusable(true);
        setFocusableInTouchMode(true);
        initDialpadAdditionalRsf();

    }

    private void initDialpadAdditionalRsf() {
        // The back button offers to save the number; the dial button is handled in onClick.
        findViewById(R.id.backButton).setOnClickListener(mDailKeybod);
        findViewById(R.id.dialButton).setOnClickListener(this);
        findViewById(R.id.deleteButton);
    }

    /**
     * Toggles with a slide animation: a VISIBLE pad hides with push_down_out, and any other state,
     * INVISIBLE included, shows with push_up_in.
     */
    public synchronized void switchDialPadVisibility() {
        if (getVisibility() == VISIBLE) {
            startSwitchDialPad(GONE, R.anim.push_down_out);
        } else {
            startSwitchDialPad(VISIBLE, R.anim.push_up_in);
        }
    }

    /**
     * Starts the hide animation only when the pad is currently VISIBLE; otherwise does nothing.
     */
    public synchronized void doSwitchDialPad(int visibility) {
        if (getVisibility() == VISIBLE) {
            startSwitchDialPad(GONE, R.anim.push_down_out);
        }
    }

    /**
     * Shows the pad only when it is GONE; an INVISIBLE pad is left as it is.
     */
    public synchronized void doVisibilityDialPad() {
        if (getVisibility() == GONE) {
            startSwitchDialPad(VISIBLE, R.anim.push_up_in);
        }
    }

    /**
     * 以动画切换拨号键盘的显示状态，动画结束后设置可见性
     *
     * @param visibility
     * @param animationId
     */
    public synchronized void startSwitchDialPad(final int visibility, int animationId) {
        // Requests are ignored while an earlier switch animation is still running, so rapid taps
        // cannot start overlapping animations. The flag clears in onAnimationEnd.
        if (mAnimation) {
            return;
        }
        mAnimation = true;
        Animation animation = AnimationUtils.loadAnimation(getContext(), animationId);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hiding takes effect only here, so the pad stays drawn while it slides out.
                setVisibility(visibility);
                mAnimation = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // A pad being shown must be visible before the animation starts, or the slide-in would not
        // be drawn.
        if (visibility == VISIBLE) {
            setVisibility(VISIBLE);
        }
        startAnimation(animation);
    }

    public void hideInputPadView() {
        setVisibility(GONE);
    }


    public EditText getEditText() {
        return mInputEdit;
    }


    /**
     * Returns true when editing is on (model other than 1) and the field holds non-whitespace
     * text. Otherwise it empties the field and returns false; for example "  " in model 0 gives
     * false and a cleared field.
     */
    public boolean isDigitsEdit() {
        String number = getEditText().getText().toString();
        boolean isAction = false;
        if (model != 1 && !TextUtils.isEmpty(number) && !TextUtils.isEmpty(number.trim())) {
            isAction = true;
        } else {
            getEditText().clearComposingText();
            getEditText().setText("");
        }
        return isAction;
    }

    /**
     * The field is emptied before the watcher is detached, so an attached watcher still passes the
     * empty text to search and shows the hint.
     */
    public void clearDigitsEdit() {
        getEditText().clearComposingText();
        getEditText().setText("");
        setModel(1);
    }

    private GestureDetector mDetector;
    private DigitsEditText mInputEdit;
    private PhoneEditTextWatcher mTextWatcher;
    private LinearLayout mDialInputLayout;
    private TextView mPhoneNoneHint;

    public void setGestureDetector(GestureDetector detector) {
        mDetector = detector;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When the gesture detector consumes the event, it is still dispatched, but as
        // ACTION_CANCEL. A key under the finger then ends its press instead of firing a click.
        if (mDetector != null && mDetector.onTouchEvent(ev)) {
            ev.setAction(MotionEvent.ACTION_CANCEL);
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean mDTMFToneEnabled;

    /**
     * A missing DTMF setting counts as on. The setting is read only here, so a change takes effect
     * after the next resume.
     */
    public void onResume() {

        mDTMFToneEnabled = Settings.System.getInt(getContext().getContentResolver(),
                Settings.System.DTMF_TONE_WHEN_DIALING, 1) == 1;

        synchronized (mToneGeneratorLock) {
            if (mToneGenerator == null) {
                // If creation fails, the generator stays null; playTone then skips the tone, but
                // the key is still typed.
                try {
                    mToneGenerator = new ToneGenerator(DIAL_TONE_STREAM_TYPE, TONE_RELATIVE_VOLUME);
                } catch (RuntimeException e) {
                    LogUtil.d("Exception caught while creating local tone generator: " + e);
                    mToneGenerator = null;
                }
            }
        }
    }

    /**
     * Releases the generator while paused; the next onResume creates a new one.
     */
    public void onPause() {
        synchronized (mToneGeneratorLock) {
            if (mToneGenerator != null) {
                mToneGenerator.release();
                mToneGenerator = null;
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Long presses mostly repeat the short-press action but return true, so no click follows.
        // The differences are zero, which types a plus, and delete, which clears the whole number
        // instead of one character.
        int resId = v.getId();

        // A long press on zero enters "+", as on a phone dialer.
        if (resId == R.id.zero) {
            playTone(ToneGenerator.TONE_DTMF_0);
            keyPressed(KeyEvent.KEYCODE_PLUS);
            return true;
        } else if (resId == R.id.one) {
            playTone(ToneGenerator.TONE_DTMF_1);
            keyPressed(KeyEvent.KEYCODE_1);
            return true;
        } else if (resId == R.id.two) {
            playTone(ToneGenerator.TONE_DTMF_2);
            keyPressed(KeyEvent.KEYCODE_2);
            return true;
        } else if (resId == R.id.three) {
            playTone(ToneGenerator.TONE_DTMF_3);
            keyPressed(KeyEvent.KEYCODE_3);
            return true;
        } else if (resId == R.id.four) {
            playTone(ToneGenerator.TONE_DTMF_4);
            keyPressed(KeyEvent.KEYCODE_4);
            return true;
        } else if (resId == R.id.five) {
            playTone(ToneGenerator.TONE_DTMF_5);
            keyPressed(KeyEvent.KEYCODE_5);
            return true;
        } else if (resId == R.id.six) {
            playTone(ToneGenerator.TONE_DTMF_6);
            keyPressed(KeyEvent.KEYCODE_6);
            return true;
        } else if (resId == R.id.seven) {
            playTone(ToneGenerator.TONE_DTMF_7);
            keyPressed(KeyEvent.KEYCODE_7);
            return true;
        } else if (resId == R.id.eight) {
            playTone(ToneGenerator.TONE_DTMF_8);
            keyPressed(KeyEvent.KEYCODE_8);
            return true;
        } else if (resId == R.id.nine) {
            playTone(ToneGenerator.TONE_DTMF_9);
            keyPressed(KeyEvent.KEYCODE_9);
            return true;
        } else if (resId == R.id.star) {
            playTone(ToneGenerator.TONE_DTMF_S);
            keyPressed(KeyEvent.KEYCODE_STAR);
            return true;
        } else if (resId == R.id.hidden) {
            hideInputPadView();
            return true;
        } else if (resId == R.id.pound) {
            playTone(ToneGenerator.TONE_DTMF_P);
            keyPressed(KeyEvent.KEYCODE_POUND);
            return true;
        } else if (resId == R.id.deleteButton) {
            // Editable.clear runs the text watchers, so an attached search watcher sees the empty
            // field and schedules the switch to model 1.
            getEditText().getText().clear();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Digit, star and pound keys play their DTMF tone, then type the key through keyPressed.
        // Delete plays tone D and sends KEYCODE_DEL.
        int resId = v.getId();

        if (resId == R.id.zero) {
            playTone(ToneGenerator.TONE_DTMF_0);
            keyPressed(KeyEvent.KEYCODE_0);
        } else if (resId == R.id.one) {
            playTone(ToneGenerator.TONE_DTMF_1);
            keyPressed(KeyEvent.KEYCODE_1);
        } else if (resId == R.id.two) {
            playTone(ToneGenerator.TONE_DTMF_2);
            keyPressed(KeyEvent.KEYCODE_2);
        } else if (resId == R.id.three) {
            playTone(ToneGenerator.TONE_DTMF_3);
            keyPressed(KeyEvent.KEYCODE_3);
        } else if (resId == R.id.four) {
            playTone(ToneGenerator.TONE_DTMF_4);
            keyPressed(KeyEvent.KEYCODE_4);
        } else if (resId == R.id.five) {
            playTone(ToneGenerator.TONE_DTMF_5);
            keyPressed(KeyEvent.KEYCODE_5);
        } else if (resId == R.id.six) {
            playTone(ToneGenerator.TONE_DTMF_6);
            keyPressed(KeyEvent.KEYCODE_6);
        } else if (resId == R.id.seven) {
            playTone(ToneGenerator.TONE_DTMF_7);
            keyPressed(KeyEvent.KEYCODE_7);
        } else if (resId == R.id.eight) {
            playTone(ToneGenerator.TONE_DTMF_8);
            keyPressed(KeyEvent.KEYCODE_8);
        } else if (resId == R.id.nine) {
            playTone(ToneGenerator.TONE_DTMF_9);
            keyPressed(KeyEvent.KEYCODE_9);
        } else if (resId == R.id.star) {
            playTone(ToneGenerator.TONE_DTMF_S);
            keyPressed(KeyEvent.KEYCODE_STAR);
        } else if (resId == R.id.hidden) {
            hideInputPadView();
        } else if (resId == R.id.pound) {
            playTone(ToneGenerator.TONE_DTMF_P);
            keyPressed(KeyEvent.KEYCODE_POUND);
        } else if (resId == R.id.deleteButton) {
            playTone(ToneGenerator.TONE_DTMF_D);
            keyPressed(KeyEvent.KEYCODE_DEL);
        } else if (resId == R.id.dialButton || resId == R.id.dial_input_numer_TXT) {

            EditText edit = getEditText();
            // A blank or whitespace-only number does nothing.
            if (edit != null && edit.getText().toString().trim().length() == 0) {
            }else if (edit != null) {
                String text = edit.getText().toString().trim();
                if (BackwardSupportUtil.isNullOrNil(text)) {
                    return;
                }

                String matchStr1 = " ";
                String matchStr2 = "-";
                // Strips formatting from the trimmed number; for example "(010) 1234-5678" becomes
                // "01012345678".
                text = text.replaceAll(matchStr1, "").replaceAll(matchStr2, "").replaceAll("[()]", "");

                // Off the RongXin platform, account and nickname stay null unless the employee
                // lookup below finds a match.
                String account = RXConfig.isRongXinPlatform() ?  text : null;
                String nickname = RXConfig.isRongXinPlatform() ? text : null;
                // An employee whose mobile number equals the stripped text and who has an account
                // supplies the account and display name for the call.
                RXEmployee contact = DBRXEmployeeTools.getInstance().queryEmployeeByMTel(text);
                if (contact != null && !TextUtils.isEmpty(contact.getAccount())) {
                    account = contact.getAccount();
                    nickname = contact.getUnm();
                }

                // With voice-call permission, the call goes through NetPhoneUtils with the account
                // details; otherwise the system call is started with the bare number.
                if(AuthTagHelper.getInstance().isSupportVoiceCall()) {
                    NetPhoneUtils helper = new NetPhoneUtils(getContext());
                    helper.doNetPhone(text, account, nickname);
                }else {
                    NetPhoneUtils.startSystemCalling(getContext(),text);
                }
            }
        }
    }

    /**
     * 播放按下按键的音效
     *
     * @param tone
     *            the tone to play
     */
    public void playTone(int tone) {
        // The tone is skipped when the system dialing-tone setting was off at the last onResume.
        if (!mDTMFToneEnabled) {
            return;
        }

        // 校验是否为响铃模式或者是声音模式
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        int ringerMode = audioManager.getRingerMode();
        if ((ringerMode == AudioManager.RINGER_MODE_SILENT) || (ringerMode == AudioManager.RINGER_MODE_VIBRATE)) {
            return;
        }

        synchronized (mToneGeneratorLock) {
            // The generator is null between onPause and the next onResume, or after a failed
            // creation.
            if (mToneGenerator == null) {
                LogUtil.d("playTone: mToneGenerator == null, tone: " + tone);
                return;
            }

            mToneGenerator.startTone(tone, TONE_LENGTH_MS);
        }

    }

    /**
     * @param resources 加载震动，不能震动
     */
    private void initVibrationPattern(Resources resources) {
        // Leaves vibration disabled: mVibrateOn is set false in either branch, so the method
        // always returns before building mVibratePattern.
        int[] vibrationPatternArray = null;
        try {
            LogUtil.d("Vibrate pattern is null.");
            mVibrateOn = false;
        } catch (Resources.NotFoundException nfe) {
            LogUtil.d("Vibrate control bool or pattern missing." + nfe);
            mVibrateOn = false;
        }
        if (!mVibrateOn) {
            return;
        }
        mVibratePattern = new long[vibrationPatternArray.length];
        for (int i = 0; i < vibrationPatternArray.length; ++i) {
            mVibratePattern[i] = vibrationPatternArray[i];
        }
    }

    // 模式（内容是否为可编辑状态）
    private int model;

    // 设置当前是否可以运行编辑
    public void setModel(int model) {
        // 0 attaches PhoneEditTextWatcher, 1 detaches it, and any other value only stores the
        // model. keyPressed checks the model first so the watcher is not added a second time and
        // does not report each change twice.
        this.model = model;
        switch (model) {
            case 0:
                mInputEdit.addTextChangedListener(mTextWatcher);
                break;
            case 1:
                mInputEdit.removeTextChangedListener(mTextWatcher);
                break;
        }
    }

    /**
     * Set by onKeyDown when a hardware key has been held past the long-press timeout, so onKeyUp
     * skips typing that key.
     */
    private boolean keyPressed;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Dial keys, delete and call are consumed here, and typing waits for key-up. If a key has
        // already been held at least the long-press timeout, say 600 ms against 500 ms, the
        // listener is notified now and every later key-down does the same.
        switch (keyCode) {
            case KeyEvent.KEYCODE_STAR:
            case KeyEvent.KEYCODE_1:
            case KeyEvent.KEYCODE_2:
            case KeyEvent.KEYCODE_3:
            case KeyEvent.KEYCODE_4:
            case KeyEvent.KEYCODE_5:
            case KeyEvent.KEYCODE_6:
            case KeyEvent.KEYCODE_7:
            case KeyEvent.KEYCODE_8:
            case KeyEvent.KEYCODE_9:
            case KeyEvent.KEYCODE_0:
            case KeyEvent.KEYCODE_POUND:
            case KeyEvent.KEYCODE_DEL:
            case KeyEvent.KEYCODE_CALL:
                keyPressed = false;
                // 按下时长达到长按时长时按长按处理
                if ((SystemClock.uptimeMillis() - event.getDownTime()) >= ViewConfiguration.getLongPressTimeout()) {
                    keyPressed = true;

                    keyPressedUnEdit(keyCode);
                }
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_STAR:
            case KeyEvent.KEYCODE_POUND:
            case KeyEvent.KEYCODE_1:
            case KeyEvent.KEYCODE_2:
            case KeyEvent.KEYCODE_3:
            case KeyEvent.KEYCODE_4:
            case KeyEvent.KEYCODE_5:
            case KeyEvent.KEYCODE_6:
            case KeyEvent.KEYCODE_7:
            case KeyEvent.KEYCODE_8:
            case KeyEvent.KEYCODE_9:
            case KeyEvent.KEYCODE_0:
            case KeyEvent.KEYCODE_DEL:
            case KeyEvent.KEYCODE_CALL:
                // Types the key only when no long hold was detected during this press.
                if (!keyPressed) {
                    keyPressed(keyCode);
                }
                return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Receives key codes from keyPressed and from long-held hardware keys; may be null.
     */
    private OnDialPadViewListener mListener;

    /**
     * InputPadView的监听器
     *
     */
    public interface OnDialPadViewListener {
        void onDialKey(int keyCode);
    }

    /**
     * 设置InputPadView的监听器到实现这个类的对象
     *
     * @param l
     */
    public void setDialPadViewCallback(OnDialPadViewListener l) {
        mListener = l;
    }

    public void setOnDialPadViewSearchListener(OnDialPadViewSearchListener listener) {
        this.mSearchListener = listener;
    }

    /**
     * 当按键按下后调用这个方法
     *
     * @param keyCode
     *            对应某个按键的
     */
    public void keyPressed(int keyCode) {
        if (mListener != null) {
            mListener.onDialKey(keyCode);
        }

        // Must come before the injected key so that the watcher attached here reports this very
        // keystroke to search.
        if (model != 0) {
            setModel(0);
        }

        // A full down and up pair is sent, and the field's DialerKeyListener inserts or deletes
        // the character.
        mInputEdit.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        mInputEdit.onKeyUp(keyCode, new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    /**
     * 当按键按下后调用这个方法
     *
     * @param keyCode
     *            按键
     */
    private void keyPressedUnEdit(int keyCode) {
        // Only notifies the listener; the shown number is not changed.
        if (mListener != null) {
            mListener.onDialKey(keyCode);
        }
    }

    /**
     * Attached only while model is 0. It forwards each change to search and toggles the
     * empty-number hint.
     */
    public class PhoneEditTextWatcher implements TextWatcher {

        public PhoneEditTextWatcher() {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,int count) {
            if(mSearchListener != null){
                // Passes the whole current text, not just the changed span.
                mSearchListener.onSearch(s);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // A non-empty field hides the hint and cancels any pending switch to model 1. An
            // emptied field shows the hint and, if no key arrives within DELAY_MILLIS (1000 ms),
            // has mSearchInputVisibility detach this watcher.
            if (s.length() > 0) {
                mPhoneNoneHint.setVisibility(View.INVISIBLE);
                removeCallbacks(mSearchInputVisibility);
            } else {
                mPhoneNoneHint.setVisibility(View.VISIBLE);
                postDelayed(mSearchInputVisibility, DELAY_MILLIS);
            }
        }
    };

    private final Handler mHandler = new Handler();
    /**
     * Posted on this view by the watcher. Switching to model 1 ends search until the next key
     * press.
     */
    private final Runnable mSearchInputVisibility = new Runnable() {

        @Override
        public void run() {
            setModel(1);
        }
    };

    /**
     * True from the start of a switch animation until its end callback.
     */
    private boolean mAnimation = false;

    public void setFlag(boolean flag) {
        // True swaps the hide key for the star key; false leaves both keys unchanged.
        if(flag) {
            ImageButton star = (ImageButton)findViewById(R.id.star);
            ImageButton hidden  = (ImageButton)findViewById(R.id.hidden);
            hidden.setVisibility(View.GONE);
            star.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Opens the system contact insert screen and prefills the phone field when the number is
     * non-empty.
     */
    public static void doInsertContactAction(Context context, String number) {
        Intent insertIntent = new Intent(Intent.ACTION_INSERT);
        insertIntent.setType("vnd.android.cursor.dir/person");
        insertIntent.setType("vnd.android.cursor.dir/contact");
        // Each setType call replaces the type set before it, so the intent is sent with the raw
        // contact directory type.
        insertIntent.setType("vnd.android.cursor.dir/raw_contact");
        if(!TextUtils.isEmpty(number)) {
            insertIntent.putExtra(ContactsContract.Intents.Insert.PHONE, number);
        }
        context.startActivity(insertIntent );
    }
}
