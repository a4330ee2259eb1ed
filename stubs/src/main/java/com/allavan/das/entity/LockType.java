/* Stand-in for the hosting application platform: the row locks a query may ask for (the value of a query form's lock). */
package com.allavan.das.entity;

public class LockType {

	public static final String UPGRADE = "UPGRADE";

	public static final String UPGRADE_NOWAIT = "UPGRADE_NOWAIT";
}
