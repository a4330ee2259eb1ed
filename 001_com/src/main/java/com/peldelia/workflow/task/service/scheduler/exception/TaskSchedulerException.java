package com.peldelia.workflow.task.service.scheduler.exception;

import com.peldelia.workflow.model.exception.WFException;

/**
 * Wraps scheduler failures in the workflow exception hierarchy, by error number, message, cause or
 * parameters.
 */
public class TaskSchedulerException extends WFException {

    private static final long serialVersionUID = 72747765859825921L;

	/**
	 * @param errorNO
	 * @param extraMSG
	 * @param cause
	 */
	public TaskSchedulerException(int errorNO, String extraMSG, Throwable cause) {
		super(errorNO, extraMSG, cause);
	}

	/**
	 * @param errorNO
	 * @param extraMSG
	 */
	public TaskSchedulerException(int errorNO, String extraMSG) {
		super(errorNO, extraMSG);
	}

	/**
	 * @param errorNO
	 * @param cause
	 */
	public TaskSchedulerException(int errorNO, Throwable cause) {
		super(errorNO, cause);
	}

	/**
	 * @param errorNO
	 */
	public TaskSchedulerException(int errorNO) {
		super(errorNO);
	}

	/**
	 * @param cause
	 * @param msg
	 */
	public TaskSchedulerException(Throwable cause,String msg) {
		// Cause comes first here, while the numbered constructors take the number first.
		super(cause,msg);
	}
	
	public TaskSchedulerException(Throwable cause) {
		super(cause);
	}

	public TaskSchedulerException(String msg) {
		super(msg);
	}

	/**
	 * @param errorNO
	 * @param params
	 */
	public TaskSchedulerException(int errorNO, Object[] params) {
		super(errorNO, params);
	}
}
