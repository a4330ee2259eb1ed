package com.peldelia.workflow.event.framework;

import java.util.HashMap;
import java.util.Map;

/**
 * Outcome of one event: whether its handler succeeded, what it threw, and values the handler
 * hands back to the code that raised the event.
 */
public class WFEventResult {

	private boolean success;

	private Throwable throwable;

	/**
	 * Keyed by name in a hash map. Setting a name again replaces its value, and getAttribute gives
	 * null for a name never set.
	 */
	private Map<String, Object> attributes = new HashMap<String, Object>();

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public Throwable getThrowable() {
		return throwable;
	}

	public void setThrowable(Throwable throwable) {
		this.throwable = throwable;
	}

	public Object getAttribute(String name) {
		return attributes.get(name);
	}

	public void setAttribute(String name, Object value) {
		attributes.put(name, value);
	}
}
