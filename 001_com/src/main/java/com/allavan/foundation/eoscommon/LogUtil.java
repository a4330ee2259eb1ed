/*
 * Writes log entries for the contribution running the current call, at one of five log4j levels.
 * Each public method only fixes the level and passes it to log or logI18N. Both of these get a
 * logger from getCurrentLogger, which names it after the current data context and chooses the
 * trace logger of the current contribution. When no contribution name can be resolved, the entry
 * is silently dropped. The I18N variants first turn a message code into text with
 * CommonUtil.getContributionI18NMessage.
 */
package com.allavan.foundation.eoscommon;

import com.allavan.runtime.core.TraceLoggerFactory;
import com.allavan.system.annotation.Bizlet;
import com.allavan.system.annotation.BizletParam;
import com.allavan.system.annotation.ParamType;
import com.allavan.system.logging.Logger;

import org.apache.log4j.Level;

@Bizlet("构件包日志处理类")
public class LogUtil {
	
	/**
	 * Passed to the logger as the wrapper's class name, following the log4j convention that lets
	 * the backend skip this class's frames when it reports the calling location.
	 */
	private static final String FQCN = LogUtil.class.getName();
	
	private static Logger getCurrentLogger(){
		String loggerName = 	CommonUtil.getCurrentDataContextName();
		
		String contributionName = null;
		try {
			//获取构件名时可能抛出Error，此时不记录日志
			contributionName = CommonUtil.getCurrentContributionName();
		} catch (Throwable ignore) {
		}
		// A null contribution name yields a null logger, which both log and logI18N treat as a
		// signal to write nothing.
		if(null == contributionName){
			return null;
		}
		return TraceLoggerFactory.getContributionTraceLogger(contributionName,loggerName);
	}
	
	private static void log(Level level,String message,Throwable cause,Object... params){
		Logger logger = getCurrentLogger();
		if(null == logger){
			return;
		}
		if(logger.isLevelEnabled(level)){
			// The message, params and cause are forwarded as given; cause may be null and params
			// may be empty, and how params are merged into the message is left to the Logger.
			logger.log(level, FQCN,message,params,cause);
		}
	}
	private static void logI18N(Level level,String code,Throwable cause,Object... params){
		Logger logger = getCurrentLogger();
		if(null == logger){
			return;
		}
		// Checking the level first means the I18N code is only resolved to text when the entry
		// will actually be written.
		if(logger.isLevelEnabled(level)){
			logger.log(level, FQCN,CommonUtil.getContributionI18NMessage(code),params,cause);
		}
	}
	
	@Bizlet(value = "记信息日志", params = { @BizletParam(index = 0, type = ParamType.CONSTANT)})
    public static void logInfo(String message, Throwable cause,Object... params) {
		log(Level.INFO,message,cause,params);
    }
	@Bizlet(value = "记调试日志", params = { @BizletParam(index = 0, type = ParamType.CONSTANT)})
    public static void logDebug(String message, Throwable cause,Object... params) {
		log(Level.DEBUG,message,cause,params);
    }
	@Bizlet(value = "记警告日志", params = { @BizletParam(index = 0, type = ParamType.CONSTANT)})
    public static void logWarn(String message, Throwable cause,Object... params) {
		log(Level.WARN,message,cause,params);
    }
	@Bizlet(value = "记错误日志", params = { @BizletParam(index = 0, type = ParamType.CONSTANT)})
    public static void logError(String message, Throwable cause,Object... params) {
		log(Level.ERROR,message,cause,params);
    }
	@Bizlet(value = "记致命错误日志", params = { @BizletParam(index = 0, type = ParamType.CONSTANT)})
    public static void logFatal(String message, Throwable cause,Object... params) {
		log(Level.FATAL,message,cause,params);
    }
	/* I18N method */
	@Bizlet(value = "记国际化信息日志", params = { @BizletParam(index = 0, type = ParamType.CONSTANT)})
    public static void logI18NInfo(String code, Throwable cause,Object... params) {
		logI18N(Level.INFO,code,cause,params);
    }
	@Bizlet(value = "记国际化调试日志", params = { @BizletParam(index = 0, type = ParamType.CONSTANT)})
    public static void logI18NDebug(String code, Throwable cause,Object... params) {
		logI18N(Level.DEBUG,code,cause,params);
    }
	@Bizlet(value = "记国际化警告日志", params = { @BizletParam(index = 0, type = ParamType.CONSTANT)})
    public static void logI18NWarn(String code, Throwable cause,Object... params) {
		logI18N(Level.WARN,code,cause,params);
    }
	@Bizlet(value = "记国际化错误日志", params = { @BizletParam(index = 0, type = ParamType.CONSTANT)})
    public static void logI18NError(String code, Throwable cause,Object... params) {
		logI18N(Level.ERROR,code,cause,params);
    }
	@Bizlet(value = "记国际化致命错误日志", params = { @BizletParam(index = 0, type = ParamType.CONSTANT)})
    public static void logI18NFatal(String code, Throwable cause,Object... params) {
		logI18N(Level.FATAL,code,cause,params);
    }
}
