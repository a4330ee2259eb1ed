/* Stand-in for the hosting application platform: the plain data-access criteria. */
package com.allavan.das.entity;

import java.util.ArrayList;
import java.util.List;

class DASCriteria implements IDASCriteria {

	private final String entityName;

	final List<Expression> expressions = new ArrayList<Expression>();

	/** property and "asc"/"desc" */
	final List<String[]> orders = new ArrayList<String[]>();

	String lock;

	DASCriteria(String entityName) {
		this.entityName = entityName;
	}

	public String getEntityOrClassName() {
		return entityName;
	}

	public IDASCriteria add(Expression expression) {
		expressions.add(expression);
		return this;
	}

	/** The table of the entity: the last part of its name, in upper case as the engine's SQL names it. */
	String tableName() {
		return entityName.substring(entityName.lastIndexOf('.') + 1).toUpperCase();
	}

	String where(String alias, List<Object> params) {
		if (expressions.isEmpty()) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		Expression.junction(true, expressions).toSql(alias, sb, params);
		return sb.toString();
	}

	String orderBy(String alias) {
		if (orders.isEmpty()) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (String[] o : orders) {
			if (sb.length() > 0) {
				sb.append(", ");
			}
			sb.append(Expression.column(alias, o[0])).append("desc".equalsIgnoreCase(o[1]) ? " DESC" : " ASC");
		}
		return sb.toString();
	}
}
