/*
 * Lets the user book a conference for a later time, or change or cancel an existing booking, and
 * sends the request to the conference service. onCreate builds the form in initView with defaults:
 * a theme built from the user name, the next half or full hour, and the stored voice and video
 * switches. When the intent carries a NetConference, handlerConfInfo overwrites those fields and
 * keeps the original start time and duration text for later comparison. The confirm button goes to
 * createReserConf when no conference was passed, else to updateReserConf; both read
 * appointmentTime, selectedHour and selectedMinute, which the time and duration pickers fill in.
 * Success broadcasts a list refresh and closes the screen, while result code 814015 resets the
 * time through correctTime.
 */
package com.yuntongxun.plugin.fullconf.view.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yuntongxun.ecsdk.ECConferenceInfo;
import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;
import com.yuntongxun.plugin.R;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;
import com.yuntongxun.plugin.common.common.utils.CheckUtil;
import com.yuntongxun.plugin.common.common.utils.ConfToasty;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.NetWorkUtils;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.ui.AbsRongXinActivity;
import com.yuntongxun.plugin.common.ui.tools.SystemBarHelper;
import com.yuntongxun.plugin.fullconf.bean.ConfMember;
import com.yuntongxun.plugin.fullconf.bean.NetConference;
import com.yuntongxun.plugin.fullconf.conf.ConferenceService;
import com.yuntongxun.plugin.fullconf.helper.ConferenceHelper;
import com.yuntongxun.plugin.fullconf.helper.TimePickerUtil;
import com.yuntongxun.plugin.fullconf.manager.ConfMeetingMgr;
import com.yuntongxun.plugin.fullconf.manager.inter.OnActionResultCallBack;
import com.yuntongxun.plugin.fullconf.manager.inter.OnReserResultListener;
import com.yuntongxun.plugin.fullconf.view.ui.DurationSelector;
import com.yuntongxun.plugin.fullconf.view.ui.TimeSelector;
import com.yuntongxun.plugin.fullconf.view.widget.ConfSettingItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class CreateReserConfActivity extends AbsRongXinActivity implements View.OnClickListener {

    private static final String TAG = "CreateReserConfActivity";

    public static final String IS_SHOW_CANCEL = "createAppointmentActivity_is_show_cancel";
    public static final String CONFERENCE_MEMBERS = "createAppointmentActivity_members";
    public static final String CONFERENCE_INSTANCE = "createAppointmentActivity_conference_instance";
    public static final String CONFERENCE_TITLE = "createAppointmentActivity_title";
    /**
     * Holds the same key string as CONFERENCE_TITLE, so both constants address one intent extra.
     */
    public static final String CONFERENCE_IMAGE = "createAppointmentActivity_title";
    private EditText theme_tv;
    private TextView timeTv;
    private Button confirm;
    /**
     * Start time in epoch milliseconds; updateReserConf also sets it to -1 as a marker when the
     * picked minute matches beforeStartTime.
     */
    private long appointmentTime = -1;
    private NetConference netConference;
    private ConfSettingItem enter_video;
    private ConfSettingItem enter_voice;
    private int pageType;
    private String nowTheme;
    private String beforeTheme;
    /**
     * Snapshots taken in handlerConfInfo; updateReserConf and getConfDuration compare the current
     * form against them to build the update request.
     */
    private String beforeStartTime;
    private String beforeDuration;
    private TextView confReserveTitle;
    private TextView duration_tv;
    private int selectedHour;
    /**
     * Duration chosen in the dialog; the initial 0 hours and 30 minutes makes getConfDuration
     * return 30 when no duration is picked on the create path.
     */
    private int selectedMinute = 30;
    private ImageView edit_input;
    private TextView conf_title;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemBarHelper.immersiveStatusBar(this, 0);
        SystemBarHelper.setStatusBarDarkMode(this);
        final Window window = getWindow();
        window.setBackgroundDrawableResource(R.color.ytx_conf_background_color);
        setContentView(R.layout.plugin_create_appoint_activity);
        netConference = getIntent().getParcelableExtra(CONFERENCE_INSTANCE);

        // Both reads use the CONFERENCE_TITLE key, so an extra holding the string "detail" leaves
        // pageType at its default 0, and an int extra leaves intentConfType null.
        pageType = getIntent().getIntExtra(CONFERENCE_TITLE, 0);
        String intentConfType = getIntent().getStringExtra(CONFERENCE_TITLE);
        initView(pageType);
        // The cancel action shows only where the opener asks for it (the creator's list entry).
        View cancel = findViewById(R.id.text_right);
        cancel.setOnClickListener(this);
        cancel.setVisibility(getIntent().getBooleanExtra(IS_SHOW_CANCEL, false) ? View.VISIBLE : View.GONE);
        // The "detail" value switches the heading to the update text and hides the edit icon
        // beside the theme.
        if ("detail".equals(intentConfType)) {
            confReserveTitle.setText(R.string.ytx_update_conference);
            edit_input.setVisibility(View.GONE);
        } else {
            confReserveTitle.setText(R.string.ytx_reserve_conference);
        }
        initData(netConference);
    }

    private void initData(NetConference netConference) {
        if (null == netConference) {
            return;
        }
        handlerConfInfo(netConference);
    }

    /**
     * 用已有会议的信息填充预定会议页面
     */
    private void handlerConfInfo(NetConference netConference) {
        theme_tv.setText(netConference.getConfName());
        timeTv.setText(netConference.getReserveStartTime()); //预定
        beforeStartTime = netConference.getReserveStartTime();
        // Parsing the stored start time back into milliseconds lets the update path format it and
        // compare it with beforeStartTime at minute precision.
        appointmentTime = TimePickerUtil.parse(netConference.getReserveStartTime(), "yyyy-MM-dd HH:mm").getTime();
        duration_tv.setText(getConfDurationText((int) netConference.getDuration()));
        // Stores the displayed text, not the minute count, so getConfDuration detects an unchanged
        // duration by comparing strings.
        beforeDuration = duration_tv.getText().toString();
        // Each switch is checked when ConferenceService.checkState returns false for the join
        // state minus 128 against the given value.
        enter_video.setCheck(!ConferenceService.checkState(netConference.getJoinState() - 128, 132));
        enter_voice.setCheck(!ConferenceService.checkState(netConference.getJoinState() - 128, 192));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView(final int pageType) {
        theme_tv = (EditText) findViewById(R.id.theme_tv);
        confReserveTitle = (TextView) findViewById(R.id.conf_reser_title);
        String defaultTheme = getString(R.string.ytx_conference_name, AppMgr.getUserName());
        theme_tv.setText(defaultTheme);
        edit_input = (ImageView) findViewById(R.id.edit_input);
        theme_tv.clearFocus();
        theme_tv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Caps the theme at 20 characters: the toast fires, the text is cut to the first
                // 20, and the cursor moves to the end. The setText call re-enters this watcher,
                // but the length is then 20, so it does not repeat.
                if (s.length() > 20) {
                    ConfToasty.error(getString(R.string.tip_conference_name_length));
                    theme_tv.setText(s.subSequence(0, 20));
                    theme_tv.setSelection(theme_tv.getText().toString().length());
                }
            }
        });
        theme_tv.setFilters(new InputFilter[]{CheckUtil.getNoEmoFilter()});
        theme_tv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (edit_input.getVisibility() == View.VISIBLE) {
                    edit_input.setVisibility(View.GONE);
                }
                // Returning false leaves the touch to the EditText, so focus and the keyboard
                // still work after the icon is hidden.
                return false;
            }
        });

        duration_tv = (TextView) findViewById(R.id.duration_tv);
        duration_tv.setOnClickListener(this);

        timeTv = (TextView) findViewById(R.id.time_tv);
        //默认取稍后的整点或半点，用户可在此基础上做调整
        appointmentTime = getDefaultTime();
        timeTv.setText(TimePickerUtil.format(new Date(appointmentTime), "yyyy-MM-dd HH:mm"));
        findViewById(R.id.time_view).setOnClickListener(this);

        confirm = (Button) findViewById(R.id.conf_reser);
        confirm.setOnClickListener(this);
        enter_voice = (ConfSettingItem) findViewById(R.id.enter_conf_mute);
        enter_video = (ConfSettingItem) findViewById(R.id.enter_conf_video);
        enter_voice.setCheck(ConferenceHelper.getOtherCloseVoice());
        enter_video.setCheck(ConferenceHelper.getOtherCloseVideo());
        final LinearLayout decorView = (LinearLayout) findViewById(R.id.conf_meeting_reser_back);
        // The status bar is made immersive in onCreate, so the root layout is padded by its
        // height; a tap on it reaches onClick, which finishes the screen.
        decorView.setPadding(0, SystemBarHelper.getStatusBarHeight(this), 0, 0);
        decorView.setOnClickListener(this);
    }

    /**
     * Rounds up to the next :00 or :30 that is at least about 15 minutes away. For example, at
     * 14:10 the minute plus 15 is 25, which is 30 or less, so 20 minutes are added and the result
     * is 14:30. At 14:20 the value is 35, so 40 minutes are added and the result is 15:00. At
     * 14:50 the value is 65, above 60, so the third branch adds 40 minutes and the result is
     * 15:30.
     */
    private long getDefaultTime() {
        final long now = System.currentTimeMillis();
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now);
        final int minute = calendar.get(Calendar.MINUTE);
        int addMinute = 30;
        if (minute + 15 <= 30) {
            addMinute = 30 - minute;
        } else if (minute + 15 <= 60) {
            addMinute = 60 - minute;
        } else if (minute <= 90) {
            addMinute = 90 - minute;
        }

        // Reads the clock again, adds addMinute, then zeroes seconds and milliseconds so the
        // result lands exactly on the mark.
        final GregorianCalendar result = new GregorianCalendar();
        result.add(GregorianCalendar.DATE, 0);
        result.add(GregorianCalendar.HOUR_OF_DAY, 0);
        result.add(GregorianCalendar.MINUTE, addMinute);
        result.set(GregorianCalendar.SECOND, 0);
        result.set(GregorianCalendar.MILLISECOND, 0);
        return result.getTime().getTime();
    }

    @Override
    public void onClick(View v) {

        final int id = v.getId();
        if (id == R.id.conf_reser) {
            // Returns without any message and before the button is disabled, so the user can press
            // again once the network is back.
            if (!NetWorkUtils.IsNetWorkEnable(this)) {
                return;
            }
            nowTheme = theme_tv.getText().toString();
            if (TextUtil.isEmpty(nowTheme)) {
                ConfToasty.error(getString(R.string.tip_conference_name_can_not_empty));
                return;
            }
            List<ConfMember> members = new ArrayList<ConfMember>();
            // Disabled to block a second request while one is pending; every result branch in the
            // create and update callbacks enables it again.
            confirm.setEnabled(false);
            if (null == netConference) {
                // The member list is always empty here; no members are collected on this screen.
                createReserConf(members);
            } else {
                updateReserConf();
            }

        } else if (id == R.id.time_view) {
            showTimePicker();

        } else if (id == R.id.duration_tv) {
            showDurationDialog();

        } else if (id == R.id.text_right) {
            if (netConference == null) {
                return;
            }
            buildTipDialog();
        } else if (id == R.id.conf_meeting_reser_back) {
            finish();

        }
    }

    /**
     * 创建会议
     *
     * @param members 会议成员
     */
    private void createReserConf(List<ConfMember> members) {
        // Sends the theme, start time, duration from getConfDuration and the join state built from
        // both switches. The listener reports an HTTP-style reason code.
        ConfMeetingMgr.getManager().reservePhoneMeeting(members, theme_tv.getText().toString(), appointmentTime, getConfDuration()
                , ConferenceHelper.getJoinState(enter_voice.isChecked(), enter_video.isChecked()), new OnReserResultListener() {
                    @Override
                    public void onCreateResult(int reason, ECConferenceInfo conference) {
                        confirm.setEnabled(true);

                        if (200 == reason) {
                            // 创建成功
                            ConfToasty.success(getString(R.string.reserve_conference_success));
                            RongXinApplicationContext.sendBroadcast("com.yuntongxun.action.intent.refresh_conf_now_list");
                            Intent intent = new Intent(CreateReserConfActivity.this, NewConfDetailActivity.class);
                            // The detail screen gets the new conference id, and the creator under
                            // its name key.
                            intent.putExtra("newConfDetailActivity_conference_id", conference.getConferenceId());
                            intent.putExtra("newConfDetailActivity_conference_name", conference.getCreator());
                            startActivity(intent);
                            // Closing is delayed by 1000 ms, after the detail screen has been
                            // started.
                            ECHandlerHelper.postDelayedRunnOnUI(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            }, 1000);
                        } else if (reason == 814015) {
                            correctTime();
                        } else {
                            ConfToasty.error(getString(R.string.create_conf_fail) + ' ' + reason);
                        }

                    }
                });

    }

    private void updateReserConf() {
        // The theme is blanked when it equals beforeTheme. The time becomes -1 when its formatted
        // minute equals the original start. The success callback checks both markers to decide
        // whether to refresh the list.
        if (nowTheme.equals(beforeTheme)) {
            nowTheme = "";
        }

        if (TimePickerUtil.format(new Date(appointmentTime), "yyyy-MM-dd HH:mm").equals(beforeStartTime)) {
            appointmentTime = -1;
        }


        // Passes null for the two unused fields and -1 for a duration whose text matches
        // beforeDuration.
        ConferenceService.updateMeeting(netConference.getConferenceId(), null, nowTheme, null, ConferenceHelper.getJoinState(enter_voice.isChecked(), enter_video.isChecked())
                , appointmentTime, getConfDuration(), new OnReserResultListener() {
                    @Override
                    public void onCreateResult(int reason, ECConferenceInfo conference) {
                        confirm.setEnabled(true);
                        if (200 == reason) {
                            // 更新成功
                            ConfToasty.success(getString(R.string.update_conference_success));
                            if (nowTheme.length() > 0 || appointmentTime != -1) {//如果有更新主题或者更新时间,则会议列表进行刷新
                                RongXinApplicationContext.sendBroadcast("com.yuntongxun.action.intent.refresh_conf_now_list");
                            }
                            finish();
                        } else if (reason == 814015) {
                            correctTime();
                        } else {
                            ConfToasty.error(getString(R.string.update_conference_failed) + reason);
                        }
                    }
                });

    }

    /**
     * Used both for a past pick in the time picker and for the 814015 server result. The new time
     * is now plus 60 seconds, not rounded; only the displayed text drops the seconds.
     */
    private void correctTime() {
        ConfToasty.error(getString(R.string.tip_conference_start_time));
        // 取当前时间推后1分钟
        final Date date = new Date(System.currentTimeMillis() + 60 * 1000);
        appointmentTime = date.getTime();
        timeTv.setText(TimePickerUtil.format(date, "yyyy-MM-dd HH:mm"));
    }

    /**
     * 弹出取消会议提示框
     */
    private void buildTipDialog() {
        RXAlertDialog.Builder builder = new RXAlertDialog.Builder(this);
        builder.setMessage(R.string.phone_conf_cancel_tip);
        builder.setPositiveButton(R.string.app_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //取消预约会议
                ConferenceService.disMeeting(netConference.getConferenceId(), false, new OnActionResultCallBack() {
                    @Override
                    public void onActionResult(int result) {
                        if (result == 200) {
                            ConfToasty.success(getString(R.string.cancel_conference_success));
                            RongXinApplicationContext.sendBroadcast("com.yuntongxun.action.intent.refresh_conf_list");
                            finish();
                        } else {
                            ConfToasty.error(getString(R.string.cancel_conference_failed) + result);
                        }
                    }
                });
            }
        });
        builder.setNegativeButton(R.string.app_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * 时长选择
     */
    private void showDurationDialog() {
        // The dialog is built with 5; picking hour 5 forces the minutes to 0, so 5 hours is the
        // longest duration this screen can produce.
        final DurationSelector picker = new DurationSelector(CreateReserConfActivity.this, getString(R.string.ytx_select_conference_duration),
                5, new DurationSelector.OnConfirmResultListener() {
            @Override
            public void onConfirmResult(int hour, int min) {
                selectedHour = hour;
                if (hour == 5) {
                    min = 0;
                }
                selectedMinute = min;
                final StringBuilder builder = new StringBuilder();
                // Builds text such as 1 hour 15 minutes for hour 1 and minute 15, and leaves out
                // any part that is zero.
                if (selectedHour > 0) {
                    builder.append(selectedHour).append(getString(R.string.ytx_select_conference_duration_hour));
                }
                if (selectedMinute > 0) {
                    builder.append(selectedMinute).append(getString(R.string.ytx_select_conference_duration_minute));
                }

                // A zero pick shows 30 minutes, matching the 30 that getConfDuration returns when
                // both values are zero.
                if (hour == 0 && min == 0) {
                    builder.append(30).append(getString(R.string.ytx_select_conference_duration_minute));
                }

                duration_tv.setText(builder.toString());
            }
        });

        picker.show();
    }


    private void showTimePicker() {
        TimeSelector timeSelector = new TimeSelector(this, new TimeSelector.ResultHandler() {
            @Override
            public void handle(final String time) {
                Date timeToDate = TimePickerUtil.parse(time, "yyyy-MM-dd HH:mm");
                // Picks earlier than the current moment are not kept; correctTime replaces them
                // with now plus one minute.
                if (timeToDate.getTime() < System.currentTimeMillis()) {
                    correctTime();
                    return;
                }
                appointmentTime = timeToDate.getTime();

                timeTv.setText(TimePickerUtil.format(timeToDate, "yyyy-MM-dd HH:mm"));
            }
        }, TimePickerUtil.format(new Date(), "yyyy-MM-dd HH:mm"), TimePickerUtil.format(getNextDay(new Date(System.currentTimeMillis())), "yyyy-MM-dd HH:mm"));
        timeSelector.setMode(TimeSelector.MODE.YMDHM);
        timeSelector.show();
    }

    // 获取100天后的日期
    private Date getNextDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, 100);
        return calendar.getTime();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d(TAG, "onActivityResult: requestCode=" + requestCode + ", resultCode=" + resultCode + ", data=" + data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here, so the finish and keyboard hide run instead of the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            hideSoftKeyboard();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected boolean isEnableSwipe() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    /**
     * Returns -1 when the shown text still equals beforeDuration, which is null on the create
     * path, so that branch applies only when editing. Otherwise the result is hour times 60 plus
     * minutes: 1 hour 15 gives 75. A 0 and 0 pick gives 30.
     */
    public int getConfDuration() {
        if (duration_tv.getText().toString().equals(beforeDuration)) {
            return -1;
        } else {
            int duration = selectedHour * 4 * 15 + selectedMinute;
            return duration == 0 ? 30 : duration;
        }
    }

    /**
     * Formats minutes for display. For example, 45 gives 45 minutes, 90 gives 1 hour 30 minutes,
     * and 120 gives 2 hours with no minute part. Values under 60, including 0, take the
     * minutes-only branch.
     */
    public String getConfDurationText(int duration) {
        if (duration < 60) {
            return duration + getString(R.string.ytx_select_conference_duration_minute);
        }
        StringBuilder builder = new StringBuilder();
        int hour = duration / 60;
        int min = duration % 60;
        if (hour > 0) {
            builder.append(hour).append(getString(R.string.ytx_select_conference_duration_hour));
        }
        if (min > 0) {
            builder.append(min).append(getString(R.string.ytx_select_conference_duration_minute));
        }
        return builder.toString();
    }
}
