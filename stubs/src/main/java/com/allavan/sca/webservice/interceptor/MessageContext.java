/* Stand-in for the hosting application platform: the message context of a web service call, that of Axis2. */
package com.allavan.sca.webservice.interceptor;

public class MessageContext extends org.apache.axis2.context.MessageContext {
}
