package com.peldelia.workflow.model.definition.biz;

import java.io.Serializable;

/**
 * A business resource a process definition refers to: its ID, name and kind (see BizConst).
 * Two references are equal when they name the same resource of the same kind.
 */
public class BizResource implements Serializable {

	private static final long serialVersionUID = 1L;

	private String resourceID;

	private String resourceName;

	private String resourceType;

	/**
	 * For bean-style filling; all fields start null.
	 */
	public BizResource() {
	}

	public BizResource(String resourceID, String resourceName, String resourceType) {
		this.resourceID = resourceID;
		this.resourceName = resourceName;
		this.resourceType = resourceType;
	}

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

	public boolean equals(Object obj) {
		// instanceof also rejects null, and an instance of a subclass can equal this one.
		if (!(obj instanceof BizResource)) {
			return false;
		}
		BizResource other = (BizResource) obj;
		// resourceName is not compared, so two references with the same ID and type are equal even
		// when their names differ.
		return same(resourceID, other.resourceID) && same(resourceType, other.resourceType);
	}

	private static boolean same(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	public int hashCode() {
		// Hashes the same two fields as equals, so equal references hash alike. Example: ID "a"
		// and a null type give 97 * 31 + 0 = 3007.
		return (resourceID == null ? 0 : resourceID.hashCode()) * 31 + (resourceType == null ? 0 : resourceType.hashCode());
	}
}
