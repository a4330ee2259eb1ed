package com.peldelia.workflow.api;

/**
 * 系统定时器接口，需要系统定时监听的业务引擎模块通过本接口来监听触发定时事件
 * 
 *
 */
public interface SystemTimer {
	/**
	 * 向定时器中注册一个定时事件处理类，当处理定时时间的模块启动时，就可以将它自己的事件定时处理类注册进来
	 * 
	 * @param timerName 事件定时的名称
	 * @param timerCycle 周期表达式，UNIX周期表达式
	 * @param timerHandler 事件处理类
	 */
	void registerSystemTimerHandler(String timerName, String timerCycle, SystemTimerHandler timerHandler);

	/**
	 * Stops the timer service; registered handlers no longer fire after this.
	 */
	void stopService();
}
