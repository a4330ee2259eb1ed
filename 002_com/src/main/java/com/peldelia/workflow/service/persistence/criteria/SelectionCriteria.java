/*
 * Base for conditions on a single attribute. It holds the class map and attribute map, and
 * subclasses such as EqualToCriteria write the SQL.
 */
package com.peldelia.workflow.service.persistence.criteria;

import com.peldelia.workflow.service.persistence.map.AttributeMap;
import com.peldelia.workflow.service.persistence.map.ClassMap;

/**
 * A condition on one attribute of a mapped class.
 */
public abstract class SelectionCriteria implements CriteriaPart {

	private ClassMap classMap;

	private AttributeMap attributeMap;

	public SelectionCriteria(ClassMap classMap, AttributeMap attributeMap) {
		this.classMap = classMap;
		this.attributeMap = attributeMap;
	}

	public ClassMap getClassMap() {
		return classMap;
	}

	public AttributeMap getAttributeMap() {
		return attributeMap;
	}
}
