/* Stand-in for the hosting application platform: the where clause the data-access layer made for a criteria, with its "?" parameters and the tables it names by alias. */
package com.peldelia.ext.das.entity;

public interface IWhereSql {

	/** The condition without "WHERE"; empty when the criteria has none. */
	String getSql();

	String[] getTableAliases();

	/** The tables, in the order of getTableAliases. */
	String[] getTableNames();

	/** The data-access types of the parameters, one for each value. */
	Object[] getTypes();

	Object[] getValues();
}
