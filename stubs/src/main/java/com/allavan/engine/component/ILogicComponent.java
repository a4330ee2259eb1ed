/* Stand-in for the hosting application platform: a logic component, whose operations are called by name. */
package com.allavan.engine.component;

public interface ILogicComponent {

	Object invoke(String operation, Object[] args) throws Throwable;
}
