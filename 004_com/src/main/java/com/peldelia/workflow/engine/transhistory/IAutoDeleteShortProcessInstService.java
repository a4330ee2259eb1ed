package com.peldelia.workflow.engine.transhistory;

/**
 * 异步删除短流程实例的服务 。
 * 
 */
public interface IAutoDeleteShortProcessInstService {
	
	/**
	 * 启动该服务
	 */
	public void startService();

	/**
	 * 停止该服务
	 */
	public void stopService();

	/**
	 * 执行删除相关操作, 此方法是异步分离执行的。
	 * @param procesInstID
	 * @param finishTime
	 */
	public void shortProcessEnded( long procesInstID, long finishTime);
}
