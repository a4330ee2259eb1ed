/*
 * Pairs an attribute with a sort direction for PersistentCriteria's ORDER BY. Entries whose
 * attribute map is null are skipped there.
 */
package com.peldelia.workflow.service.persistence.criteria;

import com.peldelia.workflow.service.persistence.map.AttributeMap;

/**
 * One attribute to order by, ascending or descending.
 */
public class OrderEntry {

	private AttributeMap attributeMap;

	/**
	 * The initializer is always overwritten by the only constructor.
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
