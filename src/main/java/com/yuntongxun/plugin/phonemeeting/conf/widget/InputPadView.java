/*
 * A dial-pad view that inflates a keypad layout and sends each key press through keyPressed, which
 * notifies the dial listener and then replays the key into a non-focusable digits field. The model
 * field switches a text watcher on and off. With model 0 the watcher forwards every text change to
 * the search listener and shows or hides the empty hint. An emptied field schedules a switch back
 * to model 1 after one second. DTMF tones use a ToneGenerator that onResume creates and onPause
 * releases under a shared lock, and show/hide requests run through a slide animation that blocks
 * overlapping switches.
 */
package com.yuntongxun.plugin.phonemeeting.conf.widget;

import android.content.Context;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yuntongxun.plugin.common.common.utils.DensityUtil;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.dial.common.base.DigitsEditText;
import com.yuntongxun.plugin.phonemeeting.R;

public class InputPadView extends LinearLayout
		implements View.OnClickListener, View.OnLongClickListener {


	// Vibration (haptic feedback) for dialer key presses.
	private static final int VIBRATE_NO_REPEAT = -1;

	// This summary data is for dial view.
	private boolean mDTMFToneEnabled;
	private ToneGenerator mToneGenerator;
	/**
	 * Guards every read and write of mToneGenerator in onResume, onPause and playTone, so a tone
	 * cannot start on a generator that is being released.
	 */
	private Object mToneGeneratorLock = new Object();
	private Vibrator mVibrator;
	private boolean mVibrateOn;
	private long[] mVibratePattern;

	private static final int DIAL_TONE_STREAM_TYPE = AudioManager.STREAM_MUSIC;
	/**
	 * ToneGenerator volume on its 0 to 100 scale.
	 */
	private static final int TONE_RELATIVE_VOLUME = 80;
	/**
	 * Each key tone stops by itself after this many milliseconds.
	 */
	private static final int TONE_LENGTH_MS = 150;

	/**
	 * Delay between the field becoming empty and mSearchInputVisibility detaching the watcher.
	 */
	private static final long DELAY_MILLIS = 1000L;

	private OnDialPadViewListener mListener;

	private DigitsEditText mInputEdit;
	private LinearLayout mDialInputLayout;
	private TextView mPhoneNoneHint;
	/**
	 * Holds the last value passed to setModel: 0 means mTextWatcher was attached, 1 means it was
	 * removed; isDigitsEdit treats 1 as having no valid input.
	 */
	private int model;
	/**
	 * Set by onKeyDown when a hardware key has been held past the long-press timeout, so that
	 * onKeyUp does not also type the key.
	 */
	private boolean keyPressed;
	/**
	 * Optional detector; when it consumes an event, dispatchTouchEvent cancels that event for the
	 * keys.
	 */
	private GestureDetector mDetector;
	private TextWatcher mTextWatcher;


	public InputPadView(Context context) {
		super(context);

		initInputPadView();
	}

	public InputPadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initInputPadView();
	}

	/**
	 * The watcher must exist before setupKeypad, and setupKeypad must run after inflate, because
	 * every findViewById there looks up views from the inflated layout.
	 */
	private void initInputPadView() {
		Resources r = getResources();
		initVibrationPattern(r);
		mTextWatcher  = new PhoneEditTextWatcher();
		inflate(getContext(), R.layout.phone_dail_inputpad, this);
		setupKeypad();
	}
	/**
	 * 加载dialpad 键盘绑定事件
	 */
	private void setupKeypad() {
		
		 View button0 = findViewById(R.id.zero);
		 button0.setOnClickListener(this);
		 button0.setOnLongClickListener(this);
		 View button1 = findViewById(R.id.one);
		 button1.setOnClickListener(this);
		 button1.setOnLongClickListener(this);
		 View button2 = findViewById(R.id.two);
		 button2.setOnClickListener(this);
		 button2.setOnLongClickListener(this);
		 View button3 = findViewById(R.id.three);
		 button3.setOnClickListener(this);
		 button3.setOnLongClickListener(this);
		 View button4 = findViewById(R.id.four);
		 button4.setOnClickListener(this);
		 button4.setOnLongClickListener(this);
		 View button5 = findViewById(R.id.five);
		 button5.setOnClickListener(this);
		 button5.setOnLongClickListener(this);
		 View button6 = findViewById(R.id.six);
		 button6.setOnClickListener(this);
		 button6.setOnLongClickListener(this);
		 View button7 = findViewById(R.id.seven);
		 button7.setOnClickListener(this);
		 button7.setOnLongClickListener(this);
		 View button8 = findViewById(R.id.eight);
		 button8.setOnClickListener(this);
		 button8.setOnLongClickListener(this);
		 View button9 = findViewById(R.id.nine);
		 button9.setOnClickListener(this);
		 button9.setOnLongClickListener(this);
		 View button_star = findViewById(R.id.star);
		 button_star.setOnClickListener(this);
		 button_star.setOnLongClickListener(this);
		 View button_pound = findViewById(R.id.pound);
		 button_pound.setOnClickListener(this);
		 button_pound.setOnLongClickListener(this);
		 View delButton = findViewById(R.id.deleteButton);
		 delButton.setOnClickListener(this);
		 delButton.setOnLongClickListener(this);
		 initViewResource();
	}

	 
	private void initViewResource() {//这里是dialpad的初始化界面，隐藏拨号打字等的输入
		mDialInputLayout = (LinearLayout) findViewById(R.id.dialInput_layout);
		mPhoneNoneHint = (TextView) findViewById(R.id.dial_input_numer_TXT_hint);
		mInputEdit = (DigitsEditText) findViewById(R.id.dial_input_numer_TXT);
		// Uneven side padding of 12 and 22, each converted through DensityUtil.getMetricsDensity.
		mInputEdit.setPadding(DensityUtil.getMetricsDensity(getContext(), 12), 0, DensityUtil.getMetricsDensity(getContext(), 22), 0);
		// DialerKeyListener accepts only dialable characters, so replayed key events that are not
		// dialable leave the text unchanged.
		mInputEdit.setKeyListener(DialerKeyListener.getInstance());// 设置文本的主要用处就是用来控制哪些键能够按下，哪些键不能被按下的。
		mInputEdit.setCursorVisible(false);
		// The field never takes focus or shows a cursor; its text changes only through keyPressed,
		// which calls its onKeyDown and onKeyUp directly.
		mInputEdit.setFocusable(false);
		mInputEdit.setOnClickListener(this);
		// Formats the number as digits arrive, so the stored text can contain separators as well
		// as digits.
		mInputEdit.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
		mInputEdit.setSingleLine();
		// Long numbers are cut at the start, which keeps the most recently typed digits visible.
		mInputEdit.setEllipsize(TextUtils.TruncateAt.START);
		
		// The pad itself takes focus so that hardware key events reach onKeyDown and onKeyUp.
		setFocusable(true);
		setFocusableInTouchMode(true);//在编辑框里获得焦点
		initDialpadAdditionalRsf();
	}

	private void initDialpadAdditionalRsf() {
		 View mDialButton = findViewById(R.id.dialButton);
		 mDialButton.setOnClickListener(this);
		 View mDeleteButton = findViewById(R.id.deleteButton);
	}

	/**
	 * True while a show or hide animation is running; it is cleared in onAnimationEnd.
	 */
	protected boolean mAnimation = false;

	/**
	 * Example: a visible pad slides down and becomes GONE, while a pad that is GONE or INVISIBLE
	 * slides up and becomes VISIBLE.
	 */
	public synchronized void switchDialPadVisibility() {
		if (this.getVisibility() == VISIBLE) {
			startSwitchDialPad(GONE, R.anim.push_down_out);
		} else {
			startSwitchDialPad(VISIBLE, R.anim.push_up_in);
		}
	}

	/**
	 * Only ever hides the pad: when it is visible it runs the push-down animation, otherwise it
	 * does nothing.
	 */
	public synchronized void doSwitchDialPad(int visibility) {
		if (this.getVisibility() == VISIBLE) {
			startSwitchDialPad(GONE, R.anim.push_down_out);
		}
	}


	/**
	 * 显示/隐藏 DialPad
	 */
	public synchronized void startSwitchDialPad(int visibility, int animationResId) {
		// A request that arrives during a running animation is dropped, not queued, so fast
		// repeated toggles cannot stack animations.
		if (mAnimation) {
			return;
		}
		mAnimation = true;
		Animation loadedAnimation = AnimationUtils.loadAnimation(getContext(), animationResId);
		loadedAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Visibility changes only when the animation ends, and the flag is cleared in the
				// same place so the next switch is accepted.
				setVisibility(visibility);
				mAnimation = false;
			}
		});
		startAnimation(loadedAnimation);
	}


	/**
	 * 获取输入框
	 */
	public EditText getEditText() {//获得到输入的拨号
		return mInputEdit;
	}
	/**
	 * 输入框字符合理性判断
	 * @return true : 输入的数字或字符串组合有效
	 *         false : 无效输入
	 */
	public boolean isDigitsEdit() {
		// Example: "  " trims to empty, so the field is cleared and false is returned; "123" with
		// model 0 returns true and leaves the text as it is.
		String txt = getEditText().getText().toString();
		if (model == 1 || TextUtils.isEmpty(txt) || TextUtils.isEmpty(txt.trim())) {
			getEditText().clearComposingText();
			getEditText().setText("");
			return false;
		}
		return true;
	}

	/**
	 * 清除输入框的文字，并关闭动态输入监听
	 */
	public void clearDigitsEdit() {
		// The text is cleared before the watcher is detached. If the watcher is attached, it still
		// sees the empty text, so the search listener gets an empty query and the hint becomes
		// visible.
		getEditText().clearComposingText();
		getEditText().setText("");
		setModel(1);
	}

	/**
	 * 设置手势监听对象
	 */
	public void setGestureDetector(GestureDetector detector) {
		this.mDetector = detector;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Once the detector claims a gesture, the event is rewritten as ACTION_CANCEL, so the key
		// under the finger gets a cancel instead of a click.
		if (null != mDetector && mDetector.onTouchEvent(ev)) {
			ev.setAction(MotionEvent.ACTION_CANCEL);
		}
		return super.dispatchTouchEvent(ev);
	}

	public void onResume() {
		// Query the system setting each time the view is resumed (we might
		// have been paused while the user was in the Settings UI).
		mDTMFToneEnabled = Settings.System.getInt(getContext().getContentResolver(),
				Settings.System.DTMF_TONE_WHEN_DIALING, 1) == 1;

		synchronized (mToneGeneratorLock) {
			// The generator is built only when there is none. If construction throws, it stays
			// null and playTone logs and plays nothing.
			if (mToneGenerator == null) {
				try {
					mToneGenerator = new ToneGenerator(DIAL_TONE_STREAM_TYPE, TONE_RELATIVE_VOLUME);
				} catch (RuntimeException e) {
					LogUtil.d("Exception caught while creating local tone generator: " + e);
					mToneGenerator = null;
				}
			}
		}
	}

	public void onPause() {
		synchronized (mToneGeneratorLock) {
			if (mToneGenerator != null) {
				// Releasing and nulling the generator here means the next onResume must build a
				// new one before tones play again.
				mToneGenerator.release();
				mToneGenerator = null;
			}
		}
	}

	@Override
	public boolean onLongClick(View v) {

		// Returning true consumes the long press, so no click follows. A long press on zero plays
		// the 0 tone but enters KEYCODE_PLUS, and a long press on delete clears the whole field
		// with no tone.
		int resId = v.getId();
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
		} else if (resId == R.id.pound) {
			playTone(ToneGenerator.TONE_DTMF_P);
			keyPressed(KeyEvent.KEYCODE_POUND);
			return true;
		} else if (resId == R.id.deleteButton) {
			mInputEdit.getText().clear();
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		// A short tap plays the key's DTMF tone and types the key through keyPressed; delete plays
		// TONE_DTMF_D and sends KEYCODE_DEL, which removes one character.
		int resId = v.getId();
		if (resId == R.id.zero) {
			playTone(ToneGenerator.TONE_DTMF_0);
			keyPressed(KeyEvent.KEYCODE_0);
			return;
		} else if (resId == R.id.one) {
			playTone(ToneGenerator.TONE_DTMF_1);
			keyPressed(KeyEvent.KEYCODE_1);
			return;
		} else if (resId == R.id.two) {
			playTone(ToneGenerator.TONE_DTMF_2);
			keyPressed(KeyEvent.KEYCODE_2);
			return;
		} else if (resId == R.id.three) {
			playTone(ToneGenerator.TONE_DTMF_3);
			keyPressed(KeyEvent.KEYCODE_3);
			return;
		} else if (resId == R.id.four) {
			playTone(ToneGenerator.TONE_DTMF_4);
			keyPressed(KeyEvent.KEYCODE_4);
			return;
		} else if (resId == R.id.five) {
			playTone(ToneGenerator.TONE_DTMF_5);
			keyPressed(KeyEvent.KEYCODE_5);
			return;
		} else if (resId == R.id.six) {
			playTone(ToneGenerator.TONE_DTMF_6);
			keyPressed(KeyEvent.KEYCODE_6);
			return;
		} else if (resId == R.id.seven) {
			playTone(ToneGenerator.TONE_DTMF_7);
			keyPressed(KeyEvent.KEYCODE_7);
			return;
		} else if (resId == R.id.eight) {
			playTone(ToneGenerator.TONE_DTMF_8);
			keyPressed(KeyEvent.KEYCODE_8);
			return;
		} else if (resId == R.id.nine) {
			playTone(ToneGenerator.TONE_DTMF_9);
			keyPressed(KeyEvent.KEYCODE_9);
			return;
		} else if (resId == R.id.star) {
			playTone(ToneGenerator.TONE_DTMF_S);
			keyPressed(KeyEvent.KEYCODE_STAR);
			return;
		} else if (resId == R.id.pound) {
			playTone(ToneGenerator.TONE_DTMF_P);
			keyPressed(KeyEvent.KEYCODE_POUND);
			return;
		} else if (resId == R.id.deleteButton) {
			playTone(ToneGenerator.TONE_DTMF_D);
			keyPressed(KeyEvent.KEYCODE_DEL);
			return;
		} else if (resId == R.id.dialButton || resId == R.id.dial_input_numer_TXT) {
			EditText editText = getEditText();
			if(editText != null && editText.getText().toString().trim().length() != 0) {
				String callNumber = editText.getText().toString().trim();
				if (!TextUtils.isEmpty(callNumber)) {
					callNumber.replace(" ", "");
				}
			}
		}
	}

	/**
	 * 动态设置输入框的监听设置
	 * @param model 0：动态输入监听，1：不需要动态输入监听
	 */
	public void setModel(int model) {
		// 0 adds mTextWatcher, 1 removes it, and any other value only stores the model.
		// addTextChangedListener keeps a list, so each setModel(0) call adds another entry;
		// keyPressed calls it only when model is not already 0.
		this.model = model;
		switch (model){
		case 0:  // 0:动态输入监听
			mInputEdit.addTextChangedListener(mTextWatcher);
			break;
		case 1:  // 1:不需要动态输入监听
			mInputEdit.removeTextChangedListener(mTextWatcher);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The key's hold time is measured from its down time. Example: with a 500 ms long-press
		// timeout, a key held for 600 ms only notifies the listener through keyPressedUnEdit and
		// sets keyPressed, so nothing is typed.
		switch (keyCode) {
		case KeyEvent.KEYCODE_0:
		case KeyEvent.KEYCODE_1:
		case KeyEvent.KEYCODE_2:
		case KeyEvent.KEYCODE_3:
		case KeyEvent.KEYCODE_4:
		case KeyEvent.KEYCODE_5:
		case KeyEvent.KEYCODE_6:
		case KeyEvent.KEYCODE_7:
		case KeyEvent.KEYCODE_8:
		case KeyEvent.KEYCODE_9:
		case KeyEvent.KEYCODE_STAR:
		case KeyEvent.KEYCODE_POUND:
		case KeyEvent.KEYCODE_CALL:
		case KeyEvent.KEYCODE_DEL:
			keyPressed = false;
			long time = SystemClock.uptimeMillis() - event.getDownTime();
			if (time >= ViewConfiguration.getLongPressTimeout()) {
				keyPressed = true;
				keyPressedUnEdit(keyCode);
			}
			// All listed keys are consumed here, including short presses, which are typed later in
			// onKeyUp.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_0:
		case KeyEvent.KEYCODE_1:
		case KeyEvent.KEYCODE_2:
		case KeyEvent.KEYCODE_3:
		case KeyEvent.KEYCODE_4:
		case KeyEvent.KEYCODE_5:
		case KeyEvent.KEYCODE_6:
		case KeyEvent.KEYCODE_7:
		case KeyEvent.KEYCODE_8:
		case KeyEvent.KEYCODE_9:
		case KeyEvent.KEYCODE_STAR:
		case KeyEvent.KEYCODE_POUND:
		case KeyEvent.KEYCODE_CALL:
		case KeyEvent.KEYCODE_DEL:
			// Only a press that never reached the long-press timeout is typed on release.
			if (keyPressed == false) {
				keyPressed(keyCode);
			}
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}


	/**
	 * Receives every typed key code before the text field is updated.
	 */
	public interface OnDialPadViewListener {

		public void onDialKey(int keyCode);
	}

	/**
	 * Called with the full field text on each change, but only while mTextWatcher is attached.
	 */
	public interface OnDialPadViewSearchListener {
		public void onSearch(CharSequence text);
	}

	public OnDialPadViewSearchListener mSearchListener;

	public void setDialPadViewCallback(OnDialPadViewListener listener) {
		this.mListener = listener;
	}

	public void setOnDialPadViewSearchListener(OnDialPadViewSearchListener searchListener) {
		this.mSearchListener = searchListener;
	}

	/**
	 * The listener is told first, then the watcher is attached, then a synthetic down/up pair is
	 * fed to the field so that its key listener edits the text. Example: KEYCODE_5 appends "5",
	 * and KEYCODE_DEL removes one character.
	 */
	private void keyPressed(int keyCode) {
		if (mListener != null) {
			mListener.onDialKey(keyCode);
		}
        if(model != 0) {
			setModel(0);//设置为输入模式
		}

		mInputEdit.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		mInputEdit.onKeyUp(keyCode, new KeyEvent(KeyEvent.ACTION_UP, keyCode));

	}
	
	/**
	 * Notifies the listener only and leaves the field text unchanged; used for hardware keys held
	 * past the long-press timeout.
	 */
	private void keyPressedUnEdit(int keyCode) {
		if (mListener != null) {
			mListener.onDialKey(keyCode);
		}
	}

	/**
	 * Plays the specified tone for TONE_LENGTH_MS milliseconds. <p/> Tones are
	 * played only if the "Audible touch tones" user preference is checked, and
	 * are NOT played if the device is in silent or vibrate mode.
	 *
	 * @param tone a tone code from {@link ToneGenerator}
	 */
	void playTone(int tone) {
		// No tone plays when the setting is off, when the ringer is silent or on vibrate, or when
		// no generator exists.
		if (!mDTMFToneEnabled) {
			return;
		}

		AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
		int ringerMode = audioManager.getRingerMode();
		if ((ringerMode == AudioManager.RINGER_MODE_SILENT) || (ringerMode == AudioManager.RINGER_MODE_VIBRATE)) {
			return;
		}

		synchronized (mToneGeneratorLock) {
			if (mToneGenerator == null) {
				LogUtil.d("playTone: mToneGenerator == null, tone: " + tone);
				return;
			}

			// Start the new tone (will stop any playing tone)
			mToneGenerator.startTone(tone, TONE_LENGTH_MS);
		}
	}

	/**
	 * Sets mVibrateOn to false and returns at the guard below, so mVibratePattern stays null.
	 */
	private void initVibrationPattern(Resources r) {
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
		
		int[] intArray= null;
		mVibratePattern = new long[intArray.length];
		for (int i = 0; i < intArray.length; i++) {
			mVibratePattern[i] = intArray[i];
		}
		
	}
	
	/**
	 * Active only between setModel(0) and setModel(1); it drives the search callback and the
	 * empty-field hint.
	 */
	public class PhoneEditTextWatcher implements TextWatcher{
		@Override
		public void beforeTextChanged(CharSequence s, int start,
				int count, int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Fires on every change, including separators inserted by the formatting watcher, and
			// passes the whole current text.
			if(mSearchListener != null) {
				mSearchListener.onSearch(s);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Example: if the user deletes the last digit, the hint shows and the detach is
			// scheduled; typing again within 1000 ms cancels it, and after that delay the watcher
			// is removed.
			if(s.length() > 0) {
				mPhoneNoneHint.setVisibility(View.INVISIBLE);
				removeCallbacks(mSearchInputVisibility);
			} else {
				mPhoneNoneHint.setVisibility(View.VISIBLE);
				postDelayed(mSearchInputVisibility, DELAY_MILLIS);
			}
		}
	}
	
	private final Handler mHandler = new Handler();

	/**
	 * Runs from postDelayed in afterTextChanged and puts the view in model 1, which removes the
	 * watcher.
	 */
	private final Runnable mSearchInputVisibility = new Runnable() {
		
		@Override
		public void run() {
			setModel(1);// 1:不需要动态输入监听
		}
	};

	/**
	 * Each setType call replaces the previous type, so the intent ends up with
	 * ContactsContract.RawContacts.CONTENT_TYPE. The phone extra is added only when the number is
	 * not empty.
	 */
	public static void doInsertContactAction(Context mContext, String currentPhoneNumber) {
		Intent intent = new Intent(Intent.ACTION_INSERT);
		intent.setType("vnd.android.cursor.dir/person");
		intent.setType("vnd.android.cursor.dir/contact");
		intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
		if (!TextUtils.isEmpty(currentPhoneNumber)) {
			intent.putExtra(ContactsContract.Intents.Insert.PHONE, currentPhoneNumber);
		}
		mContext.startActivity(intent);
	}
}
