package com.peldelia.workflow.commons.logging;

import java.io.File;

import org.apache.log4j.xml.DOMConfigurator;

/**
 * Registers the workflow's own log configuration, a log4j XML file of the application's
 * settings folder; where the file does not exist the logging stays as configured.
 */
public class WFLoggerFactory {

	private static String registeredPath;

	private WFLoggerFactory() {
	}

	public static synchronized void register(String log4jXmlPath) {
		// A null path, or one that is not a regular file, is ignored.
		if (log4jXmlPath != null && new File(log4jXmlPath).isFile()) {
			DOMConfigurator.configure(log4jXmlPath);
			registeredPath = log4jXmlPath;
		}
	}

	/**
	 * Only forgets the path. The log4j configuration already applied stays in force.
	 */
	public static synchronized void unRegister() {
		registeredPath = null;
	}
}
