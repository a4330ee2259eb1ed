/* Stand-in for the hosting application platform: the SQL the data-access layer made for an entity query, in its parts, with the values of its "?" parameters. */
package com.peldelia.ext.das.entity;

public interface ISqlQuery {

	/** The whole statement. */
	String getSql();

	/** The select list, as written in the statement. */
	String getSelect();

	String[] getSelectColumns();

	String[] getSelectColumnAliases();

	String[] getSelectPropertyNames();

	/** The from clause without "FROM", "TABLE ALIAS". */
	String getFrom();

	/** The table of the entity. */
	String getTableName();

	/** The where clause without "WHERE", or null. */
	String getWhere();

	String getOrderBy();

	String getGroupBy();

	Object[] getParaValues();

	/** The java.sql.Types of the parameters. */
	int[] getParaTypes();
}
