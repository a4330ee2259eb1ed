/*
 * Adds an execution step to the service-layer delete criteria by handing this criteria and a
 * vector to the inherited persistence manager.
 */
package com.peldelia.workflow.persistence.criteria;

import com.peldelia.workflow.service.persistence.PersistenceManager;
import com.peldelia.workflow.persistence.exception.PlException;
import com.peldelia.workflow.service.persistence.criteria.PersistentCriteria;
import com.peldelia.workflow.service.persistence.map.ClassMap;

import java.util.Vector;

public class DeleteCriteria extends com.peldelia.workflow.service.persistence.criteria.DeleteCriteria {
    
    /**
     * Builds from an existing persistent criteria; the other constructor starts from a class map
     * and a manager.
     */
    public DeleteCriteria(PersistentCriteria criteria) {
		super(criteria);
	}
	public DeleteCriteria(ClassMap classMap, PersistenceManager manager) {
		super(classMap, manager);
	}
	
	/**
	 * 执行这个 DeleteCriteria 完成对对象的删除动作。
	 * @return 删除了多少行
	 */
	public int perform(Vector toBeDeletePraticProxy) throws PlException {
		// The count returned is whatever processCriteria gives back for this criteria and the
		// vector.
		return manager.processCriteria(this, toBeDeletePraticProxy);
	}

}
