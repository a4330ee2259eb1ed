/*
 * Renders a case-sensitive "does not match regular expression" condition using the
 * PostgreSQL-style !~ operator, on the current or history table.
 */
package com.peldelia.workflow.persistence.criteria;

import com.peldelia.workflow.service.persistence.exception.PlException;
import com.peldelia.workflow.service.persistence.criteria.SelectionCriteria;
import com.peldelia.workflow.service.persistence.map.AttributeMap;
import com.peldelia.workflow.service.persistence.map.ClassMap;
import com.peldelia.workflow.service.persistence.map.ColumnMap;
import com.peldelia.workflow.service.persistence.sql.SqlStatement;

import java.util.Iterator;

public class NotRegExpCaseCriteria  extends SelectionCriteria {
	
	public NotRegExpCaseCriteria(ClassMap classMap, AttributeMap attributeMap) {
		super(classMap, attributeMap);
	}
	
	public void fillSqlStatement(SqlStatement statement, Iterator parameters, boolean forHistory) throws PlException {
		ColumnMap cm = getAttributeMap().getColumnMap();
	    if (!forHistory) {
	    	// If the qualified name is T.C, this adds "T.C !~ ?"; forHistory uses the
	    	// history-table name.
	    	statement.addSqlClause(cm.getFullyQualifiedName() + " !~ ?");
	    } else {
	    	statement.addSqlClause(cm.getHistoryFullyQualifiedName() + " !~ ?");
	    }
	    // Binds the iterator value as given, without the column's converter, but with the column's
	    // type.
	    statement.addParameter(parameters.next(), cm.getPlType());
	}
}
