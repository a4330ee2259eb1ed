/*
 * Declares the deployment side of business resources: finding resources by process name and
 * version, the pickup and putin operations on single WFBizResourceUnit items, on lists or on a
 * whole process, and deploying catalogs or resources given as XML strings. Every answer comes back
 * as WFBizResponse, with no checked exception declared.
 */
package com.peldelia.workflow.bizresource.manager.api;

import com.allavan.workflow.data.WFDeployeeOption;
import com.peldelia.workflow.bizresource.manager.model.WFBizResourceUnit;
import com.peldelia.workflow.bizresource.manager.model.WFBizResponse;
import java.util.List;

/**
 * Deploys the business resources a process uses, as units.
 */
public interface IWFBizUnitDeployManager {

	public WFBizResponse getBizProcessesByProcName(String procDefName);

	/**
	 * Identifies the process by name and a version string, not by ID; optType is a plain string as
	 * well.
	 */
	public WFBizResponse getBizResourceByProcNameVersion(String procDefName , String version,String optType);

	/**
	 * Takes two Long definition IDs, tempDefId and procDefId, together with the units for them.
	 */
	public WFBizResponse pickupBizProcess(Long tempDefId,Long procDefId,List<WFBizResourceUnit> resources);

	public WFBizResponse pickupBizResource(WFBizResourceUnit resourc);

	/**
	 * Combines a WFDeployeeOption from the allavan workflow data package with the process ID,
	 * version string and units.
	 */
	public WFBizResponse putinBizProcess(Long pid,String version,WFDeployeeOption unit,List<WFBizResourceUnit> resources);

	public WFBizResponse putinBizResource(WFBizResourceUnit resourc);

	public WFBizResponse pickupBizResources(List<WFBizResourceUnit> resourceList);

	public WFBizResponse putinBizResources(List<WFBizResourceUnit> resourceList);

	/**
	 * Takes the same list type as pickupBizResources, so a list can be checked and then passed on
	 * unchanged.
	 */
	public WFBizResponse canPickupBizResources(List<WFBizResourceUnit> resourceList);

	public WFBizResponse deployBizCatalog(String catalogXMl);

	public WFBizResponse deployBuesinessResource(String resourceXMLString);

	public WFBizResponse getBizResourcesByCatalogID(String catalogID);

	public WFBizResponse getBuesinessResorceContant(String resUuid, String resType);

}
