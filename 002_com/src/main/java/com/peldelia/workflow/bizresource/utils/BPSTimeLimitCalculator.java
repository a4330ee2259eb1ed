/*
 * Computes a deadline, a reminder time and an elapsed span for workflow time limits. Each of the
 * three methods reads the calculator UUID from the TimeLimitContext. A null or blank UUID, or one
 * equal to BizResourceConstants.SystemCalendar7_24, means continuous time, so values are simply
 * added or subtracted. Any other UUID is passed to the calendar-aware TimeCalcHelper. Negative
 * amounts are flipped into the opposite direction, so the helper always receives a non-negative
 * span.
 */
package com.peldelia.workflow.bizresource.utils;

import com.peldelia.workflow.bizresource.utils.calendar.TimeCalcHelper;
import com.peldelia.workflow.service.timer.ITimeLimitCalculator;
import com.peldelia.workflow.service.timer.TimeLimitContext;

/**
 * 默认的BPS内定义的时间限制提醒计算器。
 */
public class BPSTimeLimitCalculator implements ITimeLimitCalculator {
	
	/**
	 * 构造方法。
	 */
	public BPSTimeLimitCalculator() {
	}
	
	/**
	 * {@inheritDoc}
	 */
	public long getFinalTime(long startTimePoint,long limitNum,
							 TimeLimitContext timelimitcontext) {
		long finaltimepoint ;
		// The null case is settled here first, so the trim() calls in the else branch cannot fail
		// on a null UUID.
		if(timelimitcontext.getCalculatorUUID() == null){
			// 没有定义时间计算器的UUID，则默认为24小时的计算器.
			finaltimepoint = startTimePoint + limitNum;
			
		}else{
			// A whitespace-only UUID is treated the same as the 7x24 calendar, for example "  "
			// gives start plus limit.
			if(BizResourceConstants.SystemCalendar7_24.equals( timelimitcontext.getCalculatorUUID() ) 
			   || timelimitcontext.getCalculatorUUID().trim().length() == 0){
				finaltimepoint = startTimePoint + limitNum;
			}else{
				// A negative limit walks backwards on the calendar: limitNum -500 becomes
				// getPreviousTimepointByCal(uuid, start, 500).
				if(limitNum >= 0)
					finaltimepoint = TimeCalcHelper.getNextTimepointByCal(
							timelimitcontext.getCalculatorUUID(),
							startTimePoint, limitNum );
				else
					finaltimepoint = TimeCalcHelper.getPreviousTimepointByCal(
							timelimitcontext.getCalculatorUUID(),
							startTimePoint, -limitNum );
			}
		}
		return finaltimepoint;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public long getRemindTime(long finalTimePoint,long preNum,
							  TimeLimitContext timelimitcontext) {
		long reminetimepoint ;
		if(timelimitcontext.getCalculatorUUID() == null){
			// 没有定义时间计算器的UUID，则默认为24小时的计算器.
			reminetimepoint = finalTimePoint - preNum;
			
		}else{
			if(BizResourceConstants.SystemCalendar7_24.equals( timelimitcontext.getCalculatorUUID() ) 
			   || timelimitcontext.getCalculatorUUID().trim().length() == 0){
				reminetimepoint = finalTimePoint - preNum;
			}else{
				// The reminder lies before the deadline, so a positive preNum moves backwards. For
				// example, final 10000 and preNum 2000 on the 7x24 path give 8000. A negative
				// preNum moves forwards by its absolute value.
				if(preNum>=0)
					reminetimepoint = TimeCalcHelper.getPreviousTimepointByCal(
							timelimitcontext.getCalculatorUUID(),
							finalTimePoint, preNum );
				else
					reminetimepoint = TimeCalcHelper.getNextTimepointByCal(
							timelimitcontext.getCalculatorUUID(),
							finalTimePoint, -preNum );
			}
		}
		return reminetimepoint;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public long getElapsedTime(long fromTimePoint,long toTimePoint,
							   TimeLimitContext timelimitcontext) {
		long intervalTime ;
		if(timelimitcontext.getCalculatorUUID() == null){
			// 没有定义时间计算器的UUID，则默认为24小时的计算器.
			intervalTime = toTimePoint - fromTimePoint;
			
		}else{
			if(BizResourceConstants.SystemCalendar7_24.equals( timelimitcontext.getCalculatorUUID() ) 
			   || timelimitcontext.getCalculatorUUID().trim().length() == 0){
				intervalTime = toTimePoint - fromTimePoint;
			}else{
				// On a calendar, only the time the helper counts between the two points is
				// returned, not the raw difference.
				intervalTime = TimeCalcHelper.getTotalTimeByCal(
						timelimitcontext.getCalculatorUUID(),
						fromTimePoint, toTimePoint );
			}
		}
		return intervalTime;
	}
	
}
