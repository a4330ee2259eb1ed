/* Stand-in for the hosting application platform: the kinds of web request the platform serves; page flows are addressed by their URL suffix. */
package com.peldelia.ext.engine.core.processor;

public class RequestType {

	/** The suffix of page-flow requests; the host may set another one with the system property "peldelia.pageflow.suffix". */
	private static final String PAGE_FLOW_SUFFIX = System.getProperty("peldelia.pageflow.suffix", ".flow");

	public static String getPageFlowSuffix() {
		return PAGE_FLOW_SUFFIX;
	}
}
