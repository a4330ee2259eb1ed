/*
 * Converts between wall-clock instants and working time under a calendar from CalendarBase; a null
 * or blank id, or "default", selects the default calendar. getTotalTimeByCal counts working
 * milliseconds between two instants in three parts: what remains of the start day, every workday
 * strictly between, and the end day up to the end instant. The timepoint methods work the other
 * way, walking working periods forward or backward from an instant until an interval is used up.
 * All of them locate an instant among a day's periods through the odd/even code from
 * getTimepointPositionInPeriods and build trimmed period arrays from it.
 */
package com.peldelia.workflow.bizresource.utils.calendar;

import java.util.Date;

public class TimeCalcHelper {

	// 获取时间段所占用的总时间数(单位:毫秒)用以考虑工作日历中允许设置（到秒
	public static long getTotalTimeByCal(String calendarId, long startTime, long endTime) {
		long totalTime = 0;
		CalendarDefine calDef = null;
		if (calendarId == null || calendarId.trim().length() == 0) {
			calDef = CalendarBase.getDefaultCalendarDefine();
		} else if ("default".equals(calendarId)) {
			// system default calendar
			calDef = CalendarBase.getDefaultCalendarDefine();
		} else {
			calDef = CalendarBase.getCalendarDefine(calendarId);
		}
		String shortStartTime = DateUtil.format(new Date(startTime), "yyyyMMdd");
		String shortEndTime = DateUtil.format(new Date(endTime), "yyyyMMdd");
		long lZeroOfStartTimeDay = DateUtil.parse(shortStartTime, "yyyyMMdd").getTime();
		long lZeroOfEndTimeDay = DateUtil.parse(shortEndTime, "yyyyMMdd").getTime();;
		
		// 处理特殊情况，当开始时间和结束时间在同一工作日中，
		//  获取startTime与endTime所在时间段的序号，
		//  如果序号相同，直接返回(endTime - startTime）或0
		TimePeriod[] arrTimePeriod = null;
		if(calDef.isWorkday(lZeroOfStartTimeDay)&& lZeroOfStartTimeDay ==  lZeroOfEndTimeDay) {
			TimePeriod[] arrTemp = calDef.getTimePeriod(lZeroOfStartTimeDay);
			// 当前序列的开始时间序号
			int pos = getTimepointPositionInPeriods(arrTemp, startTime);
			// 结束序列的结束时间序号
			int pos2 = getTimepointPositionInPeriods(arrTemp, endTime);
			if(pos == pos2) { //都在同一个工作日同一个工作时间段,
				if(pos % 2 == 0) { //在工时上
					return endTime - startTime; 
				} else { //处于工作时间段外面
					return 0L;
				}
			} else { //同一天会在下面按开始日和结束日各计算一次，先减去当天的全部工时
				// The start-day and end-day steps below both count part of this same day, and
				// after-start plus before-end equals the whole day plus the span between, so
				// subtracting the whole day first leaves the span. Example: periods 09–12 and
				// 13–18 (8h), start 10:00, end 14:00 give −8h + 7h + 4h = 3h.
				totalTime -= accumTotalTime(0, arrTemp);
			}
		}
		// （1） 开始时间所在的一天
		// 在开始时间所在的一天的工作时间段，去除开始时间之前的工作时长
		if(calDef.isWorkday(lZeroOfStartTimeDay)) {
			TimePeriod[] arrTemp = calDef.getTimePeriod(lZeroOfStartTimeDay);
			int pos = getTimepointPositionInPeriods(arrTemp, startTime);
			// Index of the first period still ahead of startTime. Example with two periods: pos 2
			// (inside the first) gives 0, pos 3 (in the gap) gives 1, pos 5 (after both) gives 2,
			// which equals the length, so nothing is counted.
			int i = (pos + 1 )  / 2 - 1; 
			if(i < arrTemp.length) {
				arrTimePeriod = new TimePeriod[arrTemp.length - i];
				int j = 0;
				if(pos % 2 == 0) { //在工时上
					arrTimePeriod[j] = new TimePeriod(startTime, arrTemp[i].getPeriodEndTimeMillis());
				} else {
					arrTimePeriod[j] = arrTemp[i];
				}
				i++;				
				while (i < arrTemp.length) {				
					j++;
					arrTimePeriod[j] =arrTemp[i];
					i++;
				} 
				totalTime = accumTotalTime(totalTime, arrTimePeriod);
			}
		}
		// （2） 开始时间之后到结束时间之前的所有时间段，但不包括“开始时间”“结束时间”所在的这两天
		long ld = calDef.nextWorkday(lZeroOfStartTimeDay);
		while (lZeroOfEndTimeDay - ld > 0) {
			if(calDef.isWorkday(ld)) {
				TimePeriod[] arrTemp = calDef.getTimePeriod(ld);
				totalTime = accumTotalTime(totalTime, arrTemp);
			}
			ld = calDef.nextWorkday(ld);	
		}
		// （3） 结束时间所在的一天
		// 在结束时间所在的一天的工作时间段，去除结束时间之后的工作时长
		if(calDef.isWorkday(lZeroOfEndTimeDay)) {
			TimePeriod[] arrTemp = calDef.getTimePeriod(lZeroOfEndTimeDay);
			int pos = getTimepointPositionInPeriods(arrTemp, endTime);
			// Index of the last period that has begun by endTime. Example with two periods: pos 1
			// (before the first) gives −1 and nothing is added, pos 3 gives 0, pos 4 (inside the
			// second) gives 1, trimmed to end at endTime.
			int i = pos / 2 - 1; 
			if(i >= arrTemp.length) {
				totalTime = accumTotalTime(totalTime, arrTemp);
			} else if(i >= 0) {
				arrTimePeriod = new TimePeriod[i+1];
				int j = i;
				if(pos % 2 == 0) { //在工时上， 末尾的修改为到endTime结束
					arrTimePeriod[j] = new TimePeriod(arrTemp[i].getPeriodBeginTimeMillis(),endTime);
				} else {
					arrTimePeriod[j] = arrTemp[i];
				}
				i--;				
				while (i >=0 ) {				
					j--;
					arrTimePeriod[j] =arrTemp[i];
					i--;
				} 
				totalTime = accumTotalTime(totalTime, arrTimePeriod);
			}		
		}
		
		return totalTime;
	}
	
