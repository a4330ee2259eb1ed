package com.peldelia.workflow.model.task;

import java.util.HashMap;

/**
 * Named settings of a work item to create or restart (process and activity names, priority,
 * time limit, action URL and so on), by key.
 */
public class TaskOption extends HashMap<String, Object> {

	/**
	 * A plain HashMap: no key is checked, and null keys and values are accepted.
	 */
	private static final long serialVersionUID = 1L;
}
