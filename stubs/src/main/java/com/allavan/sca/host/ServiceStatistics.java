/* Stand-in for the hosting application platform: the web services the application publishes. This host publishes none. */
package com.allavan.sca.host;

import java.util.ArrayList;
import java.util.List;

public class ServiceStatistics {

	/** The addresses of the published web services. */
	public static List<String> getWebServiceURL() {
		return new ArrayList<String>();
	}
}
