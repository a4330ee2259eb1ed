/* Stand-in for the hosting application platform: the system log's logger factory, over log4j. */
package com.allavan.system.log;

import com.allavan.system.logging.Logger;

public class LogFactory {

	private LogFactory() {
	}

	public static Logger getLogger(Class clazz) {
		return new Logger(org.apache.log4j.Logger.getLogger(clazz));
	}
}
