/*
 * Time-limit helpers for the workflow. Times can be given as strings or milliseconds: a string
 * start time is parsed and the result formatted through CalenderUtil. Deadline and reminder times
 * come from the calculator returned by ServiceFactory.getTimeLimitCalculator(), with the
 * TimeLimitContext passed through unchanged. Durations in milliseconds can be split into day, hour
 * and minute parts.
 */
package com.peldelia.workflow.util.ext;

import com.allavan.workflow.data.WFTimePeriod;
import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.api.TimeLimitContext;
import com.peldelia.workflow.commons.log.WFTraceLogger;
import com.peldelia.workflow.util.CalenderUtil;

import java.text.ParseException;

public class WFCalenderUtil {
	
	private static WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(WFCalenderUtil.class);
	/**
	 * 获取限制时间长度的字面描述.
	 * 
	 * @param limitNum
	 * @return
	 */
	public static String getLimitNumDesc(long limitNum) {
		return CalenderUtil.getDHM(limitNum);
	}

	/**
	 * 在指定时间开始的限制时间长度为limitNum后的结束时间（为字符串形式）
	 * 
	 * @param startTime
	 * @param limitNum
	 * @return
	 */
	public static String computeFinalTimeString(String startTime, long limitNum, TimeLimitContext ctx) {
		long startTimeLong;
		try {
			// If the start string cannot be parsed, the ParseException is printed and logged with
			// code 40000, and the method returns an empty string instead of a time string.
			startTimeLong = CalenderUtil.getTime(startTime);
			String ret = CalenderUtil.getTimeString(ServiceFactory.getTimeLimitCalculator()
					.getFinalTime(startTimeLong, limitNum, ctx));
			return ret;
		} catch (ParseException e) {
			e.printStackTrace();
			logger.log(40000, e.getMessage(), e);
		}
		return "";
	}

	/**
	 * 在指定时间开始的限制时间长度为limitNum后的结束时间（为毫秒数形式）
	 * 
	 * @param startTime
	 * @param limitNum
	 * @return
	 */
	public static long computeFinalTime(long startTime, long limitNum, TimeLimitContext ctx) {
		return ServiceFactory.getTimeLimitCalculator().getFinalTime(startTime, limitNum, ctx);
	}

	/**
	 * 理应提前多少时间提醒
	 * 
	 * @param finalTime
	 * @param preInterval
	 * @param ctx
	 * @return
	 */
	public static long computeRemindTime(long finalTime, long preInterval, TimeLimitContext ctx) {
		return ServiceFactory.getTimeLimitCalculator().getRemindTime(finalTime, preInterval, ctx);
	}

	/**
	 * 获取时间间隔的文字描述.
	 * 
	 * @param time
	 * @return
	 */
	public static String getTimeSpanDesc(long time) {
		return CalenderUtil.getDHM(time);
	}

	/**
	 * 将毫秒数拆分为天、小时、分钟。
	 * 
	 * @param times
	 * @return
	 */

	public static WFTimePeriod getTimePeriod(long times) {
		WFTimePeriod timePeriod = new WFTimePeriod();
		// Keeps only the part below one whole day. For times = 90,061,000 this is 90,061,000 %
		// 86,400,000 = 3,661,000, and the next line leaves 3,661,000 % 3,600,000 = 61,000. Each
		// CalenderUtil call therefore gets only the part below the next larger unit.
		long hours = times % (3600000 * 24);
		long minutes = hours % 3600000;
		// The day count comes from the full value and is cast to int, as are the hour and minute
		// counts.
		timePeriod.setDay((int) CalenderUtil.getDays(times));
		timePeriod.setHour((int) CalenderUtil.getHours(hours));
		timePeriod.setMinute((int) CalenderUtil.getMinutes(minutes));
		return timePeriod;
	}
}
