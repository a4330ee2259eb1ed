/*
 * Renders a "column greater than value" condition for a mapped attribute, against either the
 * current table or the history table.
 */
package com.peldelia.workflow.persistence.criteria;

import com.peldelia.workflow.service.persistence.exception.PlException;
import com.peldelia.workflow.service.persistence.criteria.SelectionCriteria;
import com.peldelia.workflow.service.persistence.map.AttributeMap;
import com.peldelia.workflow.service.persistence.map.ClassMap;
import com.peldelia.workflow.service.persistence.map.ColumnMap;
import com.peldelia.workflow.service.persistence.sql.SqlStatement;

import java.util.Iterator;

public class GreaterThanCriteria extends SelectionCriteria {
	
	public GreaterThanCriteria(ClassMap classMap, AttributeMap attributeMap) {
		super(classMap, attributeMap);
	}
	
	public void fillSqlStatement(SqlStatement statement, Iterator parameters, boolean forHistory) throws PlException {
		ColumnMap cm = getAttributeMap().getColumnMap();
		// forHistory picks the history-table column name. If the qualified name is T.C, the clause
		// is "T.C>?".
		if (!forHistory) {
			statement.addSqlClause(cm.getFullyQualifiedName() + ">?");
		} else {
		    statement.addSqlClause(cm.getHistoryFullyQualifiedName() + ">?");
		}
	    // Takes exactly one value from the iterator, so parameters must arrive in placeholder
	    // order. The value passes through the column's converter before binding.
	    statement.addParameter(cm.getConverter().convertFrom(parameters.next()), cm.getPlType());
	}
}