	//算累计总工时
	private static long accumTotalTime(long totalTime, TimePeriod[] arrTimePeriod) {
		// Called with 0 this gives a whole day's work, as in the same-day correction; a null array
		// leaves totalTime unchanged.
		if(arrTimePeriod == null) {
			return totalTime;
		}
		for (TimePeriod tp : arrTimePeriod) {
			long temp = tp.getPeriodEndTimeMillis() - tp.getPeriodBeginTimeMillis();
			totalTime += temp;
		}
		return totalTime;
	}
	
	/**
	 * 根据给定的时间和间隔，获得考虑工作日历后的下一个时间点
	 */
	public static long getNextTimepointByCal(String calendarId, long startTime, long timeInterval) {
		return getNextTimepointByCal(calendarId, startTime, timeInterval, null);
	}
	
	/**
	 * 根据给定的时间和间隔，获得考虑工作日历后的下一个时间点，同时排除给定的时间段
	 */
	private static long getNextTimepointByCal(String calendarId, long startTime, long timeInterval, TimePeriod[] excludePeriods) {
		CalendarDefine calDef = null;
		if (calendarId == null || calendarId.trim().length() == 0) {
			calDef = CalendarBase.getDefaultCalendarDefine();
		} else if ("default".equals(calendarId)) {
			// system default calendar
			calDef = CalendarBase.getDefaultCalendarDefine();
		} else {
			calDef = CalendarBase.getCalendarDefine(calendarId);
		}
		
		TimePeriod[] excludeTimePeriods = excludePeriods;
		if (excludeTimePeriods == null) {
			excludeTimePeriods = new TimePeriod[]{};
		}
	
		// 处理逻辑，在开始点所在的一天的工作时间段，去除开始时间之前的间隔
		// 在剩下的间隔内直接获得 startTime + (间隔 - （总间隔 - 剩余间隔）)
		// 如果剩下的间隔不足以在当天完成，继续下一个工作日
		String shortStartTime = DateUtil.format(new Date(startTime), "yyyyMMdd");
		long lZeroOfStartTimeDay = DateUtil.parse(shortStartTime, "yyyyMMdd").getTime();
		long remainder = timeInterval;
		
		// 开始时间所在的一天
		// 在开始时间所在的一天的工作时间段，去除开始时间之前的工作时长
		TimePeriod[] arrTimePeriod = null;
		if(calDef.isWorkday(lZeroOfStartTimeDay)) {
			TimePeriod[] arrTemp = calDef.getTimePeriod(lZeroOfStartTimeDay);
			int pos = getTimepointPositionInPeriods(arrTemp, startTime);
			int i = (pos + 1 )  / 2 - 1; 
			if(i < arrTemp.length) {
				arrTimePeriod = new TimePeriod[arrTemp.length - i];
				int j = 0;
				if(pos % 2 == 0) { //在工时上
					arrTimePeriod[j] = new TimePeriod(startTime, arrTemp[i].getPeriodEndTimeMillis());
				} else {
					arrTimePeriod[j] = arrTemp[i];
				}
				i++;				
				while (i < arrTemp.length) {				
					j++;
					arrTimePeriod[j] =arrTemp[i];
					i++;
				} 
			}
		}	
				
		// A zero or negative interval skips the loop and returns startTime + timeInterval.
		long ld = lZeroOfStartTimeDay;
		// 进行时间点获取
		while (remainder > 0L) {
			if (arrTimePeriod != null && arrTimePeriod.length > 0) {
				int len = arrTimePeriod.length;
				for (int i = 0; i < len; i++) {
					TimePeriod[] arr = arrTimePeriod[i].splitByExcludeTimePeriods(excludeTimePeriods);
					for (int j = 0; j < arr.length; j++) {
						TimePeriod temp = arr[j];
						long interval = temp.getTimeInterval();
						// An exact fit lands on the end of the current piece, not at the start of
						// the next workday. Example: start 11:00 on periods 09–12 and 13–18 with a
						// 2h interval uses 1h of 11–12, then returns 13:00 + 1h = 14:00.
						if (remainder <= interval) {
							return temp.getPeriodBeginTimeMillis() + remainder;
						} else {
							remainder -= interval;
						}
					}
				}
			}
			// When the start day had nothing left, arrTimePeriod is still null and counting begins
			// here with the next workday's full periods.
			ld = calDef.nextWorkday(ld);
			arrTimePeriod = calDef.getTimePeriod(ld);
		}
		// 一般应该不会走到这个地方
		return startTime + timeInterval;
	}	
	
