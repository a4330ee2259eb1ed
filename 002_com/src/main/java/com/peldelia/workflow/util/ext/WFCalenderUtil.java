/*
 * Delegates workflow deadline, reminder and elapsed-time calculations to a pluggable calculator,
 * and formats spans as day-hour-minute text or as a period. The calculator class is read from the
 * workflow configuration and instantiated once, when this class loads. If that fails, the error is
 * only printed and the field stays null, so the delegating methods need that instantiation to have
 * succeeded.
 */
package com.peldelia.workflow.util.ext;

import com.allavan.system.utility.ClassUtil;
import com.allavan.workflow.data.WFTimePeriod;
import com.peldelia.workflow.commons.config.WFConfigurationHelper;
import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;
import com.peldelia.workflow.commons.utility.CalenderUtil;
import com.peldelia.workflow.service.timer.ITimeLimitCalculator;
import com.peldelia.workflow.service.timer.TimeLimitContext;

import java.text.ParseException;

public class WFCalenderUtil {

	private static ITimeLimitCalculator timeLimitCalcService = null;

	static {
		try {
			timeLimitCalcService = (ITimeLimitCalculator) ClassUtil
					.newInstance(WFConfigurationHelper
							.retrieveWFConfiguration().getTimeLimitCalculatorClass(),
							null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static WFTraceLogger logger = WFTraceLogger
			.getWFTraceLogger(WFCalenderUtil.class);

	// 用于时间间隔长度的描述
	// 17d 23h 5m
	public static String getLimitNumDesc(long limit) {
		return CalenderUtil.getDHM(limit);
	}
	
	public static String computeFinalTimeString(String startTime,
			long limitNum, TimeLimitContext ctx) {
		try {
			// Only a parse failure of startTime is caught here; it is printed and logged, and the
			// method returns an empty string instead of a time.
			long startTimeLong = CalenderUtil.getTime(startTime);
			String ret = CalenderUtil.getTimeString(timeLimitCalcService
					.getFinalTime(startTimeLong, limitNum, ctx));
			return ret;
		} catch (ParseException e) {
			e.printStackTrace();
			logger.log(40000,
					e.getMessage(), e);
			return "";
		}
	}

	public static long computeFinalTime(long startTime, long limitNum,
			TimeLimitContext ctx) {
		return timeLimitCalcService.getFinalTime(startTime, limitNum, ctx);
	}

	public static long computeRemindTime(long finalTime, long preInterval,
			TimeLimitContext ctx) {
		return timeLimitCalcService.getRemindTime(finalTime, preInterval, ctx);
	}

	public static long computeElapsedTime(long startTime, long endTime,
			TimeLimitContext ctx) {
		return timeLimitCalcService.getElapsedTime(startTime, endTime, ctx);
	}

	// 用于时间间隔的描述
	// 17d 23h 5m
	public static String getTimeSpanDesc(long time) {
		return CalenderUtil.getDHM(time);
	}
	
	public static WFTimePeriod getTimePeriod(long times) {
		WFTimePeriod timePeriod = new WFTimePeriod();
		
		// Keeps only the part below one whole day, so 90,000,000 ms (25 h) leaves 3,600,000 ms;
		// the next line keeps the part below one hour, so each field gets only its own unit.
		long hours = times % (24 * 60 * 60 * 1000);
		long minutes = hours % (60 * 60 * 1000);
		
		timePeriod.setDay((int)CalenderUtil.getDays(times));
		timePeriod.setHour((int)CalenderUtil.getHours(hours));
		timePeriod.setMinute((int)CalenderUtil.getMinutes(minutes));
		
		return timePeriod;
	}

}
