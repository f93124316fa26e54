/*
 * Parses, formats and compares date strings and millisecond times for display, all through one
 * helper that builds a new China-locale SimpleDateFormat on each call. Parse failures never throw:
 * string results fall back to the input text or an empty string, and number results fall back to 0
 * or -1. Comparisons with today use startOfToday, which is midnight of the phone's current day.
 */
package com.dalberen.qinzhou.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具。参数里的格式为null或""时使用"yyyy-MM-dd"。
 */
public class DeerDateUtil {
	private static final String DEFAULT_FORMAT = "yyyy-MM-dd";
	private static final String[] WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
	private static final String[] WEEK_DAYS_SHORT = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
	private static final long DAY = 24L * 60 * 60 * 1000;

	private static SimpleDateFormat format(String pattern) {
		// A new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe.
		return new SimpleDateFormat(TextUtils.isEmpty(pattern) ? DEFAULT_FORMAT : pattern, Locale.CHINA);
	}

	/** 当前时间 "yyyy-MM-dd HH:mm:ss" */
	public static String getCurrentDate() {
		return format("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** 当前日期 "yyyy-MM-dd" */
	public static String getCurrentDate2() {
		return format(DEFAULT_FORMAT).format(new Date());
	}

	/** Parses date with pattern; null when it can't be read. */
	public static Date getDate(String date, String pattern) {
		if (TextUtils.isEmpty(date)) {
			return null;
		}
		try {
			// SimpleDateFormat is lenient by default, so an out-of-range field such as month 13
			// rolls over into the next year instead of failing.
			return format(pattern).parse(date);
		} catch (ParseException e) {
			return null;
		}
	}

	/** Formats a time in milliseconds with pattern. */
	public static String getDate(long time, String pattern) {
		return format(pattern).format(new Date(time));
	}

	public static String getDate(long time) {
		return getDate(time, null);
	}

	/** Reads date with fromPattern and writes it with toPattern; date itself when unreadable. */
	public static String getDateString(String date, String fromPattern, String toPattern) {
		Date d = getDate(date, fromPattern);
		// Unreadable input comes back unchanged, so the caller always has text to show.
		return d == null ? date : format(toPattern).format(d);
	}

	/** Reads date (text in pattern, or milliseconds) and writes it in pattern. */
	public static String praseDateForHL(String date, String pattern) {
		// Text made only of nine or more digits is read as epoch milliseconds; any other text is
		// parsed with pattern and written back out in it.
		if (date != null && date.matches("\\d{9,}")) {
			return getDate(Long.parseLong(date), pattern);
		}
		return getDateString(date, pattern, pattern);
	}

	/** Whether date lies after now. */
	public static boolean isAfterTime(String date, String pattern) {
		Date d = getDate(date, pattern);
		return d != null && d.after(new Date());
	}

	/** Whether date is a day before today (today itself is not). */
	public static boolean isBeforeTimeExceptToday(String date, String pattern) {
		Date d = getDate(date, pattern);
		// Compares with midnight today, so any time on today's date does not count as before.
		return d != null && d.before(startOfToday().getTime());
	}

	/**
	 * Compares two dates: 0 the same, 1 the first is later, 2 the second is later; -1 when
	 * either can't be read.
	 */
	public static int compareDate(String first, String second, String pattern) {
		Date a = getDate(first, pattern);
		Date b = getDate(second, pattern);
		if (a == null || b == null) {
			return -1;
		}
		int c = a.compareTo(b);
		// Maps the sign of compareTo onto 1 and 2, keeps 0 for equal dates, and leaves -1 for
		// unreadable input.
		return c == 0 ? 0 : (c > 0 ? 1 : 2);
	}

	/** Whole years from date (a birthday) till today: the age; 0 when unreadable. */
	public static int compareYearDate(String date, String pattern) {
		Date d = getDate(date, pattern);
		if (d == null) {
			return 0;
		}
		Calendar birth = Calendar.getInstance();
		birth.setTime(d);
		Calendar now = Calendar.getInstance();
		int years = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
		// Subtracts one year when this year's birthday hasn't come yet by day of year: born on day
		// 200, today day 150, 30 calendar years apart gives 29.
		if (now.get(Calendar.DAY_OF_YEAR) < birth.get(Calendar.DAY_OF_YEAR)) {
			years--;
		}
		return years;
	}

	/** The week of pregnancy today for a due date ("yyyy-MM-dd"): 40 weeks end on the due date. */
	public static int comparePredictedWeek(String predictDate) {
		Date due = getDate(predictDate, null);
		if (due == null) {
			return 0;
		}
		// Counts whole days from midnight today to the due date; with the due date 14 days ahead,
		// (280 - 14) / 7 gives week 38, and on the due date itself the result is 40.
		long daysLeft = (due.getTime() - startOfToday().getTimeInMillis()) / DAY;
		return (int) ((280 - daysLeft) / 7);
	}

	/** date (in pattern) moved by days, in pattern. */
	public static String getDateAfterDay(String date, String pattern, int days) {
		return getDateAfterDays(date, days, pattern);
	}

	public static String getDateAfterDays(String date, int days, String pattern) {
		Date d = getDate(date, pattern);
		if (d == null) {
			return date;
		}
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		// Calendar.add carries over month and year ends, so 3 days after the 30th of a 31-day
		// month lands on the 2nd.
		c.add(Calendar.DAY_OF_MONTH, days);
		return format(pattern).format(c.getTime());
	}

	/** "星期一" .. "星期日" for date. */
	public static String getDayOfWeek(String date, String pattern) {
		return weekDay(date, pattern, WEEK_DAYS);
	}

	/** "周一" .. "周日" for date. */
	public static String getWeekForQZ(String date, String pattern) {
		return weekDay(date, pattern, WEEK_DAYS_SHORT);
	}

	private static String weekDay(String date, String pattern, String[] names) {
		Date d = getDate(date, pattern);
		if (d == null) {
			return "";
		}
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, which is why both arrays start
		// with Sunday and are indexed with one subtracted.
		return names[c.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/** Today's day of the month. */
	public static int getDayOfMonth() {
		return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	}

	public static int getDayOfMonth(String date, String pattern) {
		Date d = getDate(date, pattern);
		if (d == null) {
			return 0;
		}
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		return c.get(Calendar.DAY_OF_MONTH);
	}

	/** This month, 1 to 12. */
	public static int getMonth() {
		return Calendar.getInstance().get(Calendar.MONTH) + 1;
	}

	/** minutes as "X小时Y分钟", or "Y分钟" under an hour. */
	public static String getTimeStr(int minutes) {
		// 135 gives "2小时15分钟" and 45 gives "45分钟"; zero minutes still print after whole hours, so
		// 120 gives "2小时0分钟".
		int h = minutes / 60;
		int m = minutes % 60;
		return h > 0 ? h + "小时" + m + "分钟" : m + "分钟";
	}

	/** seconds as "mm:ss". */
	public static String calculateMinSecNoLong(long seconds) {
		// Negative input shows as "00:00"; 125 gives "02:05", and minutes past 99 print more
		// digits, so 6000 seconds gives "100:00".
		long s = Math.max(seconds, 0);
		return String.format(Locale.CHINA, "%02d:%02d", s / 60, s % 60);
	}

	private static Calendar startOfToday() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}
}