	/**
	 * 根据给定的时间和间隔，获得考虑工作日历后的前一个时间点
	 */
	public static long getPreviousTimepointByCal(String calendarId, long finallyTime, long timeInterval) {
		return getPreviousTimepointByCal(calendarId, finallyTime, timeInterval, null);
	}
	
	/**
	 * 根据给定的时间和间隔，获得考虑工作日历后的前一个时间点，同时排除给定的时间段
	 */
	private static long getPreviousTimepointByCal(String calendarId, long finallyTime, long timeInterval, TimePeriod[] excludePeriods) {
		CalendarDefine calDef = null;
		if (calendarId == null || calendarId.trim().length() == 0) {
			calDef = CalendarBase.getDefaultCalendarDefine();
		} else if ("default".equals(calendarId)) {
			// system default calendar
			calDef = CalendarBase.getDefaultCalendarDefine();
		} else {
			calDef = CalendarBase.getCalendarDefine(calendarId);
		}
		
		TimePeriod[] excludeTimePeriods = excludePeriods;
		if (excludeTimePeriods == null) {
			excludeTimePeriods = new TimePeriod[]{};
		}
	
		// 处理逻辑，在开始点所在的一天的工作时间段，去除开始时间之后的间隔
		// 在剩下的间隔内直接获得 startTime + (间隔 - （总间隔 - 剩余间隔）)
		// 如果剩下的间隔不足以在当天完成，继续前一个工作日
		String shortStartTime = DateUtil.format(new Date(finallyTime), "yyyyMMdd");
		long lZeroOfStartTimeDay = DateUtil.parse(shortStartTime, "yyyyMMdd").getTime();
		long remainder = timeInterval;
		
		// 开始时间所在的一天
		// 在开始时间所在的一天的工作时间段，去除开始时间之后的工作时长
		TimePeriod[] arrTimePeriod = null;
		if(calDef.isWorkday(lZeroOfStartTimeDay)) {
			TimePeriod[] arrTemp = calDef.getTimePeriod(lZeroOfStartTimeDay);
			int pos = getTimepointPositionInPeriods(arrTemp, finallyTime);
			// Number of periods that have begun by finallyTime. Example with two periods: pos 1
			// gives 0 and nothing is kept from this day, pos 3 gives 1 (the first period whole),
			// pos 4 gives 2 (the first whole, the second trimmed to end at finallyTime).
			int i = pos / 2 ;
			if(i > 0) { // i = 0时，在第一个工时的前面，不需要处理
				arrTimePeriod = new TimePeriod[pos / 2]; 
				int j = pos / 2 - 1;
				if(pos % 2 == 0) { //当天在工时上
					arrTimePeriod[j] = new TimePeriod(arrTemp[i - 1].getPeriodBeginTimeMillis(), finallyTime);
				} else {
					arrTimePeriod[j] = arrTemp[i - 1];
				}
				i = i - 2;
				while (i >= 0) { //当天更早的完整时间段
					j--;
					arrTimePeriod[j] =arrTemp[i];
					i--;
				} 				
			}
		}
		
		long ld = lZeroOfStartTimeDay;
		// 进行时间点获取
		while (remainder > 0L) {
			if (arrTimePeriod != null && arrTimePeriod.length > 0) {
				int len = arrTimePeriod.length;
				for (int i = len - 1; i >= 0; i--) { //当前日期，从后往前算
					TimePeriod[] arr = arrTimePeriod[i].splitByExcludeTimePeriods(excludeTimePeriods);
					for (int j = arr.length - 1; j >= 0; j--) {
						TimePeriod temp = arr[j];
						long interval = temp.getTimeInterval();
						if (remainder <= interval) {
							// Pieces are consumed from latest to earliest. Example: finallyTime
							// 14:00 on periods 09–12 and 13–18 with 1h30m uses 1h of 13–14, then
							// returns 12:00 − 30m = 11:30.
							return temp.getPeriodEndTimeMillis() - remainder;
						} else {
							remainder -= interval;
						}
					}
				}
			}
			// previousWorkday keeps the time of day, so ld stays a midnight key for getTimePeriod.
			ld = calDef.previousWorkday(ld);
			arrTimePeriod = calDef.getTimePeriod(ld);
		}
		// 一般应该不会走到这个地方
		return finallyTime - timeInterval;
	}	
	
