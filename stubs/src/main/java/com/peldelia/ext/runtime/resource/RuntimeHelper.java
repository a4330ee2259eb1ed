/* Stand-in for the hosting application platform: how the host loads the application's contributions: "eager" (all at start, what this host does) unless the system property "peldelia.runtime.loadingMode" says otherwise. */
package com.peldelia.ext.runtime.resource;

public class RuntimeHelper {

	public static String getLoadingMode() {
		return System.getProperty("peldelia.runtime.loadingMode", "eager");
	}
}
