/* Stand-in for the hosting application platform: the platform's rolling log file appender (log4j). */
package com.peldelia.ext.common.logging;

import org.apache.log4j.RollingFileAppender;

public class AppRollingFileAppender extends RollingFileAppender {
}
