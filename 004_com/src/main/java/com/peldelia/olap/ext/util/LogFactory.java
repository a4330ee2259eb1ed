/*
 * Sets up one shared log4j logger the first time any LogFactory is built, writing DEBUG and above
 * to a rolling file; later instances reuse that logger and ignore their name argument.
 */
package com.peldelia.olap.ext.util;

import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;

/**
 * 工厂类
 */
public class LogFactory{
	
	
	static Logger logger = null;
	public LogFactory(String name){
		initLogger(name);
	}

	private  void initLogger(String name){
		if(logger==null){
			synchronized(LogFactory.class){
				logger = LogManager.getLogger(name);
				RollingFileAppender rfa = new RollingFileAppender();
				rfa.setFile(getLogFileName());
				rfa.setMaximumFileSize(5000000);
				rfa.setMaxBackupIndex(5);
				PatternLayout pl = new PatternLayout("-[%d][%t]%m%n");
				rfa.setLayout(pl);
				rfa.activateOptions();				
				logger.addAppender(rfa);
				// Additivity off keeps these messages out of parent loggers' appenders.
				logger.setAdditivity(false);
				logger.setLevel(Level.DEBUG);
			}			
		}
	}
	
	private  String getLogFileName(){
		// With no LOG_DIR system property, the path of the classpath root is used, so the file
		// goes under its logs folder as olap-engine.log.
		String logdir = System.getProperty("LOG_DIR",getClass().getClassLoader().getResource("").getPath());
		return logdir+"/logs/olap-engine.log";
	}
	
}
