/*
 * Describes one working calendar: its default working periods, per-date period overrides and
 * per-date workday flags, all keyed by a day's start in epoch milliseconds. CalendarBase fills the
 * maps through the package-private setters. Callers then ask for a day's TimePeriods, its total
 * work time, whether it is a workday and the neighbouring workday. TimePeriod arrays are built on
 * first request and memoized per day in a plain HashMap.
 */
package com.peldelia.workflow.bizresource.utils.calendar;

import java.util.Calendar;
import java.util.HashMap;

/**
 * 描述日历.
 * 
 * 
 */
public class CalendarDefine {

	public static long ONE_MINUTE = 60000;

	public static long ONE_HOUR = ONE_MINUTE * 60;

	/**
	 * 24 × 3,600,000 = 86,400,000 ms.
	 */
	public static long ONE_DAY = ONE_HOUR * 24;

	private String calendarId;

	private PeriodDefine[] defaultPeriodDefine;

	private HashMap date2PeriodDefine; // 缓存某一天的PeriodDefine

	private HashMap date2TimePeriod; // 缓存某一天的TimePeriod

	private HashMap date2Flag; //是否是非工作日

	public CalendarDefine(String calendarId, PeriodDefine[] defaultPeriodDefine) {
		this.calendarId = calendarId;
		this.defaultPeriodDefine = defaultPeriodDefine;
		// initial
		this.date2PeriodDefine = new HashMap();
		this.date2TimePeriod = new HashMap();
		this.date2Flag = new HashMap();
	}

	public String getCalendarId() {
		return calendarId;
	}

	// * 工作时间段

	public PeriodDefine[] getDefaultPeriodDefine() {
		return this.defaultPeriodDefine;
	}

	public PeriodDefine[] getPeriodDefine(long lDate) {
		// 目前未考虑源数据，在加载时已经将周期定义处理好
		PeriodDefine[] arr = (PeriodDefine[]) this.date2PeriodDefine.get(new Long(lDate));
		// An empty override counts as no override, so a date cannot be given zero periods this
		// way.
		if (arr == null || arr.length <= 0) {
			// 缺省
			return this.getDefaultPeriodDefine();
		}
		return arr;
	}

	public TimePeriod[] getTimePeriod(long lDate) {
		Long ld = new Long(lDate);
		Object obj = this.date2TimePeriod.get(ld);
		if (obj == null) {
			PeriodDefine[] arrDef = this.getPeriodDefine(lDate);
			int len = arrDef.length;
			TimePeriod[] arr = new TimePeriod[len];
			for (int i = 0; i < len; i++) {
				arr[i] = new TimePeriod(lDate, arrDef[i]);
			}
			// Kept for the life of this object; CalendarBase holds the object in its static cache,
			// so the array persists until destroyCache.
			this.date2TimePeriod.put(ld, arr);
			return arr;
		}
		return (TimePeriod[]) obj;
	}

	public long getWorkTime(long lDate) {
		TimePeriod[] arrPeriod = this.getTimePeriod(lDate);
		long total = 0;
		for (int i = 0; i < arrPeriod.length; i++) {
			TimePeriod tp = arrPeriod[i];
			total += tp.getTimeInterval();
		}
		return total;
	}

	// * 工作日定义

	/**
	 * 是否为工作日
	 * 
	 */
	public boolean isWorkday(long lDate) {
		String flag = (String) this.date2Flag.get(new Long(lDate));
		// Flags are compared as strings; no flag, or a value other than "0" or "1", falls through
		// to the weekday rule below, which uses the default time zone.
		if ("0".equals(flag)) { // 0=是工作日
			return true;
		}
		if ("1".equals(flag)) { // 1=不是工作日
			return false;
		}
		//周日=1，周六=7
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(lDate);
		int day = cal.get(Calendar.DAY_OF_WEEK);
		if (day > 1 && day < 7) { //周一-周五
			return true;
		} else { //周六 周日
			return false;
		}

	}

	/**
	 * 根据给定的时间获得下一个工作日开始时间第一个时间点.
	 * 
	 */
	public long nextWorkday(final long ld) {
		// 默认以1天
		long l = ld;
		Calendar cal = Calendar.getInstance();
		// Always moves at least one day, so passing a workday returns the following one. Example:
		// a Friday start checks Saturday (7) and Sunday (1), rejects both, and returns Monday at
		// the same time of day.
		do {
			// Adds one calendar day, keeping the local time of day across daylight-saving changes.
			cal.setTimeInMillis(l);
			cal.add(Calendar.DAY_OF_MONTH, 1);
			l = cal.getTimeInMillis();
		} while (!isWorkday(l));
		return l;
	}

	/**
	 * 根据给定的时间获得前一个工作日开始时间第一个时间点.
	 * 
	 */
	public long previousWorkday(final long ld) {
		// 默认以1天
		long l = ld;
		Calendar cal = Calendar.getInstance();
		do {
			cal.setTimeInMillis(l);
			cal.add(Calendar.DAY_OF_MONTH, -1);
			l = cal.getTimeInMillis();
		} while (!isWorkday(l));

		return l;
	}

	// 以下API非公开

	/**
	 * 设置某一天的工作时间定义.
	 * 
	 */
	void setPeriodDefineOfDate(long lDate, PeriodDefine[] arrPeriodDefine) {
		this.date2PeriodDefine.put(new Long(lDate), arrPeriodDefine);
	}

	/**
	 * 设置某一天是否为工作日.
	 * 
	 */
	void setDateFlag(long lDate, String flag) {
		this.date2Flag.put(new Long(lDate), flag);
	}

}
