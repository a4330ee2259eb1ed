/*
 * Answers workflow time questions with either plain millisecond arithmetic or a calendar-aware
 * calculation. Each method first validates its inputs and throws WFRuntimeException on bad values.
 * It then compares the calendar id with the sentinel "calendar4BPS60". On a match it adds or
 * subtracts raw milliseconds, or whole ONE_DAY multiples. Otherwise it hands the same arguments to
 * TimeCalcHelper. No state is kept, so the methods can be called in any order.
 */
package com.peldelia.bps.bizresource.api.impl;

import com.peldelia.bps.bizresource.api.ICalendarManager;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.bizresource.utils.calendar.CalendarDefine;
import com.peldelia.workflow.bizresource.utils.calendar.TimeCalcHelper;

import java.util.Date;

/**
 * 日历处理服务.<br>
 */
public class WFBizCalendarManagerImpl implements ICalendarManager {

	/**
	 * 计算某个时间点(startTime)之后，指定时长(timeInterval)所达到的时间点.<br>
	 * 时间单位为毫秒; <br/>
	 * 
	 * @param calendarUuid
	 *            没有使用日历时，为字符串"calendar4BPS60"<br/>
	 * @param startTime
	 *            起始时刻(起始时间戳)
	 * @param timeInterval
	 *            需要累加的时间间隔(毫秒数)
	 * 
	 * @return 累加时间间隔之后的时间戳
	 */
	public long getFinalTime(
			String calendarUuid, long startTime, long timeInterval) {
		// Zero and negative values are both rejected, so a zero interval cannot be used to get the
		// start time back unchanged.
		if (startTime <= 0 || timeInterval <= 0) {
			throw new WFRuntimeException(
					"The long value for time is invalid .");
		}
		// The literal is the receiver of equals, so a null calendarUuid goes to the TimeCalcHelper
		// branch instead of throwing here; e.g. start 1000 with interval 500 gives 1500.
		if ("calendar4BPS60".equals(calendarUuid)) {
			return startTime + timeInterval;
		} else {
			return TimeCalcHelper.getNextTimepointByCal(
					calendarUuid, startTime, timeInterval);
		}
	}

	/**
	 * 计算两个时间点(startTime,endTime)之间的实际运行(耗费)时长(工作日的正常工作时间段内的累加).<br>
	 * 计算的结果跟所用的日历相关，注意：时间单位为毫秒；<br/>
	 * 
	 * @param calendarUuid
	 *            没有使用日历时，为字符串"calendar4BPS60"<br/>
	 * @param startTime
	 *            起始时刻(起始时间戳)
	 * @param endTime
	 *            结束时刻(结束时间戳)
	 * 
	 * @return 耗费的总时长(毫秒数)
	 */
	public long getElapsedTime(
			String calendarUuid, long startTime, long endTime) {
		// Order is checked before positivity, so equal times pass and give 0 with the sentinel
		// calendar; e.g. start 1000 and end 4000 give 3000.
		if (startTime > endTime) {
			throw new WFRuntimeException(
					"The end time must not be less than start time . " + "The start time [" + startTime
							+ "], end time [" + endTime + "]");
		}
		if (startTime <= 0 || endTime <= 0) {
			throw new WFRuntimeException(
					"The long value for time is invalid .");
		}
		if ("calendar4BPS60".equals(calendarUuid)) {
			return endTime - startTime;
		} else {
			return TimeCalcHelper.getTotalTimeByCal(
					calendarUuid, startTime, endTime);
		}
	}

	/**
	 * 计算某个时间点(startTime)之前，指定时长(timeInterval)所达到的时间点.<br>
	 * 时间单位为毫秒; <br/>
	 * 
	 * @param calendarUuid
	 *            没有使用日历时，为字符串"calendar4BPS60"<br/>
	 * @param startTime
	 *            起始时刻(起始时间戳)
	 * @param timeInterval
	 *            需要回退的时间间隔(毫秒数)
	 * 
	 * @return 回退时间间隔之前的时刻(基于给定的日历)
	 */
	public long getPreviousTime(
			String calendarUuid, long startTime, long timeInterval) {
		if (startTime <= 0 || timeInterval <= 0) {
			throw new WFRuntimeException(
					"The long value for time is invalid .");
		}
		if ("calendar4BPS60".equals(calendarUuid)) {
			// With the sentinel, start 1000 and interval 400 give 600.
			return startTime - timeInterval;
		} else {
			return TimeCalcHelper.getPreviousTimepointByCal(
					calendarUuid, startTime, timeInterval);
		}
	}

	public Date getPreviousDay(Date currentDay, int previousDays, String caleUuid) {
		if (currentDay == null || previousDays <= 0) {
			throw new WFRuntimeException(
					"The long value for time is invalid .");
		}
		if ("calendar4BPS60".equals(caleUuid)) {
			// Days are counted as multiples of CalendarDefine.ONE_DAY from the given instant, so 2
			// days back is currentDay.getTime() - 2 * ONE_DAY, and the time of day is kept.
			long preDayTime = currentDay.getTime() - previousDays * CalendarDefine.ONE_DAY;
			return new Date(preDayTime);
		} else {
			// The boolean selects the direction: false here steps backwards, while getNextDay
			// passes true for the same helper.
			return TimeCalcHelper.getIntervalDay(currentDay, previousDays, caleUuid, false);
		}
	}

	public Date getNextDay(Date currentDay, int nextDays, String caleUuid) {
		if (currentDay == null || nextDays <= 0) {
			throw new WFRuntimeException(
					"The long value for time is invalid .");
		}
		if ("calendar4BPS60".equals(caleUuid)) {
			long nextDayTime = currentDay.getTime() + nextDays * CalendarDefine.ONE_DAY;
			return new Date(nextDayTime);
		} else {
			return TimeCalcHelper.getIntervalDay(currentDay, nextDays, caleUuid, true);
		}
	}

}
