/* Stand-in for the hosting application platform: a caller's test of a licence property. */
package com.peldelia.ext.common.l7e;

public interface IImprimaturValidator {

	boolean validate(ImprimaturProperty property, String value);
}
