/*
 * XStream binds the businessCommRes element to these fields by name, with each value kept as text.
 * The resource's parameters come as a list of BizResource4CommParameter, and each parameter holds
 * a BizResource4CommDataType. The owning catalog is named only by its UUID, and getParameters
 * turns a missing parameters element into an empty list.
 */
package com.peldelia.workflow.bizresource.utils.deploy.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import java.util.ArrayList;
import java.util.List;

/**
 * A common business resource (human task, operation or variable) as written in a deployment file.
 */
@XStreamAlias("businessCommRes")
public class BizResource4Comm {

	private String resourceUUID;
	private String resourceName;
	/**
	 * resourceType and busiResType are two independent text fields; no fixed set of values is
	 * enforced for either.
	 */
	private String resourceType;
	private String busiResType;
	private String resourceImpl;
	private String resourceScope;
	private String resourceRemark;
	private String catalogUUID;
	/**
	 * Stays null when the deployment file has no parameters element.
	 */
	private List<BizResource4CommParameter> parameters;

	public String getResourceUUID() {
		return resourceUUID;
	}

	public void setResourceUUID(String resourceUUID) {
		this.resourceUUID = resourceUUID;
	}

	public String getResourceName() {
		return resourceName;
	}

	public void setResourceName(String resourceName) {
		this.resourceName = resourceName;
	}

	public String getResourceType() {
		return resourceType;
	}

	public void setResourceType(String resourceType) {
		this.resourceType = resourceType;
	}

	public String getBusiResType() {
		return busiResType;
	}

	public void setBusiResType(String busiResType) {
		this.busiResType = busiResType;
	}

	public String getResourceImpl() {
		return resourceImpl;
	}

	public void setResourceImpl(String resourceImpl) {
		this.resourceImpl = resourceImpl;
	}

	public String getResourceScope() {
		return resourceScope;
	}

	public void setResourceScope(String resourceScope) {
		this.resourceScope = resourceScope;
	}

	public String getResourceRemark() {
		return resourceRemark;
	}

	public void setResourceRemark(String resourceRemark) {
		this.resourceRemark = resourceRemark;
	}

	public String getCatalogUUID() {
		return catalogUUID;
	}

	public void setCatalogUUID(String catalogUUID) {
		this.catalogUUID = catalogUUID;
	}

	/**
	 * The empty list returned for null is new on each call and is not stored, so add parameters
	 * through setParameters instead.
	 */
	public List<BizResource4CommParameter> getParameters() {
		// XStream leaves the list null when the element is left out.
		return parameters == null ? new ArrayList<BizResource4CommParameter>() : parameters;
	}

	public void setParameters(List<BizResource4CommParameter> parameters) {
		this.parameters = parameters;
	}
}
