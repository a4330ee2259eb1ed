/* Stand-in for the hosting application platform: told the outcome of an asynchronous call (its result, or the error it ended with). */
package com.allavan.common.asyn;

public interface IAsynCallback {

	void doCallBack(Object result, Throwable err);
}
