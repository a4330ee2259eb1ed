package com.peldelia.workflow.api;

/**
 * <p>
 * <code>LogService</code>是工作流引擎内的日志接口，<code>LogService</code>同时集成了用户需要使用的不同级别的日志。
 * 日志级别共分为：<br />
 * <table border=1>
 * <TR>
 * 	<TD>级&nbsp;别</td>
 * 	<TD>说&nbsp;明</td>
 * </tr>
 * <TR>
 * 	<td>fatal</td>
 * 	<td>严重的错误事件，会导致应用程序的退出，如数据库连接不上</td>
 * </tr>
 * <TR>
 *  <td>error</td>
 *  <td>表示流程运行发生了错误，如XPDL解析错误</td>
 * </tr>
 * <TR>
 *  <td>warn</td>
 *  <td>表示潜在的有害操作，如手动撤回操作，在系统下班或者出现异常情况下的操作</td>
 * </tr>
 * <TR>
 *  <td>info</td>
 *  <td>表示流程正常的运行信息，如开始、结束、创建</td>
 * </tr>
 * <TR>
 *  <td>debug</td>
 *  <td>表示流程执行过程中的各种参数值，如路由规则，活动实例状态等</td>
 * </tr>
 * </table>
 * </p>
 *
 */
public interface LogService {

	// Log Target Name
	/** wfsys_log表名*/
	public static final String WF_SysLog = "wfsys_log";
	/** wfmessage_log表名*/
	public static final String WF_MessageLog = "wfmessage_log";
	/** wftrace_log表名*/
	public static final String WF_TraceLog = "wftrace_log";
	/** wfaudit_log表名*/
	public static final String WF_AuditLog = "wfaudit_log";

	// Log Level Config.
	/** 调试级别的日志，用来显示运行时各个参数的值*/
	public static final int LEVEL_DEBUG = 10000;
	/** 信息级别的日志，包括流程启动，终止等*/
	public static final int LEVEL_INFO = 20000;
	/** 错误级别的日志*/
	public static final int LEVEL_ERROR = 40000;
	/** 警告级别的日志，引擎的一些潜在错误，不影响系统运行，如手动唤回等*/
	public static final int LEVEL_WARN = 30000;
	/** 严重级别的日志*/
	public static final int LEVEL_FATAL = 50000;

	/**
	 * 写入一条日志
	 * 
	 * @param level 错误级别
	 * @param msg 错误消息
	 */
	public void log(int level, String msg);

	/**
	 * 写入一条日志
	 * 
	 * @param level 错误级别
	 * @param msg 错误消息
	 * @param e 异常
	 */
	public void log(int level, String msg, Throwable e);

	/**
	 * 判断是否可以输出debug级别日志
	 * @return 如果需要输出debug级别日志，返回true，否则返回false
	 */
	public boolean isDebugEnabled();

	/**
	 * 判断是否可以输出info级别日志
	 * @return 如果需要输出info级别日志，返回true，否则返回false
	 */
	public boolean isInfoEnabled();

	/**
	 * 判断是否可以输出warn级别日志
	 * @return 如果需要输出warn级别日志，返回true，否则返回false
	 */
	public boolean isWarnEnabled();

	/**
	 * 判断是否可以输出error级别日志
	 * @return 如果需要输出error级别日志，返回true，否则返回false
	 */
	public boolean isErrorEnabled();

	/**
	 * 判断是否可以输出fatal级别日志
	 * @return 如果需要输出fatal级别日志，返回true，否则返回false
	 */
	public boolean isFatalEnabled();
	
	/**
	 * 得到日志记录器的名字。
	 * @return 日志记录器的名字
	 */
	public String getLoggerName();
}
