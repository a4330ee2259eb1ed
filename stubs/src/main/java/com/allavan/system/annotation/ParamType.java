/* Stand-in for the hosting application platform: how a bizlet parameter is given. */
package com.allavan.system.annotation;

public enum ParamType {
	CONSTANT, VARIABLE
}
