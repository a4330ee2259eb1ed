/* Stand-in for the hosting application platform: a logic component, whose operations are called by name. */
package com.allavan.engine.component;

public interface ILogicComponent {

	/** The operation's result values (its return value as the only element, or the array it returns). */
	Object[] invoke(String operation, Object[] args) throws Throwable;
}
