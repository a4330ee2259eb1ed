/* Stand-in for the hosting application platform: the interceptor context of an incoming web service call, with its message. */
package com.allavan.sca.webservice.interceptor;

import com.allavan.common.interceptor.context.IContext;

public class WebServiceInServiceContext implements IContext {

	private final MessageContext message;

	public WebServiceInServiceContext(MessageContext message) {
		this.message = message;
	}

	public MessageContext getMessage() {
		return message;
	}
}
