package com.peldelia.workflow.bizresource.manager.api;

import com.peldelia.workflow.bizresource.manager.model.WFWebServiceURL;
import java.util.List;

/**
 * Maintains the web service addresses business resources call.
 */
public interface IWFWebServiceURLManager {

	/**
	 * Returns a plain list rather than a WFBizResponse, unlike the other managers.
	 */
	public List<WFWebServiceURL> getPublishedWSURL();

}
