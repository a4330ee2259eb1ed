/* Stand-in for the hosting application platform: the context an interceptor is called with. */
package com.allavan.common.interceptor.context;

public interface IContext {
}
