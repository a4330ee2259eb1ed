/*
 * Selects log appenders by category and maps logger names to matching log file names.
 * getLogAppenders filters the appender names of a LogConfigModel for an audit or trace view.
 * getLogFile follows a logger to its appenders and reads each appender's File setting. It then
 * keeps the given candidate names that contain that file's base name; putLogDownloadFile stores a
 * non-empty result under a label.
 */
package com.peldelia.workflow.governor.util;

import com.allavan.common.config.mbean.SpecialMethod;
import com.allavan.common.logging.mbean.LogConfigModel;
import com.allavan.system.annotation.Bizlet;
import com.allavan.system.utility.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;

@Bizlet(value="日志工具")
public class LogUtil {

    @Bizlet(value="getLogAppenders")
    public static String[] getLogAppenders(LogConfigModel configModel,String type) {
        String[] logConfigAppenders = configModel.getAppenders();
        List<String> resultAppendersList = new ArrayList<String>();
        if ("audit".equalsIgnoreCase(type)) {
            for (int i = 0; i < logConfigAppenders.length; i++) {
                // The audit view keeps only appenders whose names start with AUDITRECORD.
                if (logConfigAppenders[i].startsWith("AUDITRECORD")) {
                    resultAppendersList.add(logConfigAppenders[i]);
                }
            }
        }
        else if ("trace".equalsIgnoreCase(type)) {
            for (int i = 0; i < logConfigAppenders.length; i++) {
                // The trace view keeps everything except the audit appenders and the four named
                // system rolling files.
                if (logConfigAppenders[i].startsWith("AUDITRECORD")
                        || "SYS_ROLLING_FILE".equals(logConfigAppenders[i])
                        || "MESSAGE_ROLLING_FILE".equals(logConfigAppenders[i])
                        || "SQL_ROLLING_FILE".equals(logConfigAppenders[i])
                        || "REQUEST_ROLLING_FILE".equals(logConfigAppenders[i])) {
                    continue;
                }
                resultAppendersList.add(logConfigAppenders[i]);
            }
        }
        return resultAppendersList.toArray(new String[resultAppendersList.size()]);
    }
    
    //==========================================================
    //================= 下载日志文件
    private static SpecialMethod spciatMethod = new SpecialMethod();
    
    private static void putLogDownloadFile(Map<String,String[]> logDownloadFileMap, String logLabel,
    		String logName, LogConfigModel logConfigModel, String[] fileNames) {
    	
    	String[] logFile = getLogFile(logName, logConfigModel, fileNames);
    	// Null and empty results leave the map untouched, so every label present has at least one
    	// file.
    	if (logFile != null && logFile.length > 0) {
    		logDownloadFileMap.put(logLabel, logFile);
    	}
    }
	// 通过给出的logName(模块名)，返回对应的日志文件的对象数组
    private static String[] getLogFile(String logName, LogConfigModel logConfigModel, String[] fileNames) {
        // 获得logger信息
        com.allavan.system.logging.Log4jConfiguration.Log4jConfigModel.LoggerModel logModel = logConfigModel.getLoggerModel(logName);
        // Returns null when the logger or its appenders are missing, but an empty array when
        // appenders exist and nothing matches.
        if (logModel == null) {
            return null;
        }
        // 获得appender的名称
        String[] appenders = logModel.getAppender();
        if (appenders == null || appenders.length == 0) {
            return null;
        }
        // 获得appender model信息
        List<String> logFileList = new ArrayList<String>();
        for (String appender : appenders) {
            com.allavan.system.logging.Log4jConfiguration.Log4jConfigModel.AppenderModel appenderModel = logConfigModel.getAppenderModel(appender);
            // 获得日志文件路径名称
            String file = appenderModel.get("File");
            if (file == null || file.trim().length() == 0) {
                continue;
            }
            // Only the base name is compared. For example, "/logs/sys.log" becomes "sys.log", the
            // pattern is "*sys.log*", and rotated names such as "sys.log.1" also match.
            file = FilenameUtils.getName(file);
            // 判断此路径下的日志文件
            for (String logFile : fileNames) {
                if (logFile != null && logFile.trim().length() != 0) {
                	// 规范化路径后按*通配符匹配
                    logFile = FilenameUtils.normalize(logFile);
                    if (StringUtil.isWildcardMatch(logFile, "*" + file + "*")) {
                        // A candidate that matches the files of several appenders is added once
                        // per appender.
                        logFileList.add(logFile);
                    }
                }
            }
        }
        return logFileList.toArray(new String[0]);
    }
}
