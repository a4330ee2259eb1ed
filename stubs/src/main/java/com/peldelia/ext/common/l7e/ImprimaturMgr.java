/* Stand-in for the hosting application platform: its licence manager. This stand-in holds no
 * licence: every check refuses, whatever component, value or validator is asked about. */
package com.peldelia.ext.common.l7e;

public class ImprimaturMgr {

	private static final ImprimaturModel NONE = new ImprimaturModel();

	private ImprimaturMgr() {
	}

	public static boolean checkComponent(String component) {
		return false;
	}

	public static boolean checkComponent(String component, String value) {
		return false;
	}

	public static boolean checkComponent(String component, IImprimaturValidator validator) {
		return false;
	}

	public static boolean checkComponent(String component, String value, IImprimaturValidator validator) {
		return false;
	}

	public static ImprimaturModel checkComponentModel(String component) {
		return NONE;
	}

	/** No licence, no licensed properties: always the empty value. */
	public static String getImprimaturPropertyValue(String property) {
		return "";
	}

	public static ImprimaturModel getImprimatur() {
		return NONE;
	}
}
