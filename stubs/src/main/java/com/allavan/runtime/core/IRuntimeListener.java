/* Stand-in for the hosting application platform: told when the application's runtime starts and stops. */
package com.allavan.runtime.core;

public interface IRuntimeListener {

	void start(RuntimeEvent event);

	void stop(RuntimeEvent event);
}
