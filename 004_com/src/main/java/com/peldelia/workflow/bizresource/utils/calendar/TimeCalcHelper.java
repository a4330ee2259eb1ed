/*
 * Does working-time arithmetic against a CalendarDefine obtained from CalendarBase; a blank ID or
 * the literal "default" selects the default calendar. Days are keyed by the millisecond value of
 * their start, made by formatting to yyyyMMdd and parsing back. Each workday's periods come from
 * getTimePeriod. getTimepointPositionInPeriods places an instant among those periods, and its odd
 * or even result decides whether the first or last period is clipped. getTotalTimeByCal sums
 * working time between two instants. The timepoint methods walk forward or back until an interval
 * is used up, and getIntervalDay counts whole workdays.
 */
package com.peldelia.workflow.bizresource.utils.calendar;

import java.util.Calendar;
import java.util.Date;

/**
 * 根据日历，提供相关的计算方法
 *
 */
public class TimeCalcHelper
{
	public TimeCalcHelper()
	{
	}
	
	public static long getTotalTimeByCal(String calendarId,long startTime,long endTime)
	{
		long totalTime = 0;
		
		CalendarDefine calDef = null;
		if ( calendarId == null || calendarId.trim().length() == 0 )
		{
			calDef = CalendarBase.getDefaultCalendarDefine();
		}
		else
		{
			if("default".equals(calendarId))
			{
				calDef = CalendarBase.getDefaultCalendarDefine();
			}
			else			
			{
				calDef = CalendarBase.getCalendarDefine(calendarId);
			}
		}
		
		String shortStartTime = DateUtil.format( new Date(startTime) ,"yyyyMMdd");
		String shortEndTime = DateUtil.format( new Date(endTime) ,"yyyyMMdd");
		long lZeroOfStartTimeDay = DateUtil.parse( shortStartTime,"yyyyMMdd").getTime();
		long lZeroOfEndTimeDay = DateUtil.parse( shortEndTime,"yyyyMMdd").getTime();
		
		TimePeriod[] arrTimePeriod = null;
		
		// 如果开始时间日期和结束时间日期是同一天，而且这一天是工作日，而且结束时间在[开始时间，开始时间之后的定义时间点之间]，则只须考虑这个而不须要知道其它的了
		if ( calDef.isWorkday(lZeroOfStartTimeDay) && lZeroOfStartTimeDay == lZeroOfEndTimeDay )
		{
			TimePeriod[] arrTemp = calDef.getTimePeriod( lZeroOfStartTimeDay );
			int pos = getTimepointPositionInPeriods( arrTemp ,startTime );
			int pos2 = getTimepointPositionInPeriods( arrTemp ,endTime ); 
			
			// 结束时间点没有超过开始时间点之后的某个定义时间点
			if ( pos == pos2 ) 
			{
				// 如果开始时间点在一个时间段之内，而且结束时间点在这个时间段之内，则这个时间段的累计值就是(endtime - startTime)
				// 因为totaltime ==  0，所以可以这样写
				if ( pos % 2 == 0 )
					return endTime - startTime;
				else
					// 开始时间点和结束时间点都落于两个时间段的间隙之间
					return 0;
			}
			else
			{
				// Both day blocks below count this same day: one from startTime to the day's end,
				// the other from the day's start to endTime. Their sum is the whole day plus
				// [startTime, endTime], so the whole day is subtracted first. With periods 09-12
				// and 13-18, start 10:00 and end 14:00, that is -8h + 7h + 4h = 3h.
				totalTime -= accumTotalTime( 0 ,arrTemp );
			}
		}
		
		if ( calDef.isWorkday( lZeroOfStartTimeDay ) )
		{
			TimePeriod[] arrTemp = calDef.getTimePeriod( lZeroOfStartTimeDay );
			int pos = getTimepointPositionInPeriods( arrTemp ,startTime );
			// i is the first period not yet over at startTime. pos 1 or 2 gives 0 and pos 3 gives
			// 1. pos past every period (5 for two periods) gives 2, which equals the length, so
			// nothing is added. An empty day gives pos 0 and length 0, also skipped.
			int i = (pos + 1 )/2 - 1;
			int j = 0;
			if ( i < arrTemp.length )
			{
				arrTimePeriod = new TimePeriod[arrTemp.length - i];
				// 如果startTime落点之后，在arrTemp的一个时间段之内，则arrTimePeriod留出位置j = 0来放arrTemp[i]的一个子集
				if ( pos % 2 == 0 )
					arrTimePeriod[j] = new TimePeriod( startTime,arrTemp[i].getPeriodEndTimeMillis() );
				// 如果startTime落点之后，在arrTemp的两个时间段之间，不用划分空间来存放带undefined字样的TimePeriod
				else
					arrTimePeriod[j] = arrTemp[i];
				i++;
				for (; i < arrTemp.length ; i++)
				{
					j++;
					arrTimePeriod[j] = arrTemp[i];
				}
				totalTime = accumTotalTime( totalTime,arrTimePeriod);
			}
		}
		
		// The loop runs while ld is before the end day. Each workday strictly between the two
		// dates is counted in full, and the end day is left to the block below.
		long ld = calDef.nextWorkday(lZeroOfStartTimeDay);
		while ( lZeroOfEndTimeDay - ld > 0 )
		{
			if ( calDef.isWorkday( ld ) )
			{
				TimePeriod[] arrTemp = calDef.getTimePeriod( ld );
				totalTime = accumTotalTime( totalTime,arrTemp );
			}
			ld = calDef.nextWorkday(ld);
		}
		
		if ( calDef.isWorkday( lZeroOfEndTimeDay ) )
		{
			TimePeriod[] arrTemp = calDef.getTimePeriod( lZeroOfEndTimeDay );
			int pos = getTimepointPositionInPeriods( arrTemp ,endTime );
			// i is the last period reached by endTime. pos 2 or 3 gives 0, pos 4 gives 1, and pos
			// 1 or an empty day gives -1, adding nothing. The array is filled from slot i
			// downwards, so the periods keep their order. End 14:00 with 09-12 and 13-18 adds
			// 13-14 and 09-12, which is 4 hours.
			int i = pos/2 - 1;
			int j = i;
			if ( i >= arrTemp.length )
			{
				totalTime = accumTotalTime( totalTime,arrTemp );
			}
			else if ( i >= 0)
			{
				arrTimePeriod = new TimePeriod[i+1];
				// 如果endTime落在arrTemp的一个时间段之内，则最后一个位置j放arrTemp[i]的一个子集
				if ( pos % 2 == 0 )
					arrTimePeriod[j] = new TimePeriod( arrTemp[i].getPeriodBeginTimeMillis(),endTime );
				// 如果endTime落在arrTemp的两个时间段之间，直接取整个arrTemp[i]
				else
					arrTimePeriod[j] = arrTemp[i];
				i--;
				for (; i >=  0; i--)
				{
					j--;
					arrTimePeriod[j] = arrTemp[i];
				}
				totalTime = accumTotalTime( totalTime,arrTimePeriod);
			}
		}
		
		return totalTime;
	}
		
