/* Stand-in for the hosting application platform: settings of its web module. */
package com.allavan.web;

public class Constants {

	/** Whether the licence allows the rich web component; set by the web module's start. */
	public static boolean hasImprimatur = false;
}