	// 按每天24小时计算下一个时间点，排除给定的时间段
	private static long getNextTimepointByH24(long startTime, long timeInterval, TimePeriod[] excludePeriods) {
		// 该数据可以写到缓存里	
		Date d20990101 = DateUtil.parse("2099-01-01", "yyyy-MM-dd");;
		// Ignores the working calendar: everything from startTime up to the fixed far-future date
		// parsed above is one period, minus the excluded periods; an interval longer than that
		// span falls back to startTime + timeInterval.
		TimePeriod afterStartTP = new TimePeriod(startTime, d20990101.getTime());
		TimePeriod[] excludeTimePeriods = excludePeriods;
		if (excludeTimePeriods == null) {
			excludeTimePeriods = new TimePeriod[]{};
		}
		TimePeriod[] arrTimePeriod = afterStartTP.splitByExcludeTimePeriods(excludeTimePeriods);
		long remainder = timeInterval;
		if (arrTimePeriod != null && arrTimePeriod.length > 0) {
			int len = arrTimePeriod.length;
			for (int i = 0; i < len; i++) {
				TimePeriod temp = arrTimePeriod[i];
				long interval = temp.getTimeInterval();
				if (remainder <= interval) {
					return temp.getPeriodBeginTimeMillis() + remainder;
				} else {
					remainder -= interval;
				}
			}
		}
		return startTime + timeInterval;
	}
	
	// arrPeriod 为按照时间顺序排列的时间段数组
	// 0表示没有时间段
	// 单数的时候表示在起止时间段之间的间隔上,
	// 用i计数，那么其位置为　2i - 1表示在第i个时间段前边的间隔上（其中i = 1,2,3 ... arrPeriod length + 1）
	// 双数的时候表示在某一个时间段中(起止时间段),
	// 那么其位置为　2i　表示在第i个时间段上（其中i = 1,2,3 ... arrPeriod length）
	protected static int getTimepointPositionInPeriods(TimePeriod[] arrPeriod, long time) {
		// Example with periods 09–12 and 13–18: 08:00 gives 1, 10:00 gives 2, 12:30 gives 3, 19:00
		// gives 5; an empty array gives 0.
		int pos = 0;
		int len = arrPeriod.length;
		for(int i = 1; i <= len; i++) {			
			TimePeriod etp = arrPeriod[i-1];
			if(etp.isTimePointInPeriod(time)) {
				pos = i * 2;
				break;
			} else if(etp.getPeriodBeginTimeMillis() > time) {
				pos = i * 2 - 1;
				break;
			} else if(etp.getPeriodEndTimeMillis() < time) {
				// A period wholly before time only records the position after it, and the loop
				// goes on, so a later period can overwrite it.
				pos = i * 2 + 1;
			}
		}
		return pos;
	}

}
