/*
 * Accepts a file only when its absolute path ends with ".workflow"; the match is case-sensitive.
 */
package com.peldelia.workflow.commons.listener.deployee;

import java.io.File;
import java.io.FileFilter;

/**
 * 
 * @description  过滤器
 * 
 */
public class WorkflowResourceFilter implements FileFilter {

	public boolean accept(File pathname) {
		String filename = pathname.getAbsolutePath();
		if (filename.endsWith(".workflow"))
			return true;
		return false;
	}

}
