/*
 * Computes an end time, or the elapsed time between two points, against a named calendar. Both
 * methods reject non-positive times. The calendar ID "calendar4BPS60" is handled as plain clock
 * arithmetic, and every other ID is passed to TimeCalcHelper.
 */
package com.peldelia.bps.bizresource.api.impl;

import com.peldelia.bps.bizresource.api.ICalendarManager;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.bizresource.utils.calendar.TimeCalcHelper;

public class WFBizCalendarManagerImpl implements ICalendarManager{

	/**
	 * 获取时间点calendarUuid日历中以startTime为起始时间，加上计算出的时间间隔之后的最终的时间点，返回结果是一个Long值.
	 * 
	 * 如果传入的startTime和timeInterval其中有一个时间为负数或0，则会抛出WFRuntimeException.
	 * 
	 * 日历中工作日定义按照BPS6.0的定义，与日历引用无关.
	 * 
	 * @param calendarUuid 日历的ID
	 * @param startTime 基准时间点
	 * @param timeInterval 时间间隔
	 * @return 最终的时间点
	 * 
	 */
	public long getFinalTime(String calendarUuid, long startTime,
			long timeInterval) {
		long finalTimeLong = 0;
		
		// This check runs before the calendar choice, so a zero or negative value throws even for
		// the plain calendar.
		if(startTime<=0||timeInterval<=0){
			throw new WFRuntimeException("The long value for time is invalid .");
		}
		
		/*
		 * 如果是指定的默认日历calendar4BPS60，则直接返回结束时间
		 */
		if("calendar4BPS60".equals(calendarUuid)){
			// Plain addition: for example, start 1000 and interval 500 give 1500.
			finalTimeLong = startTime + timeInterval;
		}else{
			finalTimeLong = TimeCalcHelper.getNextTimepointByCal(calendarUuid, startTime, timeInterval);
		}
		
		return finalTimeLong; 
	}


	/**
	 * 以日历ID为参考，根据某一个时间点startTime+时间间隔timeInterval为某个时间点finalLongtime时，计算出该时间区间间隔段中有效的时间，返回结果是一个Long值.
	 * 
	 * 如果传入的finalLongtime和startTime其中有一个时间为负数或0，或者结束时间小于开始时间的时候，则会抛出WFRuntimeException.
	 * 
	 * 日历中工作日定义按照BPS6.0的定义，与日历引用无关.
	 * 
	 * @param calendarUuid 日历的ID
	 * @param finalLongtime 用作参照的结束的时间点
	 * @param startTime 基准时间点
	 * @return 有效的时间间隔
	 * 
	 */
	public long getElapsedTime(String calendarUuid, long startTime,
			long finalLongtime) {
		long elapsedTime;
		
		// The order check runs first, so start 5 and end -1 report the end-before-start message
		// rather than the invalid-value one. Equal times pass this check.
		if(startTime>finalLongtime){
			throw new WFRuntimeException("The end time must not be less than start time . The start time ["+startTime+"], end time ["+finalLongtime+"]");
		}
		
		if(startTime<=0||finalLongtime<=0){
			throw new WFRuntimeException("The long value for time is invalid .");
		}
		
		/*
		 * 如果是指定的默认日历calendar4BPS60，则直接返回时间差
		 */
		if("calendar4BPS60".equals(calendarUuid)){
			// For example, start 1000 and end 1500 give 500; equal times give 0.
			elapsedTime = finalLongtime - startTime;
		}else{
			elapsedTime = TimeCalcHelper.getTotalTimeByCal(calendarUuid, startTime, finalLongtime);
		}
		
		return elapsedTime;
	}

}
