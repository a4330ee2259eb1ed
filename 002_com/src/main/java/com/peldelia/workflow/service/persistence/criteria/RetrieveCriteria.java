package com.peldelia.workflow.service.persistence.criteria;

import com.peldelia.workflow.service.persistence.PersistenceManager;
import com.peldelia.workflow.service.persistence.map.ClassMap;

/**
 * A query that reads objects of a mapped class.
 */
public class RetrieveCriteria extends PersistentCriteria {

	public RetrieveCriteria(ClassMap classMap, PersistenceManager manager) {
		super(classMap, manager);
	}

	/**
	 * Shares the given criteria's condition and order list rather than copying them.
	 */
	public RetrieveCriteria(PersistentCriteria criteria) {
		super(criteria);
	}
}
