/* Stand-in for the hosting application platform: the log4j settings of a log file set, as a model of its loggers and appenders. */
package com.allavan.system.logging;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public class Log4jConfiguration {

	public static class Log4jConfigModel implements Serializable {

		private static final long serialVersionUID = 1L;

		private final Map<String, LoggerModel> loggers = new LinkedHashMap<String, LoggerModel>();

		private final Map<String, AppenderModel> appenders = new LinkedHashMap<String, AppenderModel>();

		public LoggerModel getLoggerModel(String name) {
			return loggers.get(name);
		}

		public void putLoggerModel(LoggerModel model) {
			loggers.put(model.getName(), model);
		}

		public void removeLoggerModel(String name) {
			loggers.remove(name);
		}

		public Map<String, LoggerModel> getLoggerModels() {
			return loggers;
		}

		public AppenderModel getAppenderModel(String name) {
			return appenders.get(name);
		}

		public void putAppenderModel(AppenderModel model) {
			appenders.put(model.getName(), model);
		}

		public String[] getAppenders() {
			return appenders.keySet().toArray(new String[appenders.size()]);
		}

		/** One logger: its name, level and the names of the appenders it writes to. */
		public static class LoggerModel implements Serializable {

			private static final long serialVersionUID = 1L;

			private String name;

			private String level;

			private String[] appender = new String[0];

			public String getName() {
				return name;
			}

			public void setName(String name) {
				this.name = name;
			}

			public String getLevel() {
				return level;
			}

			public void setLevel(String level) {
				this.level = level;
			}

			public String[] getAppender() {
				return appender;
			}

			public void setAppender(String[] appender) {
				this.appender = appender == null ? new String[0] : appender;
			}
		}

		/** One appender: its name and parameters (for example "File"). */
		public static class AppenderModel implements Serializable {

			private static final long serialVersionUID = 1L;

			private final String name;

			private final Map<String, String> params = new LinkedHashMap<String, String>();

			public AppenderModel(String name) {
				this.name = name;
			}

			public String getName() {
				return name;
			}

			public String get(String param) {
				return params.get(param);
			}

			public void put(String param, String value) {
				params.put(param, value);
			}
		}
	}
}
