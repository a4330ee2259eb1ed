/*
 * A subclass that adds no state. Each constructor forwards its arguments unchanged, so a catch of
 * the parent license exception also catches this type, though not the reverse.
 */
package com.peldelia.workflow.license;

/**
 * The newer name of {@link com.peldelia.workflow.commons.license.WFLicenseException}.
 */
public class WFLicenseException extends com.peldelia.workflow.commons.license.WFLicenseException {

	private static final long serialVersionUID = 1L;

	public WFLicenseException(int errorNO) {
		super(errorNO);
	}

	public WFLicenseException(int errorNO, String extraMSG) {
		super(errorNO, extraMSG);
	}

	public WFLicenseException(String extraMSG) {
		super(extraMSG);
	}

	public WFLicenseException(Throwable th, String msg) {
		super(th, msg);
	}
}
