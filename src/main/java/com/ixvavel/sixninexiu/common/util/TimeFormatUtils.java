/*
 * Turns timestamps into Chinese relative or formatted time labels. getRelativeTime and
 * getChatTimeLabel take seconds since the epoch, subtract them from the current time, and pass
 * milliseconds to the format helpers. All formatting uses the device's default time zone.
 */
package com.ixvavel.sixninexiu.common.util;

import android.annotation.SuppressLint;
import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class TimeFormatUtils
{
	public static final String DATE_TIME_PATTERN = "yyyy年MM月dd日  HH:mm";
	private static final int SECONDS_PER_YEAR = 31536000;
	private static final int SECONDS_PER_MONTH = 2592000;
	private static final int TWO_DAYS_SECONDS = 172800;
	private static final int SECONDS_PER_DAY = 86400;
	private static final int SECONDS_PER_HOUR = 3600;
	private static final int HALF_HOUR_SECONDS = 1800;
	private static final int TWENTY_MINUTES_SECONDS = 1200;
	private static final int TEN_MINUTES_SECONDS = 600;
	private static final int FIVE_MINUTES_SECONDS = 300;
	private static final int SECONDS_PER_MINUTE = 60;

	public static String getRelativeTime(long timestamp)
	{

		long nowTimeSince = System.currentTimeMillis() / 1000L;
		// Every threshold is strictly greater-than, so a gap of exactly 60 s still gives the
		// just-now label and 7200 s gives 2 hours. Months count as 30 days and years as 365. A
		// future timestamp gives a negative gap and falls through to the just-now label.
		long timeGap = nowTimeSince - timestamp;
		System.out.println("timeGap: " + timeGap);

		if (timeGap > SECONDS_PER_YEAR)
			return timeGap / SECONDS_PER_YEAR + "年前";
		if (timeGap > SECONDS_PER_MONTH)
			return timeGap / SECONDS_PER_MONTH + "个月前";
		if (timeGap > SECONDS_PER_DAY)
			return timeGap / SECONDS_PER_DAY + "天前";
		if (timeGap > SECONDS_PER_HOUR)
			return timeGap / SECONDS_PER_HOUR + "小时前";
		if (timeGap > SECONDS_PER_MINUTE) {
			return timeGap / SECONDS_PER_MINUTE + "分钟前";
		}

		return "刚刚";
	}

	public static String getChatTimeLabel(long timestamp)
	{
		long currentDate = System.currentTimeMillis() / 1000L;
		long gap = currentDate - timestamp;

		if (gap > SECONDS_PER_YEAR) {
			return formatDateTime(1000L * timestamp);
		}
		if (gap > TWO_DAYS_SECONDS) {
			return formatMonthDay(1000L * timestamp);
		}
		if (gap > SECONDS_PER_DAY)
		{
			// For gaps of 24 to 48 hours, if the gap exceeds the seconds elapsed since midnight + 24 h,
			// the time falls before yesterday. For example, at 09:00 a 35 h gap exceeds 33 h, so the
			// month-day form is used.
			Date now = new Date(1000L * currentDate);
			long secondsSinceMidnight = getHourOfDay(1000L * currentDate) * SECONDS_PER_HOUR + now.getMinutes() * SECONDS_PER_MINUTE + now.getSeconds();
			if (gap > secondsSinceMidnight + SECONDS_PER_DAY) {
				return formatMonthDay(1000L * timestamp);
			}
			return "昨天 " + formatTime(1000L * timestamp);
		}
		// For gaps between one and 24 hours, the calendar day decides: the same day gives the
		// today form and an earlier day gives the yesterday form.
		if (gap > SECONDS_PER_HOUR) {
			if (DateUtils.isToday(1000L * timestamp))
			{
				return "今天 " + formatTime(1000L * timestamp);
			}
			return "昨天 " + formatTime(1000L * timestamp);
		}
		// Under an hour the labels round up to fixed steps. For example, a 25-minute gap (1500 s)
		// shows the half-hour label and a 7-minute gap (420 s) shows the 10-minute label.
		if (gap > HALF_HOUR_SECONDS) {
			return "1小时前";
		}
		if (gap > TWENTY_MINUTES_SECONDS) {
			return "半小时前";
		}
		if (gap > TEN_MINUTES_SECONDS) {
			return "20分钟前";
		}
		if (gap > FIVE_MINUTES_SECONDS) {
			return "10分钟前";
		}
		if (gap > SECONDS_PER_MINUTE) {
			return "5分钟前";
		}
		return "刚刚";
	}

	/**
	 * 获取时间 是几分钟还是 几个小时
	 */
	public static String getDurationText(long time)
	{
		// Input is in seconds and division truncates: 5400 gives 1 hour, and 60 or less gives 1
		// minute.
		if (time > SECONDS_PER_HOUR) {
			return time / SECONDS_PER_HOUR + "小时";
		}
		if (time > SECONDS_PER_MINUTE) {
			return time / SECONDS_PER_MINUTE + "分钟";
		}
		return "1分钟";
	}

	/**
	 * 获取对应时间戳的时间字符串
	 */
	public static String formatFullDate(long time)
	{
		// Takes milliseconds; creating a formatter on each call means no SimpleDateFormat instance
		// is shared between threads.
		return new SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(new Date(time));
	}

	/**
	 * 时间对应时间戳的时间字符串
	 */
	public static String formatTime(long time)
	{
		return new SimpleDateFormat("HH:mm").format(new Date(time));
	}

	/**
	 * 获取对应时间戳的月-日 时:分时间字符串
	 */
	public static String formatMonthDay(long stamp)
	{
		return new SimpleDateFormat("MM-dd HH:mm").format(new Date(stamp));
	}

	/**
	 * 获取对应时间戳的年月日时分时间字符串
	 */
	public static String formatDateTime(long stamp)
	{
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(stamp));
	}

	public static int getHourOfDay(long timestamp)
	{
		Date date = new Date(timestamp);
		return date.getHours();
	}
}
