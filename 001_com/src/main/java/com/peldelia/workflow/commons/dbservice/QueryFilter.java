/*
 * Holds the criteria for one query, given either as an SDO DataObject or as a PersistentObject
 * sample, along with the class the results should have.
 */
package com.peldelia.workflow.commons.dbservice;

import com.peldelia.workflow.service.das.model.notify.PersistentObject;

import commonj.sdo.DataObject;

public class QueryFilter {

	private DataObject criteriaFilter = null;
	private PersistentObject objectFilter = null;
	private Class resultClass = null;
	
	/**
	 * Each constructor fills one filter form and leaves the other null; the setters can later fill
	 * both, and nothing here stops that.
	 */
	public QueryFilter(DataObject criteriaFilter, Class resultClass) {
		this.criteriaFilter = criteriaFilter;
		this.resultClass = resultClass;
	}
	
	public QueryFilter(PersistentObject objectFilter, Class resultClass) {
		this.objectFilter = objectFilter;
		this.resultClass = resultClass;
	}

	public DataObject getDataObjectFilter() {
		return criteriaFilter;
	}

	public PersistentObject getObjectFilter() {
		return objectFilter;
	}
	
	public Class getResultClass() {
		return resultClass;
	}

	public void setDataObjectFilter(DataObject criteriaFilter) {
		this.criteriaFilter = criteriaFilter;
	}

	public void setObjectFilter(PersistentObject objectFilter) {
		this.objectFilter = objectFilter;
	}

	public void setResultClass(Class resultClass) {
		this.resultClass = resultClass;
	}	
}
