package com.allavan.workflow.api.helper;

/**
 * Names of the SOAP header that a web service client of the engine API sends: one root element
 * in the namespace below, with children for the tenant ID, the tenant token and the distributed
 * transaction ID. The tenant names are also the keys under which the values go into the data
 * context.
 */
public interface WSContants {

	/**
	 * Changing any of these values changes the header every client must send and the data context
	 * keys filled from it.
	 */
	public static final String NAMESPACEURI = "urn:workflow:api:header";

	public static final String HEADER_ROOT = "WorkflowHeader";

	public static final String HEADER_TENANT_ID = "TENANT_ID";

	public static final String HEADER_TENANT_TOKEN = "TENANT_TOKEN";

	public static final String HEADER_XID = "XID";
}
