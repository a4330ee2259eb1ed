/*
 * Callbacks that modifyTimerRegiste uses to add or drop one object's reminder and final-deadline
 * timers.
 */
package com.peldelia.workflow.commons.timer;

import com.peldelia.workflow.api.WFServiceException;

public interface TimerRegisteManagerHandler {
	
	public void registeRemindTime(long objectID,long remindTime) throws WFServiceException;
	
	public void unRregisteRemindTime(long objectID) throws WFServiceException;
	
	public void registeFinalTime(long objectID,long finalTime) throws WFServiceException;
	
	public void unRegisteFinalTime(long objectID) throws WFServiceException;

}
