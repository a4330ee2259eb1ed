/* Stand-in for the hosting application platform: one property of a licence, as shown to a
 * licence validator. */
package com.peldelia.ext.common.l7e;

public class ImprimaturProperty {

	private final String name;

	private final String value;

	public ImprimaturProperty(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