	/**
	 * 将arrTimePeriod中每个周期的时间间隔累加到totalTime上
	 * @param totalTime
	 * @param arrTimePeriod
	 * @return
	 */
	private static long accumTotalTime( long totalTime,TimePeriod[] arrTimePeriod)
	{
		// A null array leaves the total unchanged.
		if ( arrTimePeriod == null )
			return totalTime;
		
		for( TimePeriod period : arrTimePeriod )
		{
			long temp = period.getPeriodEndTimeMillis() - period.getPeriodBeginTimeMillis(); 
			totalTime += temp;
		}
		return totalTime;
	}
	
	/**
	 * Public form with no excluded periods, so every part of each working period counts.
	 */
	public static long getNextTimepointByCal(String calendarId,long startTime,long timeInterval)
	{	
		return getNextTimepointByCal( calendarId,startTime,timeInterval,null);
		
	}
	
	/**
	 * @param calendarId 选取的日历ID
	 * @param startTime 开始时间(毫秒)
	 * @param timeInterval 时间间隔(毫秒)
	 * @param excludePeriods 被排除的TimePeriod，即在excludePeriods之内不算时间间隔,null表示不排除任何时间段
	 * @return startTime计算timeInterval的时间间隔之后的一个毫秒时间点
	 */
	private static long getNextTimepointByCal(String calendarId,long startTime,long timeInterval,TimePeriod[] excludePeriods)
	{
		CalendarDefine calDef = null;
		if ( calendarId == null || calendarId.trim().length() == 0 )
		{
			calDef = CalendarBase.getDefaultCalendarDefine();
		}
		else
		{
			if("default".equals(calendarId))
			{
				calDef = CalendarBase.getDefaultCalendarDefine();
			}
			else			
			{
				calDef = CalendarBase.getCalendarDefine(calendarId);
			}
		}
		
		TimePeriod[] excludeTimePeriods = excludePeriods;
		if ( excludeTimePeriods == null )
		{
			excludeTimePeriods = new TimePeriod[0];
		}
		String shortStartTime = DateUtil.format( new Date(startTime) ,"yyyyMMdd");
		long lZeroOfStartTimeDay = DateUtil.parse( shortStartTime,"yyyyMMdd").getTime();
		
		long remainder = timeInterval;

		TimePeriod[] arrTimePeriod = null;
		
		// The start day's slices are built as in getTotalTimeByCal. On a non-workday, or when
		// startTime is past every period, arrTimePeriod stays null and the walk begins at the next
		// workday.
		if ( calDef.isWorkday( lZeroOfStartTimeDay ) )
		{
			TimePeriod[] arrTemp = calDef.getTimePeriod( lZeroOfStartTimeDay );
			int pos = getTimepointPositionInPeriods( arrTemp ,startTime );
			int i = (pos + 1 )/2 - 1;
			int j = 0;
			if ( i < arrTemp.length )
			{
				arrTimePeriod = new TimePeriod[arrTemp.length - i];
				// 如果startTime落点之后，在arrTemp的一个时间段之内，则arrTimePeriod留出位置j = 0来放arrTemp[i]的一个子集
				if ( pos % 2 == 0 )
					arrTimePeriod[j] = new TimePeriod( startTime,arrTemp[i].getPeriodEndTimeMillis() );
				// 如果startTime落点之后，在arrTemp的两个时间段之间，不用划分空间来存放带undefined字样的TimePeriod
				else
					arrTimePeriod[j] = arrTemp[i];
				i++;
				for (; i < arrTemp.length ; i++)
				{
					j++;
					arrTimePeriod[j] = arrTemp[i];
				}
			}
		}
		
		long ld = lZeroOfStartTimeDay;
		// The loop leaves only through a return, because remainder shrinks only while it exceeds
		// the current piece. The final return is therefore reached only for an interval of zero or
		// less. Example: start 10:00, interval 3h, periods 09-12 and 13-18. The 10-12 slice uses
		// 2h, and the result is 13:00 + 1h = 14:00.
		while ( remainder > 0 )
		{
			if ( arrTimePeriod != null && arrTimePeriod.length > 0 )
			{		
				int len  = arrTimePeriod.length;
				for ( int i = 0 ; i < len; i++ )
				{
					TimePeriod[] arr = arrTimePeriod[i].splitByExcludeTimePeriods(excludeTimePeriods);
					for ( int j = 0; j < arr.length; j++ )
					{
						TimePeriod temp =arr[j];
						long interval = temp.getTimeInterval();
						// Because the test is <=, an interval that ends exactly at a piece's end
						// returns that end, not the next piece's begin.
						if ( remainder <= interval )
							return temp.getPeriodBeginTimeMillis() + remainder;
						else
							remainder -= interval;	
					}
				}
			}	
			ld = calDef.nextWorkday(ld);
			arrTimePeriod = calDef.getTimePeriod(ld);
		}
		// 如果程序能到这儿，说明remainder <= 0,则startTime + timeInteval因该是存在一个毫秒时间点的
		return startTime + timeInterval;
		
	}
	
