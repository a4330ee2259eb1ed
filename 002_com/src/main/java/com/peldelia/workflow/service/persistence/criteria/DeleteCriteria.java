/*
 * A query marking the objects of one mapped class for deletion; it adds nothing to
 * PersistentCriteria.
 */
package com.peldelia.workflow.service.persistence.criteria;

import com.peldelia.workflow.service.persistence.PersistenceManager;
import com.peldelia.workflow.service.persistence.map.ClassMap;

/**
 * A query whose objects are to be deleted.
 */
public class DeleteCriteria extends PersistentCriteria {

	public DeleteCriteria(ClassMap classMap, PersistenceManager manager) {
		super(classMap, manager);
	}

	/**
	 * The wrapped query's condition and order list are shared, not copied, so adding to either
	 * query changes both.
	 */
	public DeleteCriteria(PersistentCriteria criteria) {
		super(criteria);
	}
}
