/*
 * Finalises timing data when a process instance finishes: it notifies the participant transport
 * manager, then compares the latest allowed finish time with the end time and records any overrun
 * on the instance.
 */
package com.peldelia.workflow.engine.scheduler.event.handler.process;

import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;
import com.peldelia.workflow.commons.utility.CalenderUtil;
import com.peldelia.workflow.commons.utility.StringUtil;
import com.peldelia.workflow.engine.transhistory.impl.ParticipantTransportManager;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.util.ext.WFCalenderUtil;

import java.text.ParseException;

/**
 * ProcessSchedulerTimeOutHelp.
 * 用于维护TimeOut时的辅助类,以减少ProcessScheduler的代码的复杂性
 *
 */
public class ProcessSchedulerTimeOutHelp {
	private static WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(ProcessSchedulerTimeOutHelp.class);
	/**
	 * 更新流程实例结束时的时间特性
	 * @param pi
	 */
	public static void maintainTimeOutOnFinish(WFProcessInstInternal pi){
		// This notification runs first and every time, even when no final time is set or a time
		// fails to parse.
		ParticipantTransportManager.INSTANCE.processInstFinished(pi);
		String sFinalTime = pi.getFinalTime();
		String sEndTime = pi.getEndTime();
		if(StringUtil.isNull(sFinalTime))return;
		//得到最晚完成时间
		long finalTime, endTime;
		// A time that cannot be parsed is logged at level 40000 and leaves the timeout fields
		// unchanged.
		try {
			finalTime = CalenderUtil.getTime(sFinalTime);
		} catch (ParseException ex) {
			logger.log(40000, "NumberFormat Exception ", ex);
			return;
		}
		//结束时间
		try {
			endTime  = CalenderUtil.getTime(sEndTime);
		} catch (ParseException ex) {
			logger.log(40000, "NumberFormat Exception ", ex);
			return;
		}
		//判断是否超时
		if(finalTime < endTime){
			pi.setIsTimeOut("Y");
			//获取超时时长
			pi.setTimeOutNum((int)(endTime-finalTime));
			//设置超时时长描述
			pi.setTimeOutNumDesc(WFCalenderUtil.getTimeSpanDesc(pi.getTimeOutNum()));
		}
	}
}
