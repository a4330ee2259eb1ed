package com.peldelia.workflow.service.persistence.sql;

import java.util.ArrayList;
import java.util.List;

/**
 * A SQL statement being built: its text, clause by clause, and the values for its parameter
 * marks with their types (see {@link PlTypes}), in order.
 */
public class SqlStatement {

	/**
	 * Clauses are appended with no separator, so "SELECT *" then "FROM T" gives "SELECT *FROM T".
	 * Callers add their own spaces.
	 */
	private StringBuffer sql = new StringBuffer();

	/**
	 * Order must follow the parameter marks in the text; index 0 fills the first mark.
	 */
	private List parameters = new ArrayList();

	/**
	 * Appends a piece of SQL text.
	 */
	public void addSqlClause(String clause) {
		sql.append(clause);
	}

	/**
	 * Adds the value for the next parameter mark.
	 */
	public void addParameter(Object value, int plType) {
		parameters.add(new Parameter(value, plType));
	}

	public Parameter getParameter(int index) {
		return (Parameter) parameters.get(index);
	}

	/**
	 * Number of parameters.
	 */
	public int getSize() {
		return parameters.size();
	}

	public String getSqlString() {
		return sql.toString();
	}

	public String toString() {
		// Same text as getSqlString; parameter values are not included.
		return sql.toString();
	}

	/**
	 * One parameter value with its type.
	 */
	public static class Parameter {

		private Object value;

		private int plType;

		public Parameter(Object value, int plType) {
			this.value = value;
			this.plType = plType;
		}

		public Object getValue() {
			return value;
		}

		public int getPlType() {
			return plType;
		}
	}
}
