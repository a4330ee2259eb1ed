/*
 * Renders a "column less than or equal to value" condition for a mapped attribute, on the current
 * or history table.
 */
package com.peldelia.workflow.persistence.criteria;

import com.peldelia.workflow.service.persistence.exception.PlException;
import com.peldelia.workflow.service.persistence.criteria.SelectionCriteria;
import com.peldelia.workflow.service.persistence.map.AttributeMap;
import com.peldelia.workflow.service.persistence.map.ClassMap;
import com.peldelia.workflow.service.persistence.map.ColumnMap;
import com.peldelia.workflow.service.persistence.sql.SqlStatement;

import java.util.Iterator;

public class LessThanOrEqualToCriteria extends SelectionCriteria {
	public LessThanOrEqualToCriteria(ClassMap classMap, AttributeMap attributeMap) {
		super(classMap, attributeMap);
	}
	
	public void fillSqlStatement(SqlStatement statement, Iterator parameters, boolean forHistory) throws PlException {
		ColumnMap cm = getAttributeMap().getColumnMap();
		// If the current-table qualified name is T.C, the clause is "T.C<=?"; forHistory swaps in
		// the history column.
		if (!forHistory) {
			statement.addSqlClause(cm.getFullyQualifiedName() + "<=?");
		} else {
		    statement.addSqlClause(cm.getHistoryFullyQualifiedName() + "<=?");
		}
	    // Takes exactly one value from the iterator and passes it through the column's converter
	    // before binding it with the column's type.
	    statement.addParameter(cm.getConverter().convertFrom(parameters.next()), cm.getPlType());
	}
}
