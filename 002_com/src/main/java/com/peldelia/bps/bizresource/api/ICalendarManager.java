package com.peldelia.bps.bizresource.api;

/**
 * <p><strong>Title: </strong>时间计算器接口</p>
 * <p><strong>Description: </strong>提供时间基本计算</p>
 */
public interface ICalendarManager {
		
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
	public long getFinalTime(String calendarUuid,long startTime,long timeInterval);
	
	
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
	public long getElapsedTime(String calendarUuid, long startTime, long finalLongtime);
	
}
