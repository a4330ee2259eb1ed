/*
 * Renders a pattern-match condition for a mapped attribute, on the current or history table. It
 * uses the LIKE keyword supplied by the class map's relational database.
 */
package com.peldelia.workflow.persistence.criteria;

import com.peldelia.workflow.service.persistence.exception.PlException;
import com.peldelia.workflow.service.persistence.criteria.SelectionCriteria;
import com.peldelia.workflow.service.persistence.map.AttributeMap;
import com.peldelia.workflow.service.persistence.map.ClassMap;
import com.peldelia.workflow.service.persistence.map.ColumnMap;
import com.peldelia.workflow.service.persistence.sql.SqlStatement;

import java.util.Iterator;

public class LikeCriteria extends SelectionCriteria {
	
	public LikeCriteria(ClassMap classMap, AttributeMap attributeMap) {
		super(classMap, attributeMap);
	}
	
	public void fillSqlStatement(SqlStatement statement, Iterator parameters, boolean forHistory) throws PlException {
	    ColumnMap cm = getAttributeMap().getColumnMap();
	    if (!forHistory) {
	    	// Spaces surround the database's keyword. If that keyword is "like" and the qualified
	    	// name is T.C, the clause is "T.C like ?".
	    	statement.addSqlClause(cm.getFullyQualifiedName() + " " + getClassMap().getRelationalDatabase().getClauseStringLike() + " ?");
	    } else {
	        statement.addSqlClause(cm.getHistoryFullyQualifiedName() + " " + getClassMap().getRelationalDatabase().getClauseStringLike() + " ?");
	    }
	    // No wildcards are added here, so any % or _ must already be in the value passed through
	    // the converter.
	    statement.addParameter(cm.getConverter().convertFrom(parameters.next()), cm.getPlType());
	}
}
