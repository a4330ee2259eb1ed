package com.peldelia.workflow.service.notifaction.impl.helper;

import com.allavan.system.utility.StringUtil;
import com.peldelia.workflow.commons.logging.LogService;
import com.peldelia.workflow.commons.logging.impl.LogServiceImpl;

/**
 * 工作流消息日志
 * 
 * 
 */
public class WFMessageLog {
    /**
     * Static field: each new instance replaces the shared service, so every logger writes through
     * the LogService of the most recently created one.
     */
    private static LogService logService;

    protected WFMessageLog(LogService logSvc) {
        logService = logSvc;
    }

    /**
     * 获取日志器
     * 
     * @param clazz
     *            具体的Class
     * @return 相应的日志器
     */
    public static WFMessageLog getWFMessageLogger(Class clazz) {
        // The logger name is "wfmessage_log." plus the class name, for example
        // wfmessage_log.com.x.Foo.
        return new WFMessageLog(new LogServiceImpl("wfmessage_log." + clazz.getName(), clazz));
    }

    /**
     * 记录日志
     * 
     * @param strMsg
     *            消息
     */
    public void log(String strMsg) {
        // Overloads without a level log at 10000; the error paths in this package use 40000.
        log(10000, strMsg);
    }

    /**
     * 记录日志
     * 
     * @param level
     *            日志记录的级别
     * @param strMsg
     *            消息
     */
    public void log(int level, String strMsg) {
        logService.log(level, strMsg);
    }

    /**
     * 按指定格式记录日志
     * 
     * @param strMsg
     *            消息模板
     * @param obj
     *            格式化参数
     */
    public void log(String strMsg, Object[] obj) {
        log(10000, strMsg, obj);
    }

    /**
     * 按指定格式记录日志
     * 
     * @param level
     *            日志记录的级别
     * @param strMsg
     *            消息模板
     * @param obj
     *            格式化参数
     */
    public void log(int level, String strMsg, Object[] obj) {
        // The template is formatted with obj before the message reaches the log service.
        logService.log(level, StringUtil.format(strMsg, obj));
    }

    /**
     * 记录日志
     * 
     * @param t
     *            异常
     */
    public void log(Throwable t) {
        log(10000, t);
    }

    /**
     * 记录日志
     * 
     * @param level
     *            日志记录的级别
     * @param t
     *            异常
     */
    public void log(int level, Throwable t) {
        log(level, "", t);
    }

    /**
     * 记录日志
     * 
     * @param strMsg
     *            消息
     * @param t
     *            异常
     */
    public void log(String strMsg, Throwable t) {
        log(10000, strMsg, t);
    }

    /**
     * 记录日志
     * 
     * @param level
     *            日志记录的级别
     * @param strMsg
     *            消息
     * @param t
     *            异常
     */
    public void log(int level, String strMsg, Throwable t) {
        logService.log(level, strMsg, t);
    }

    /**
     * 按指定格式记录日志
     * 
     * @param strMsg
     *            消息模板
     * @param obj
     *            格式化参数
     * @param t
     *            异常
     */
    public void log(String strMsg, Object[] obj, Throwable t) {
        log(10000, strMsg, obj, t);
    }

    /**
     * 按指定格式记录日志
     * 
     * @param level
     *            日志记录的级别
     * @param strMsg
     *            消息模板
     * @param obj
     *            格式化参数
     * @param t
     *            异常
     */
    public void log(int level, String strMsg, Object[] obj, Throwable t) {
        logService.log(level, StringUtil.format(strMsg, obj), t);
    }
}
