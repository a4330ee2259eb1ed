/* Stand-in for the hosting application platform: makes web service callers for a WSDL. */
package com.allavan.infra.wsclient;

import java.net.URL;

public class CallerFactory {

	public static Caller newCaller(URL wsdl) {
		return new Caller(wsdl);
	}
}
