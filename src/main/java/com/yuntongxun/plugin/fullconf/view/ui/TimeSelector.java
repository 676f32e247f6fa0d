/*
 * Lets the user pick a date between a start and an end moment, and in YMDHM mode a time after it,
 * then hands the result to a callback as text in the same pattern the bounds were given in. show
 * opens a date dialog limited to the range. Its answer either goes straight to result or first
 * opens a 24-hour time dialog. result clamps the choice into the range before formatting it. The
 * mode is read when the date is chosen, so setMode takes effect for a dialog that is already open.
 */
package com.yuntongxun.plugin.fullconf.view.ui;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 在 startDate 与 endDate(yyyy-MM-dd HH:mm) 之间选日期, YMDHM 时再选时分, 结果以 yyyy-MM-dd HH:mm 返回
 */
public class TimeSelector {

    public interface ResultHandler {
        void handle(String time);
    }

    public enum MODE {
        YMD, YMDHM
    }

    private static final String FORMAT = "yyyy-MM-dd HH:mm";

    private final Context context;
    private final ResultHandler handler;
    private final Calendar start = Calendar.getInstance();
    private final Calendar end = Calendar.getInstance();
    private MODE mode = MODE.YMD;

    public TimeSelector(Context context, ResultHandler resultHandler, String startDate, String endDate) {
        this.context = context;
        this.handler = resultHandler;
        SimpleDateFormat format = new SimpleDateFormat(FORMAT, Locale.getDefault());
        try {
            start.setTime(format.parse(startDate));
            end.setTime(format.parse(endDate));
        } catch (ParseException e) {
            // If either string fails to parse, end becomes now plus 100 days. start keeps the
            // current time when startDate failed, or startDate's value when only endDate failed.
            end.add(Calendar.DAY_OF_MONTH, 100);
        }
    }

    public void setMode(MODE mode) {
        this.mode = mode;
    }

    public void show() {
        // Works on a copy so start keeps its value; the picked date carries start's hour and
        // minute, which also seed the time dialog.
        final Calendar picked = (Calendar) start.clone();
        DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                picked.set(year, month, day);
                if (mode != MODE.YMDHM) {
                    result(picked);
                    return;
                }
                new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hour, int minute) {
                        picked.set(Calendar.HOUR_OF_DAY, hour);
                        picked.set(Calendar.MINUTE, minute);
                        result(picked);
                    }
                }, picked.get(Calendar.HOUR_OF_DAY), picked.get(Calendar.MINUTE), true).show();
            }
        }, start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
        dialog.getDatePicker().setMinDate(start.getTimeInMillis() - 1000);
        dialog.getDatePicker().setMaxDate(end.getTimeInMillis());
        dialog.show();
    }

    private void result(Calendar picked) {
        // The time of day is inherited or chosen apart from the date, so a choice can slip outside
        // the range. For example, picking 09:30 on the start day when start is at 10:00 returns
        // start itself, and the end day with start's later hour returns end.
        if (picked.after(end)) {
            picked.setTime(end.getTime());
        } else if (picked.before(start)) {
            picked.setTime(start.getTime());
        }
        handler.handle(new SimpleDateFormat(FORMAT, Locale.getDefault()).format(picked.getTime()));
    }
}
