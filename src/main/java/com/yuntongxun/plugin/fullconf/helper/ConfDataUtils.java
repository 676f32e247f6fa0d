/*
 * Parses date strings and classifies them relative to the current day. isToday parses "yyyy-MM-dd
 * HH:mm:ss" strings through toDate and compares the two calendar days as date-only text. IsToday,
 * isTomorrow, isThisWeek and IsYesterday take "yyyy-MM-dd" strings, parse them with getDateFormat
 * and test the day offset returned by computTime. Every formatter is held per thread in a
 * ThreadLocal because SimpleDateFormat keeps mutable state while parsing and formatting.
 */
package com.yuntongxun.plugin.fullconf.helper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ConfDataUtils {
	private final static ThreadLocal<SimpleDateFormat> dateFormater = new ThreadLocal<SimpleDateFormat>() {
		@Override
		protected SimpleDateFormat initialValue() {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		}
	};
	private final static ThreadLocal<SimpleDateFormat> dateFormater2 = new ThreadLocal<SimpleDateFormat>() {
		@Override
		protected SimpleDateFormat initialValue() {
			return new SimpleDateFormat("yyyy-MM-dd");
		}
	};

	/**
	 * Returns false when sdate does not parse, including date-only strings that lack the time
	 * part.
	 */
	public static boolean isToday(String sdate) {
		boolean b = false;
		Date time = toDate(sdate);
		Date today = new Date();
		if (time != null) {
			String nowDate = dateFormater2.get().format(today);
			String timeDate = dateFormater2.get().format(time);
			if (nowDate.equals(timeDate)) {
				b = true;
			}
		}
		return b;
	}

	/**
	 * 将字符串转位日期类型
	 */
	public static Date toDate(String sdate) {
		try {
			return dateFormater.get().parse(sdate);
		} catch (ParseException e) {
			return null;
		}
	}
	
	/**
	 * Needs date-only input; an offset of 0 means the same calendar day.
	 */
	public static boolean IsToday(String strTime)
	{
		int n = computTime(strTime);
		if(n == 0){
			return true;
		}else{
			return  false;
		 }
	}
	public static boolean isTomorrow(String strTime) {
		int n = computTime(strTime);
		if(n == 1){
			return true;
		}else{
			return  false;
		}
	}
	/**
	 * Any offset above -7 passes, so the last six days, today and every future date all count.
	 */
	public static boolean isThisWeek(String strTime) {
		int n = computTime(strTime); // days
		if(n > -7){
			return true;
		}else{
			return  false;
		}
	}
	public   static  boolean IsYesterday(String strTime) {
		int  n=computTime(strTime);
		if(n==-1){
			return true;
		}else{
			return  false;
		}
	}
	/**
	 * Returns the target's day-of-year minus today's, e.g. day 46 against today's day 45 gives 1.
	 * When the years differ it returns the whole-day difference between the two dates.
	 */
	private static int computTime(String strTime) {
		Calendar now = Calendar.getInstance();
		now.setTime(new Date(System.currentTimeMillis()));
		Calendar c = Calendar.getInstance();
		Date datetime = null;
		try {
			datetime = getDateFormat().parse(strTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		c.setTime(datetime);
		int sy = c.get(Calendar.YEAR);
		int ey = now.get(Calendar.YEAR);
		// The 100 is always overwritten by one of the two branches.
		int n = 100;
		if (sy == ey) {
			n = c.get(Calendar.DAY_OF_YEAR) - now.get(Calendar.DAY_OF_YEAR);
		} else {
			// The parsed date-only value is already at midnight, so this also moves now to
			// midnight. Rounding absorbs a one-hour daylight-saving shift. For example, the last
			// day of one year against the first day of the next gives 86400000 / 86400000.0 = 1.
			now.set(Calendar.HOUR_OF_DAY, 0);
			now.set(Calendar.MINUTE, 0);
			now.set(Calendar.SECOND, 0);
			now.set(Calendar.MILLISECOND, 0);
			n = (int) Math.round((c.getTimeInMillis() - now.getTimeInMillis()) / 86400000.0);
		}
		return n;
	}
	static private ThreadLocal<SimpleDateFormat> DateLocal = new ThreadLocal<SimpleDateFormat>();
	public static SimpleDateFormat getDateFormat() {
		if (null == DateLocal.get()) {
			// Created lazily, once per thread, with a fixed Locale.CHINA.
			DateLocal.set(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA));
		}
		return DateLocal.get();
	}
}
