/*
 * Gives license failures their own WFServiceException subtype; each constructor passes its
 * arguments unchanged to the matching superclass constructor.
 */
package com.peldelia.workflow.commons.license;

import com.peldelia.workflow.api.WFServiceException;

public class WFLicenseException extends WFServiceException {

	public WFLicenseException(int errorNO) {
		super(errorNO);
	}
	
	public WFLicenseException(int errorNO,String extraMSG){
		super(errorNO,extraMSG);
	}
	
	public WFLicenseException(String extraMSG){
		super(extraMSG);
	}
	
	public WFLicenseException(Throwable th, String msg) {
		super(th, msg);
	}
}