	/**
	 * Public form with no excluded periods.
	 */
	public static long getPreviousTimepointByCal(String calendarId,long finallyTime,long timeInterval)
	{
		return getPreviousTimepointByCal( calendarId,finallyTime,timeInterval,null);

	}
	
	/**
	 * @param calendarId 选取的日历ID
	 * @param finallyTime 结束时间(毫秒)
	 * @param timeInterval 时间间隔(毫秒)
	 * @param excludePeriods 被排除的TimePeriod，即在excludePeriods之内不算时间间隔,null表示不排除任何时间段
	 * @return finallyTime向前计算timeInterval的时间间隔之前的一个毫秒时间点
	 */
	private static long getPreviousTimepointByCal(String calendarId,long finallyTime,long timeInterval,TimePeriod[] excludePeriods)
	{
		CalendarDefine calDef = null;
		if ( calendarId == null || calendarId.trim().length() == 0 )
		{
			calDef = CalendarBase.getDefaultCalendarDefine();
		}
		else
		{
			if("default".equals(calendarId))
			{
				calDef = CalendarBase.getDefaultCalendarDefine();
			}
			else			
			{
				calDef = CalendarBase.getCalendarDefine(calendarId);
			}
		}
		
		TimePeriod[] excludeTimePeriods = excludePeriods;
		if ( excludeTimePeriods == null )
		{
			excludeTimePeriods = new TimePeriod[0];
		}
		String shortStartTime = DateUtil.format( new Date(finallyTime) ,"yyyyMMdd");
		long lZeroOfStartTimeDay = DateUtil.parse( shortStartTime,"yyyyMMdd").getTime();
		
		long remainder = timeInterval;

		TimePeriod[] arrTimePeriod = null;
		
		if ( calDef.isWorkday( lZeroOfStartTimeDay ) )
		{
			TimePeriod[] arrTemp = calDef.getTimePeriod( lZeroOfStartTimeDay );
			int pos = getTimepointPositionInPeriods( arrTemp ,finallyTime );
			// i counts the periods that begin before finallyTime. pos 4 (inside the second period)
			// gives 2, and pos 3 (the gap after the first) gives 1. pos 1 or an empty day gives 0,
			// and nothing is taken from that day. When pos is even, the last slot is clipped to
			// end at finallyTime.
			int i = pos / 2;
			if ( i > 0 )
			{
				arrTimePeriod = new TimePeriod[ pos / 2 ];
				int j = pos / 2 - 1;				
				
				// 取arrTemp的子集,因为finallyTime一定不会大于arrTemp[i-1].getPeriodEndTimeMillis()
				if ( pos % 2 == 0 )
					arrTimePeriod[j] = new TimePeriod( arrTemp[i-1].getPeriodBeginTimeMillis(),finallyTime );
				else
					arrTimePeriod[j] = arrTemp[i-1];
				i = i-2;
				for (; i >= 0 ; i--)
				{
					j--;
					arrTimePeriod[j] = arrTemp[i];
				}
			}
		}
		
		long ld = lZeroOfStartTimeDay;
		// Pieces are used from the latest backwards, and the result is a piece's end minus what
		// remains. Example: finallyTime 14:00, interval 2h, periods 09-12 and 13-18. The 13-14
		// slice uses 1h, then 12:00 - 1h gives 11:00. Each pass moves to previousWorkday.
		while ( remainder > 0 )
		{
			if ( arrTimePeriod != null && arrTimePeriod.length > 0 )
			{		
				int len  = arrTimePeriod.length;
				for ( int i = len -1  ; i >= 0; i-- )
				{
					TimePeriod[] arr = arrTimePeriod[i].splitByExcludeTimePeriods(excludeTimePeriods);
					for ( int j = arr.length - 1 ; j >= 0; j-- )
					{
						TimePeriod temp =arr[j];
						long interval = temp.getTimeInterval();
						if ( remainder <= interval )
						{
							return temp.getPeriodEndTimeMillis() - remainder;
						}
						else
							remainder -= interval;
					}
				}
			}	
			ld = calDef.previousWorkday(ld);
			arrTimePeriod = calDef.getTimePeriod(ld);
		}
		return finallyTime - timeInterval;
	}
	
