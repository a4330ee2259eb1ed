/*
 * Writes an equality test on one attribute's column, using the history column when forHistory is
 * set. The value comes from the constructor, or else from the next parameter.
 */
package com.peldelia.workflow.service.persistence.criteria;

import com.peldelia.workflow.service.persistence.exception.PlException;
import com.peldelia.workflow.service.persistence.map.AttributeMap;
import com.peldelia.workflow.service.persistence.map.ClassMap;
import com.peldelia.workflow.service.persistence.map.ColumnMap;
import com.peldelia.workflow.service.persistence.sql.SqlStatement;

import java.util.Iterator;

/**
 * column = ?, with a value given here or else taken from the parameters.
 */
public class EqualToCriteria extends SelectionCriteria {

	/**
	 * Separates "no value given" from "null given". The three-argument constructor binds its value
	 * even when it is null and never consumes a parameter.
	 */
	private boolean hasValue;

	private Object value;

	public EqualToCriteria(ClassMap classMap, AttributeMap attributeMap) {
		super(classMap, attributeMap);
	}

	public EqualToCriteria(ClassMap classMap, AttributeMap attributeMap, Object value) {
		super(classMap, attributeMap);
		this.hasValue = true;
		this.value = value;
	}

	public void fillSqlStatement(SqlStatement statement, Iterator parameters, boolean forHistory) throws PlException {
		ColumnMap cm = getAttributeMap().getColumnMap();
		// Only the "?" goes into the text; the value itself is bound as a parameter.
		statement.addSqlClause((forHistory ? cm.getHistoryFullyQualifiedName() : cm.getFullyQualifiedName()) + "=?");
		// Without its own value, this part takes exactly one value from the shared iterator. If
		// the iterator is already used up, the iterator's next() throws.
		Object v = hasValue ? value : parameters.next();
		// The Java value goes through the column's convertFrom and is bound with the column's PL
		// type.
		statement.addParameter(cm.convertFrom(v), cm.getPlType());
	}
}
