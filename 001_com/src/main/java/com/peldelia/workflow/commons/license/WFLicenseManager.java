/*
 * Decides once whether the workflow component is licensed and caches that in static fields;
 * compare and dateLength do day arithmetic on epoch milliseconds for licence periods.
 */
package com.peldelia.workflow.commons.license;

import com.peldelia.ext.common.l7e.ImprimaturMgr;

import java.util.Calendar;

/**
 * BPS授权管理器
 */
public class WFLicenseManager {

	private static boolean init = false;

	private static boolean valid = false;
	
	private static String WF_COMP_NAME = "Lib/Workflow"; 

	public static synchronized boolean isValid() {
		if (init) {
			return valid;
		}
		// Only the first call runs the check, and synchronization makes it run once; a false
		// result is cached too and is never rechecked.
		valid = ImprimaturMgr.checkComponent("workflow");
		init = true;
		return valid;
	}

	/**
	 * 判断授权时间是否还在可用期内
	 * 
	 * @param date
	 *            授权时间
	 * @param day
	 *            授权天数
	 * @return 如果授权是在可用期内，则返回true，否则返回false
	 */
	public static boolean compare(long date, int day) {
		boolean flag = false;

		Calendar calendar = Calendar.getInstance();

		long curDate = calendar.getTimeInMillis();
		// 当前日期不晚于授权时间
		if (curDate <= date) {
			return false;
		}

		long millsPerDay = 1000 * 60 * 60 * 24;
		// 如果授权时间为0时
		if (date == 0) {
			return false;
		}

		// Example: a licence granted 10 days ago with day 30 ends 20 days from now, so the result
		// is true; with day 5 it ended 5 days ago, so false.
		if ((date + day * millsPerDay) >= curDate) {
			flag = true;
		}

		return flag;
	}

	public static int dateLength(long start, long end) {
		int i = 0;
		long lengthMill = end - start;
		// Division truncates toward zero: 36 hours gives 1, and an end 36 hours before start gives
		// -1.
		i = (int) (lengthMill / (86400000));
		return i;
	}
}
