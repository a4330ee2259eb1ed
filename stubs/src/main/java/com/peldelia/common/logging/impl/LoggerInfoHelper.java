/* Stand-in for the hosting application platform: what the logs note of the current call: the name of the data context it runs in. */
package com.peldelia.common.logging.impl;

import com.allavan.data.datacontext.DataContextManager;
import com.allavan.data.datacontext.IDataContext;

public class LoggerInfoHelper {

	public static LoggerContext getCurrentLoggerContext() {
		IDataContext ctx = DataContextManager.current().getDefaultContext();
		return new LoggerContext(ctx == null ? null : ctx.getName());
	}

	public static class LoggerContext {

		private final String contextQName;

		LoggerContext(String contextQName) {
			this.contextQName = contextQName;
		}

		public String getContextQName() {
			return contextQName;
		}
	}
}
