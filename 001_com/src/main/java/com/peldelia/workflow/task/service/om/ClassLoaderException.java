/*
 * Checked exception that ServiceLocator throws when a named class cannot be loaded or
 * instantiated.
 */
package com.peldelia.workflow.task.service.om;

public class ClassLoaderException extends Exception {
	
	public ClassLoaderException(String msg) {
		super(msg);
	}

}
