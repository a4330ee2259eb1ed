package com.peldelia.workflow.api;

/**
 * 系统定时器产生事件的定时触发处理类
 * 
 *
 */
public interface SystemTimerHandler {
	/**
	 * 系统定时器定时到时时触发该事件，由监听该事件的业务处理类实现
	 */
	void trigged();
}
