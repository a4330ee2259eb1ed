/*
 * Declares a callback that receives a JDBC ResultSet and may throw SQLException.
 */
package com.peldelia.workflow.task.api.sql;

import java.sql.ResultSet;
import java.sql.SQLException;

public interface ResultDisposer {
	public void disposeResultSet(ResultSet rs) throws SQLException;
}
