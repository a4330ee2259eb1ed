package com.peldelia.workflow.service.das;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 遍历ResultSet的策略.
 */
public interface ResultDisposer
{
	/**
	 * 遍历ResultSet.
	 */
	public void disposeResultSet(ResultSet rs) throws SQLException;
}