	/**
	 * 按全天24小时计算startTime经过timeInterval之后的时间点
	 * @param startTime
	 * @param timeInterval
	 * @param excludePeriods
	 * @return
	 */
	private static long getNextTimepointByH24(long startTime,long timeInterval,TimePeriod[] excludePeriods)
	{
		// Treats everything from startTime to a fixed far-future bound as working time, so only
		// excludePeriods hold back the count.
		Date d20990101 = DateUtil.parse( "2099-01-01" ,"yyyy-MM-dd");
		
		TimePeriod afterStartTP = new TimePeriod( startTime, d20990101.getTime()); 
		
		TimePeriod[] excludeTimePeriods = excludePeriods;
		if ( excludeTimePeriods == null )
		{
			excludeTimePeriods = new TimePeriod[0];
		}
		
		TimePeriod[] arrTimePeriod = afterStartTP.splitByExcludeTimePeriods( excludeTimePeriods ); 
		
		long remainder = timeInterval;
		if ( arrTimePeriod != null && arrTimePeriod.length > 0 )
		{		
			int len  = arrTimePeriod.length;
			for ( int i = 0 ; i < len; i++ )
			{
				TimePeriod temp =arrTimePeriod[i];
				long interval = temp.getTimeInterval();
				if ( remainder <= interval )
					return temp.getPeriodBeginTimeMillis() + remainder;
				else
					remainder -= interval;
			}
		}	
		// 如果程序能到这儿，说明remainder <= 0,则startTime + timeInteval因该是存在一个毫秒时间点的
		return startTime + timeInterval;
	}
	
