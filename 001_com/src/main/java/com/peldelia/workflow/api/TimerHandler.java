/*
 * Extends the service-level TimerHandler with one callback that receives a WFTimer entity.
 */
package com.peldelia.workflow.api;

import com.peldelia.workflow.service.das.model.entities.WFTimer;

public interface TimerHandler extends com.peldelia.workflow.service.timer.TimerHandler {
	/**
	 * 处理定时器到时
	 * @param timer
	 */
	void handlerTimer(WFTimer timer);
}
