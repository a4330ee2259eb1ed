/*
 * Pairs an attribute map with a sort direction for one ordering term; ascend true means ascending.
 */
package com.peldelia.workflow.persistence.criteria;

import com.peldelia.workflow.service.persistence.map.AttributeMap;

public class OrderEntry {
	private AttributeMap attributeMap = null;
	
	/**
	 * The one constructor always overwrites this default.
	 */
	private boolean ascend = true;
	
	public OrderEntry(AttributeMap attributeMap, boolean ascend) {
		this.attributeMap = attributeMap;
		this.ascend = ascend;
	}

	public AttributeMap getAttributeMap() {
		return attributeMap;
	}
	
	public boolean isAscend() {
		return ascend;
	}
}
