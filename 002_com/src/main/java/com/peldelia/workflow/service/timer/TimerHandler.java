package com.peldelia.workflow.service.timer;

import com.peldelia.workflow.service.das.model.entities.WFTimer;

/**
 * Description: 定时器回调接口<br>
 */
public interface TimerHandler {
	
	/**
	 * 
	 * @param timer
	 * void
	 */
	public void handlerTimer(WFTimer timer);
}
