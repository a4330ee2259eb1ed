package com.peldelia.workflow.service.persistence.database;

import com.peldelia.workflow.service.persistence.exception.PlException;

import java.util.Properties;

/**
 * What the persistence layer needs to know of one database product: how it pages a query
 * (limit and offset, where their parameters go) and how it locks selected rows. Each product has
 * a subclass; {@link RelationalDatabaseFactory} picks it from the JDBC product name.
 */
public abstract class RelationalDatabase {

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public abstract void init(Properties parameters) throws PlException;

	public abstract void destroy();

	/**
	 * Whether the product can limit the rows of a query in the SQL itself.
	 */
	public boolean supportsLimit() {
		return false;
	}

	/**
	 * Whether the limit can also skip leading rows.
	 */
	public boolean supportsLimitOffset() {
		// Follows supportsLimit, so a subclass that turns on only supportsLimit claims an offset
		// too.
		return supportsLimit();
	}

	/**
	 * Whether the limit values are bound as parameters (true) or written into the SQL text.
	 */
	public boolean supportsVariableLimit() {
		// Also follows supportsLimit, so such a subclass must override getLimitString(String,
		// boolean).
		return supportsLimit();
	}

	/**
	 * Whether the limit parameters are bound in the order limit, offset.
	 */
	public boolean bindLimitParametersInReverseOrder() {
		return false;
	}

	/**
	 * Whether the limit parameters come before the query's own parameters.
	 */
	public boolean bindLimitParametersFirst() {
		return false;
	}

	/**
	 * Whether, without an offset, the limit stands in the SQL text so that no limit parameter is
	 * bound.
	 */
	public boolean bindLimitParametersInString() {
		return false;
	}

	/**
	 * Whether the limit is the last row's number (offset + rows) rather than the count of rows.
	 */
	public boolean useMaxForLimit() {
		return false;
	}

	/**
	 * The query with the paging clause added, with parameter marks for the limit values.
	 */
	public String getLimitString(String querySelect, boolean hasOffset) {
		// Thrown for any product that does not override it.
		throw new UnsupportedOperationException("paged queries not supported by " + getClass().getName());
	}

	/**
	 * The query with the paging clause added. Products that bind the limit values ignore offset
	 * and limit here and put parameter marks in.
	 */
	public String getLimitString(String querySelect, int offset, int limit) {
		// Offset 0 asks for the form without an offset mark, so only the limit value is bound.
		return getLimitString(querySelect, offset > 0);
	}

	/**
	 * Clause that locks the selected rows.
	 */
	public String getClauseStringForUpdate() {
		// Overridden with an empty string where the product locks some other way.
		return "FOR UPDATE";
	}

	/**
	 * Operator of a pattern match.
	 */
	public String getClauseStringLike() {
		return "LIKE";
	}
}
