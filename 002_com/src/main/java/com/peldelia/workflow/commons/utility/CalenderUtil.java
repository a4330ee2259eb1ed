package com.peldelia.workflow.commons.utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Time helpers of the workflow engine. Times are kept as strings of the pattern
 * yyyyMMddHHmmss (time_pattern), durations and points in time as milliseconds.
 */
public class CalenderUtil {

	/** Pattern of the time strings stored by the engine, such as "20240102030405". */
	public static final String time_pattern = "yyyyMMddHHmmss";

	/** Pattern of times shown to a reader. */
	private static final String split_time_pattern = "yyyy-MM-dd HH:mm:ss";

	/**
	 * Longs, so getPeriodLong's int arguments are multiplied as long and large day counts do not
	 * overflow int.
	 */
	private static final long MINUTE = 60L * 1000L;

	private static final long HOUR = 60L * MINUTE;

	private static final long DAY = 24L * HOUR;

	protected CalenderUtil() {
	}

	public static long getCurrentTime() {
		return System.currentTimeMillis();
	}

	/** The current time as yyyyMMddHHmmss. */
	public static String getCurrentTimeString() {
		return getTimeString(getCurrentTime());
	}

	/** The time as yyyyMMddHHmmss. */
	public static String getTimeString(long time) {
		return getFormatedTimeString(time, time_pattern);
	}

	/** The time with separators, as yyyy-MM-dd HH:mm:ss. */
	public static String getSpitTimeString(long time) {
		return getFormatedTimeString(time, split_time_pattern);
	}

	/** The time as yyyy-MM-dd HH:mm:ss, for messages. */
	public static String getTimeDescription(long time) {
		return getFormatedTimeString(time, split_time_pattern);
	}

	public static String getFormatedTimeString(long time, String pattern) {
		// A new SimpleDateFormat per call, because one instance cannot be shared between threads.
		// It uses the JVM's default time zone.
		return new SimpleDateFormat(pattern).format(new Date(time));
	}

	/** Parses a yyyyMMddHHmmss time string into milliseconds. */
	public static long getTime(String time) throws ParseException {
		if (time == null) {
			throw new ParseException("time is null", 0);
		}
		// DateFormat.parse reads from the start and ignores any text left after the pattern.
		return new SimpleDateFormat(time_pattern).parse(time.trim()).getTime();
	}

	/**
	 * Parses a time string of the pattern into milliseconds; text that does not parse throws
	 * IllegalArgumentException.
	 */
	public static long parseTimeString(String time, String pattern) {
		try {
			if (time == null) {
				throw new ParseException("time is null", 0);
			}
			return new SimpleDateFormat(pattern).parse(time.trim()).getTime();
		} catch (ParseException e) {
			throw new IllegalArgumentException("time [" + time + "] does not match " + pattern, e);
		}
	}

	/** A period of days, hours and minutes in milliseconds. */
	public static long getPeriodLong(int day, int hour, int minute) {
		// Example: getPeriodLong(1, 2, 30) = 86400000 + 7200000 + 1800000 = 95400000.
		return day * DAY + hour * HOUR + minute * MINUTE;
	}

	/** A period of days, hours and minutes in milliseconds. */
	public static long getTimeLongFromDHM(int day, int hour, int minute) {
		return getPeriodLong(day, hour, minute);
	}

	/** Whole days in the period. */
	public static long getDays(long period) {
		return period / DAY;
	}

	/** Whole hours in the period. */
	public static long getHours(long period) {
		return period / HOUR;
	}

	/** Whole minutes in the period. */
	public static long getMinutes(long period) {
		return period / MINUTE;
	}

	/** Describes a period as days, hours and minutes, such as "17d 23h 5m". */
	public static String getDHM(long period) {
		// Each unit takes the remainder after the larger one, and seconds are dropped. 95400000
		// gives "1d 2h 30m"; -95400000 gives "-1d -2h -30m", since division truncates toward zero.
		long day = getDays(period);
		long hour = getHours(period - day * DAY);
		long minute = getMinutes(period - day * DAY - hour * HOUR);
		return day + "d " + hour + "h " + minute + "m";
	}

	/** Hour of the day (0-23) of the point in time. */
	public static int getHour24OfTime(long time) {
		return field(time, Calendar.HOUR_OF_DAY);
	}

	/** Minute of the hour of the point in time. */
	public static int getMiniteOfTime(long time) {
		return field(time, Calendar.MINUTE);
	}

	/** Second of the minute of the point in time. */
	public static int getSecondOfTime(long time) {
		return field(time, Calendar.SECOND);
	}

	private static int field(long time, int field) {
		// The default time zone applies, so the fields follow the server's local time.
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		return c.get(field);
	}
}
