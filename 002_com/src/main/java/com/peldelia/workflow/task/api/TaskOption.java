package com.peldelia.workflow.task.api;

/**
 * The older name of {@link com.peldelia.workflow.model.task.TaskOption}.
 */
public class TaskOption extends com.peldelia.workflow.model.task.TaskOption {

	/**
	 * Fixed at 1; the class adds no state of its own.
	 */
	private static final long serialVersionUID = 1L;
}
