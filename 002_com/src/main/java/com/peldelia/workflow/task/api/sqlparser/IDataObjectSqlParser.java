/*
 * Read-only contract for a parsed data-object query. It exposes the SQL text with its bind values
 * and types, and the select columns, property names, tables and clauses taken apart.
 */
package com.peldelia.workflow.task.api.sqlparser;

public interface IDataObjectSqlParser {

	public String getSql();

	public Object[] getParaValues();

	public int[] getParaTypes();

	public String[] getSelectCols();

	public String[] getSelectColNames();

	public String[] getSelectPropertyNames();

	public String getSelectTables();

	public String getSelectColStr();


	public String getGroupBy();

	public String getOrderBy();

	public String getWhere();

	public String getFrom();

	public String getTableName();

	public String getTableAlias();

}
