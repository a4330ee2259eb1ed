package com.peldelia.workflow.commons.notification.notify;

import com.allavan.system.utility.StringUtil;
import com.peldelia.workflow.api.LogService;
import com.peldelia.workflow.api.ServiceFactory;

/**
 * 类WFMessageLog的功能说明:该类包装logService接口，提供日志的输出功能
 */
public class WFMessageLog {
	private LogService logService = null;
	/**
	 * WFMessageLog的构造函数
	 * @param logSvc 必选，不可为空
	 */
	protected WFMessageLog(LogService logSvc){
		// Every call forwards to this service, so it must not be null.
		logService = logSvc;
	}
	/**
	 * 获取clazz参数对应类的日志引擎
	 * @param clazz  类
	 * @return   日志引擎
	 */
	public static WFMessageLog getWFMessageLogger(Class clazz) 
	{
		// A new wrapper per call; the logger name is "wfmessage_log." plus the class name.
		return new WFMessageLog(ServiceFactory.getLogService("wfmessage_log." + clazz.getName(), clazz));
	}
	/**
	 * 用默认级别记录
	 * @param strMsg 日志信息文本
	 */
	public  void log(String strMsg) { log(10000, strMsg); }
	/**
	 * 用参数指定的错误级别记录要输出的日志
	 * @param level  日志级别
	 * @param strMsg 日志信息文本
	 */
	public  void log(int level, String strMsg){ logService.log(level, strMsg); }
	/**
	 * 按照格式化规则记录日志
	 * @param strMsg 待输出的日志信息文本
	 * @param arr 参加消息格式化的参数列表
	 */
	public  void log(String strMsg, Object[] arr) { log(10000, strMsg, arr); }
	/**
	 * 按照格式化规则记录日志
	 * @param level 日志消息级别
	 * @param strMsg 待输出的日志信息文本
	 * @param arr 参加消息格式化的参数列表
	 */
	public  void log(int level, String strMsg, Object[]arr){ logService.log(level, StringUtil.format(strMsg, arr)); }
	/**
	 * 记录
	 * @param t 异常
	 */
	public  void log(Throwable t) { log(10000, t); }
	/**
	 * 记录
	 * @param level 日志消息级别
	 * @param t 异常
	 */	
	public  void log(int level,Throwable t){ log(level, "", t); }
	/**
	 * 用默认级别记录要输出的日志
	 * @param strMsg 待输出的日志文本
	 * @param t 异常
	 */
	public  void log(String strMsg, Throwable t) { log(10000, strMsg, t); }
	/**
	 * 用参数指定的错误级别记录要输出的日志
	 * @param level 日志消息级别
	 * @param strMsg 待输出的日志文本
	 * @param t 异常
	 */	
	public  void log(int level, String strMsg, Throwable t){ logService.log(level, strMsg, t); }
	/**
	 * 根据一个格式化参数log一条消息，以其作为输出到日志中的内容。<p/>
	 * @param strMsg 待输出的日志文本
	 * @param arr 参加消息格式化的参数列表
	 * @param t 异常
	 */
	public  void log(String strMsg, Object[]arr, Throwable t) { log(10000, strMsg, arr, t); }
	/**
	 * 根据一个格式化参数log一条消息，以其作为输出到日志中的内容。<p/>
	 * @param level 日志消息级别
	 * @param strMsg 待输出的日志信息文本
	 * @param arr 参加消息格式化的参数列表
	 * @param t 异常
	 */
	public  void log(int level, String strMsg, Object[]arr, Throwable t){ logService.log(level, StringUtil.format(strMsg, arr), t); }
}
