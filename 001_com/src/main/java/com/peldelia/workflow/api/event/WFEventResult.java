/*
 * Plain holder of an event's outcome: success starts false and throwable starts null until they
 * are set.
 */
package com.peldelia.workflow.api.event;

/**
 * 一个事件的处理结果：处理器是否成功，以及它抛出的异常。
 */
public class WFEventResult {

	private boolean success;

	private Throwable throwable;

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
}
