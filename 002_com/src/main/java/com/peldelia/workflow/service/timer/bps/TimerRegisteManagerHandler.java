/*
 * Callbacks through which modifyTimerRegiste cancels and registers one object's reminder and
 * final-time timers. It always calls the matching cancel before a register.
 */
package com.peldelia.workflow.service.timer.bps;

import com.peldelia.workflow.api.WFServiceException;

public interface TimerRegisteManagerHandler {
	public void registeRemindTime(long objectID, long remindTime) throws WFServiceException;
	public void unRregisteRemindTime(long objectID) throws WFServiceException;
	public void registeFinalTime(long objectID, long finalTime) throws WFServiceException;
	public void unRegisteFinalTime(long objectID) throws WFServiceException;
}
