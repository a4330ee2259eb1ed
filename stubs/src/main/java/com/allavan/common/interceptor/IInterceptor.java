/* Stand-in for the hosting application platform: an interceptor, called around the calls of its type (before, after, on an error, finally). */
package com.allavan.common.interceptor;

import com.allavan.common.interceptor.context.IContext;

public interface IInterceptor {

	void doBefore(IContext context);

	void doAfter(IContext context);

	void doException(IContext context);

	void doFinally(IContext context);

	/** The type of calls the interceptor is for. */
	String getType();
}
