package com.peldelia.workflow.service.persistence.criteria;

import com.peldelia.workflow.service.persistence.exception.PlException;
import com.peldelia.workflow.service.persistence.sql.SqlStatement;

import java.util.Iterator;

/**
 * A piece of a WHERE condition that writes itself into a statement, taking the values of its
 * parameter marks from the parameters where it has none of its own.
 */
public interface CriteriaPart {

	/**
	 * Parts take values from the parameters in the order they are written, so the list must follow
	 * that order.
	 */
	public void fillSqlStatement(SqlStatement statement, Iterator parameters, boolean forHistory) throws PlException;
}
