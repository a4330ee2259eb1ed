/* Stand-in for the hosting application platform: trace loggers, per contribution, over log4j.
 * A contribution may bring its own log4j configuration file. */
package com.allavan.runtime.core;

import com.allavan.system.logging.Logger;
import org.apache.log4j.xml.DOMConfigurator;

import java.util.HashSet;
import java.util.Set;

public class TraceLoggerFactory {

	private static final Set<String> configured = new HashSet<String>();

	private TraceLoggerFactory() {
	}

	public static Logger getLogger(Class clazz) {
		return new Logger(org.apache.log4j.Logger.getLogger(clazz));
	}

	public static Logger getContributionTraceLogger(String contributionName, String loggerName) {
		return new Logger(org.apache.log4j.Logger.getLogger(contributionName + "." + loggerName));
	}

	public static Logger getContributionTraceLogger(String contributionName, Class clazz) {
		return getContributionTraceLogger(contributionName, clazz.getName());
	}

	/**
	 * Reads the contribution's log4j XML configuration (its loggers and appenders).
	 */
	public static synchronized void registerContributionConfiguration(String contributionName, String configFile) {
		DOMConfigurator.configure(configFile);
		configured.add(contributionName);
	}

	/**
	 * Drops the appenders of the contribution's loggers.
	 */
	public static synchronized void unRegisterContributionConfiguration(String contributionName) {
		if (configured.remove(contributionName)) {
			org.apache.log4j.Logger.getLogger(contributionName).removeAllAppenders();
		}
	}
}
