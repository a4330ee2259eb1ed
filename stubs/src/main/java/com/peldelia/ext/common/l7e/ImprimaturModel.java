/* Stand-in for the hosting application platform: the result of a licence check. There is no
 * licence here, so it is never valid and names no edition. */
package com.peldelia.ext.common.l7e;

public class ImprimaturModel {

	ImprimaturModel() {
	}

	public boolean isValidate() {
		return false;
	}

	public String getEdition() {
		return "";
	}
}
