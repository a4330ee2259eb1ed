package com.peldelia.workflow.api;

/**
 * 工作流系统定时器管理服务接口,不提供给外部服务调用，仅提供给BPD内部调用
 * 
 *
 */
public interface TimerService {
	
	/**
	 * 获取定时器信息字符串，用于系统管理判断和检查定时器状态
	 * @return  定时器信息字符串
	 */
	public String getTimerString();

	/**
	 * 开启定时器服务
	 * @throws WFServiceException 
	 */
	public void startTimer() throws WFServiceException;

	/**
	 * 停止定时器服务
	 */
	public void stopTimer();

	/**
	 * 注册定时器到时时触发的处理类
	 * @param handler 定时器处理类
	 */
	public void registeTimerHandler(TimerHandler handler);

	/**
	 * 注册一个定时器
	 * @param processInstID 所属流程实例ID
	 * @param activityInstID 所属活动实例ID，可以为null
	 * @param timerName 定时器名称
	 * @param timerType 定时器类型
	 * @param time 定时时间(日期时间，精度毫秒)
	 * @return 定时器ID
	 * @throws WFServiceException 
	 */
	public int registeTimer(String processInstID, String activityInstID, String timerName, String timerType, long time) throws WFServiceException; 
	
	/**
	 * 注册一个循环定时器
	 * @param processInstID 所属流程实例ID
	 * @param activityInstID 所属活动实例ID，可以为null
	 * @param timerName 定时器名称
	 * @param timerType 定时器类型
	 * @param time 定时开始时间(日期时间，精度毫秒)
	 * @param endTime 定时停止时间(日期时间，精度毫秒)，-1表示不限制结束时间
	 * @param cycle 循环定时周期
	 * @return 定时器ID
	 * @throws WFServiceException 
	 */
	public long registeCycleTimer(String processInstID, String activityInstID, String timerName, String timerType, long time, long endTime, int cycle) throws WFServiceException; 
	
	/**
	 * 注销定时器
	 * @param processInstID 定时器所属流程实例ID，可以为null，此时将通过timerName在所有流程实例中查找该名称定时器
	 * @param timerName 定时器名称
	 * @return 注销定时器数量
	 * @throws WFServiceException 
	 */
	public int unregisteTimer(String processInstID, String timerName) throws WFServiceException;
	
	/**
	 * 注销某个流程实例下的定时器
	 * @param processInstID 定时器所属流程实例ID
	 * @return 注销数量
	 * @throws WFServiceException 
	 */
	public int unregisteTimer(String processInstID) throws WFServiceException;
	
	/**
	 * 挂起多个定时器
	 * @param processInstID 定时器所属流程实例ID，可以为null，此时将通过timerName在所有流程实例中查找该名称定时器
	 * @param timerName 定时器名称
	 * @param status 挂起状态
	 * @return 定时器ID
	 * @throws WFServiceException 
	 */
	public int suspendTimer(String processInstID, String timerName, int status) throws WFServiceException;
	
	/**
	 * 挂起多个定时器
	 * @param processInstID 定时器所属流程实例ID，如果不为-1则忽略definitionID
	 * @param definitionID 定时器所属流程定义ID
	 * @return 定时器ID
	 * @throws WFServiceException 
	 */
	public int suspendTimer(int processInstID, int definitionID) throws WFServiceException;
	
	/**
	 * 唤醒多个定时器
	 * @param processInstID 定时器所属流程实例ID，可以为null，此时将通过timerName在所有流程实例中查找该名称定时器
	 * @param timerName 定时器名称
	 * @param status 剩余挂起状态
	 * @return 定时器ID
	 * @throws WFServiceException 
	 */
	public int resumeTimer(String processInstID, String timerName, int status) throws WFServiceException;
	
	/**
	 * 唤醒多个定时器
	 * @param processInstID 定时器所属流程实例ID
	 * @param definitionID 定时器所属流程定义ID
	 * @return 定时器ID
	 * @throws WFServiceException 
	 */
	public int resumeTimer(int processInstID, int definitionID) throws WFServiceException;
	
	/**
	 * 查询指定定时器的第一次触发时间
	 * @param processInstID 所属流程实例ID
	 * @param timerName 定时器名称
	 * @return 第一次触发时间(DateTime in ticks, 精度毫秒)
	 * @throws WFServiceException 
	 */
	public long queryTimerFirstTrigTime(String processInstID, String timerName) throws WFServiceException;
	
	/**
	 * 清除已经过期的定时器
	 * @throws WFServiceException 
	 */
	public void clearEndedTimer() throws WFServiceException;

}
