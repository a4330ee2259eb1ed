/*
 * XStream binds one resourceRef element to three text fields that name a business resource.
 */
package com.peldelia.workflow.bizresource.utils.deploy.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * A business resource a rule refers to.
 */
@XStreamAlias("resourceRef")
public class BizResource4RuleRef {

	/**
	 * Only names the resource; nothing here looks it up or checks that its ID, name and type
	 * agree.
	 */
	private String resourceID;
	private String resourceName;
	private String resourceType;

	public String getResourceID() {
		return resourceID;
	}

	public void setResourceID(String resourceID) {
		this.resourceID = resourceID;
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
}