	/**
	 * 判断给定的时间点相对于各时间段arrPeriod的位置。
	 * 返回值规定如下：
	 * 1、如果落在第i个时间段之内，返回2i（偶数）
	 * 2、如果落在第i个时间段之前（与上一个时间段之间），返回2i-1（奇数）
	 * 3、如果晚于所有时间段，返回arrPeriod.length * 2 + 1
	 * 4、arrPeriod为空时返回0
	 * 
	 * @param arrPeriod
	 * @param time
	 * @return
	 */
	protected static int getTimepointPositionInPeriods( TimePeriod[] arrPeriod, long time)
	{
		int pos = 0;
		int len = arrPeriod.length;
		
		// Assumes the periods are sorted ascending. The scan stops at the first period that
		// contains time or starts after it. Each period that ends before time moves pos to the gap
		// after it. With 09-12 and 13-18: 10:00 gives 2, 12:30 gives 3, 08:00 gives 1 and 19:00
		// gives 5.
		for ( int i = 1; i <= len; i++ )
		{
			TimePeriod etp = arrPeriod[i-1];
			if ( etp.isTimePointInPeriod(time) )
			{
				pos = i * 2;
				break;
			}else if ( etp.getPeriodBeginTimeMillis() > time )
			{
				pos = i * 2 - 1;
				break;
			}else if ( etp.getPeriodEndTimeMillis() < time)
			{
				pos = i * 2 + 1;
			}
		}
		return pos;
	}
	
	/**
	 * 
	 * 根据currentDay以及工作日天数及日历返回之后或之前的那一天
	 * @param currentDay
	 * @param days
	 * @param caleUuid
	 * @param isNext
	 * @return
	 */
	public static Date getIntervalDay( Date currentDay ,int days,String caleUuid,boolean isNext)
	{
		long currentTime = currentDay.getTime();
		String shortStartTime = DateUtil.format( new Date(currentTime) ,"yyyyMMdd");
		long lZeroOfStartTimeDay = DateUtil.parse( shortStartTime,"yyyyMMdd").getTime();
		CalendarDefine calDef = null;
		
		if ( caleUuid == null || caleUuid.trim().length() == 0 )
		{
			calDef = CalendarBase.getDefaultCalendarDefine();
		}
		else
		{
			if("default".equals(caleUuid))
			{
				calDef = CalendarBase.getDefaultCalendarDefine();
			}
			else			
			{
				calDef = CalendarBase.getCalendarDefine(caleUuid);
			}
		}
		
		// The start day itself is never counted. The walk stops on the days-th workday and returns
		// the start of that day. days of 0 or less returns the start of currentDay's own day,
		// whether or not it is a workday.
		long lZeroOfSomeTimeDay = lZeroOfStartTimeDay;
		int count = days;
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(lZeroOfSomeTimeDay);
		while( count > 0 )
		{
			// Steps one calendar day, so the key stays local midnight across daylight-saving changes.
			cal.add(Calendar.DAY_OF_MONTH, isNext ? 1 : -1);
			lZeroOfSomeTimeDay = cal.getTimeInMillis();
			if (calDef.isWorkday(lZeroOfSomeTimeDay))
			{
				count--;
			}
		}
		Date preDay = new Date (lZeroOfSomeTimeDay);
		return preDay;
	}
}
