/*
 * When a process instance finishes, notifies the participant transport manager and then records
 * whether the finish was late. The due time and end time are parsed to long values. If the end
 * time is later, the instance is marked "Y" and given the difference and a description of it.
 */
package com.peldelia.workflow.event.handler.process;

import com.peldelia.workflow.commons.ParticipantTransportManager;
import com.peldelia.workflow.commons.log.WFTraceLogger;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.util.CalenderUtil;
import com.peldelia.workflow.util.StringUtil;
import com.peldelia.workflow.util.ext.WFCalenderUtil;

import java.text.ParseException;

public class ProcessSchedulerTimeOutHelp {

    private static WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(ProcessSchedulerTimeOutHelp.class);

    public static void maintainTimeOutOnFinish(WFProcessInstInternal pi) {
    	ParticipantTransportManager.INSTANCE.processInstFinished(pi);
        String sFinalTime = pi.getFinalTime();
        String sEndTime = pi.getEndTime();
        // 没有到期时间不用计算超时
        if(StringUtil.isNull(sFinalTime)){
            // The finish notification above has already been sent; only the timeout calculation is
            // skipped.
            return;
        }
        // 到期时间
        long finalTime = 0;
        try {
            finalTime = CalenderUtil.getTime(sFinalTime);
        } catch (ParseException ex) {
            logger.log(40000, "NumberFormat Exception ",ex);
            // An unparseable time is logged and the timeout fields are left unchanged.
            return;

        }
        // 结束时间
        long endTime = 0;
        try {
            endTime = CalenderUtil.getTime(sEndTime);
        } catch (ParseException ex) {
            logger.log(40000, "NumberFormat Exception ",ex);
            return;
        }

        // 比较
        if (finalTime < endTime) {
            // 超时
            pi.setIsTimeOut("Y");
            // Example: due time 1000 and end time 1500 give 500, in the unit getTime returns.
            // Equal times do not count as a timeout. The long difference is narrowed to int.
            pi.setTimeOutNum((int) (endTime - finalTime));
            pi.setTimeOutNumDesc(WFCalenderUtil.getTimeSpanDesc(pi.getTimeOutNum()));

        }
    }
}
