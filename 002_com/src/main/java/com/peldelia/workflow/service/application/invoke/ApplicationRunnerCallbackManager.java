package com.peldelia.workflow.service.application.invoke;

import com.peldelia.workflow.engine.scheduler.application.ApplicationRunnerCallbackImpl;

/**
 * Holds the callback that asynchronous application calls report to when the application has
 * returned: the engine's scheduler, which takes the results back into the instance.
 */
public class ApplicationRunnerCallbackManager {

	private static ApplicationRunnerCallback callback;

	/**
	 * Made on the first call. Synchronized so that threads calling at once share one callback
	 * rather than each making its own.
	 */
	public static synchronized ApplicationRunnerCallback getCallback() {
		if (callback == null) {
			callback = new ApplicationRunnerCallbackImpl();
		}
		return callback;
	}
}
