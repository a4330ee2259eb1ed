package com.peldelia.workflow.service.timer;

import com.peldelia.workflow.api.WFServiceException;

/**
 * Description: 定时器服务接口<br>
 */
public interface TimerService {
	
	public String getTimerString();
	
	/**
	 * 启动定时器
	 */
	public void startTimer() throws WFServiceException;
	
	/**
	 * 停止定时器
	 */
	public void stopTimer();
	
	/**
	 * 注册定时器回调接口
	 * @param handler
	 */
	public void registeTimerHandler(TimerHandler handler);
	
	/**
	 * 注册定时器（下次执行一次）
	 * @param processInstID
	 * @param workItemID
	 * @param timeOut，超时时间
	 * @throws WFServiceException
	 */
	public int registeTimer(String processInstID, String workItemID,String timerType, String timerInfo,long timeOut)
																						throws WFServiceException;

	/**
	 * 注册定时器周期 
	 * 
	 * @param processInstID
	 * @param workItemID
	 * @param timeOut
	 * @param interval
	 * @param count
	 * @throws WFServiceException
	 */
	public long registeCycleTimer(String processInstID, String workItemID,String timerType, String timerInfo,long timeOut, long interval, int count)
																		throws WFServiceException;
	
	/**
	 * 取消定时器
	 */
	public int unregisteTimer(String processInstID, String workItemID)throws WFServiceException;
	/**
	 * Overload taking only the process instance ID.
	 */
	public int unregisteTimer(String processInstID) throws WFServiceException ;
	
	/**
	 * 挂起/恢复定时器
	 * @param processInstID
	 * @param workItemID
	 * @param suspendType
	 * @return
	 * @throws WFServiceException
	 */
	public int suspendTimer(String processInstID, String workItemID,int suspendType)throws WFServiceException;
	/**
	 * Overloads addressing a timer by its own ID instead of by process instance and work item.
	 */
	public int suspendTimer(int timerId,int suspendType)throws WFServiceException;
	public int resumeTimer(String processInstID, String workItemID,int suspendType)throws WFServiceException;
	public int resumeTimer(int timerId,int suspendType)throws WFServiceException;

	/**
	 * 查询定时器下次执行时间
	 * @param processInstID
	 * @param workItemID
	 * @return
	 */
	public long queryTimerFirstTrigTime(String processInstID, String workItemID)throws WFServiceException;
	
	/**
	 * 清理应结束但是未被删除的定时器
	 */
	public void clearEndedTimer() throws WFServiceException;
	
}
