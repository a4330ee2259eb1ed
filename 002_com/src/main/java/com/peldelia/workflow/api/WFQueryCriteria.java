/*
 * Holds a query condition as either a DAS criteria or an SDO DataObject. Each constructor sets
 * only one field and leaves the other null, so callers check which getter returns non-null.
 */
package com.peldelia.workflow.api;

import com.allavan.das.entity.IDASCriteria;

import commonj.sdo.DataObject;

public class WFQueryCriteria {
	IDASCriteria criteria = null;
	DataObject dataObject = null;

	public WFQueryCriteria(IDASCriteria criteria) {
		this.criteria = criteria;
	}

	public WFQueryCriteria(DataObject dataObject) {
		this.dataObject = dataObject;
	}

	
	public IDASCriteria getCriteria() {
		return criteria;
	}

	
	public DataObject getDataObject() {
		return dataObject;
	}
}
