package com.peldelia.workflow.bizresource.manager.api;

import com.peldelia.workflow.bizresource.manager.model.WFBizResponse;
import java.util.List;

/**
 * Common queries over the business resources of every kind.
 */
public interface IWFBizCommResourceManager {

	/**
	 * A raw List; the signature does not fix the element type.
	 */
	public WFBizResponse saveCommBizResource(List resList);

}
